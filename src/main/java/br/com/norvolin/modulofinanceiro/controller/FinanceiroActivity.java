/*
 * Loads the member's bills once on creation and again after a confirmed payment, then shows the
 * subset that matches the plates selected in the horizontal filter. The request JSON carries the
 * stored login, password, association code, session and the TOTAL_BOLETOS resource. The answer
 * arrives as a BoletosEvento in retornoBoletos, which replaces _listaBoletos as a whole.
 * filtrarBoletos derives the visible list from that field and the filter adapter's selection. It
 * runs after each load and after each filter change, through the Runnable given to
 * AdapterFiltroPlacas.
 */
package br.com.norvolin.modulofinanceiro.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.adapters.AdapterFiltroPlacas;
import br.com.norvolin.modulofinanceiro.adapters.AdapterListaBoletos;
import br.com.norvolin.modulofinanceiro.adapters.iListenerBoleto;
import br.com.norvolin.modulofinanceiro.controller.fatura.SegundaViaDetalhesActivity;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaSegundaVia;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.BoletosEvento;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Boletos do associado (segunda via), filtrados pelas placas escolhidas. Um toque abre os
 * detalhes do boleto; um pagamento concluído lá recarrega a lista.
 */
public class FinanceiroActivity extends BaseActivity implements iListenerBoleto<ClasseBoleto> {

    private Globals _globals;
    private RepositorioFinanceiro _repositorioFinanceiro;
    private final Gson _gson = new Gson();

    /**
     * Full list from the last successful load. The adapter only ever receives filtered copies, so
     * changing the filter never needs a new request.
     */
    private List<ClasseBoleto> _listaBoletos = new ArrayList<>();
    private AdapterListaBoletos _adapterListaBoletos;
    private AdapterFiltroPlacas _adapterFiltroPlacas;

    //Componentes
    private Toolbar toolbar;
    private AppCompatTextView text_title_activity_modal, txtSemBoletos;
    private RecyclerView recyclerFiltroPlacas, recyclerListaBoletos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financeiro);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            _globals = new Globals(this);
            _repositorioFinanceiro = new RepositorioFinanceiro(getBaseContext());
            capturarComponentesTela();
            configurarComponentesTela();
            // Runs after both adapters exist, because filtrarBoletos uses both of them when the
            // response is handled.
            consultarBoletos();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getBaseContext(), "Não foi possivel montar a tela do financeiro, favor tentar novamente!", Toast.LENGTH_SHORT).show();
        }
    }

    private void capturarComponentesTela() {
        toolbar = findViewById(R.id.toolbar_modal);
        text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
        txtSemBoletos = findViewById(R.id.txtSemBoletos);
        recyclerFiltroPlacas = findViewById(R.id.recyclerFiltroPlacas);
        recyclerListaBoletos = findViewById(R.id.recyclerListaBoletos);
    }

    private void configurarComponentesTela() {
        setSupportActionBar(toolbar);
        text_title_activity_modal.setText(R.string.titulo_activity_financeiro);
        toolbar.setNavigationIcon(R.drawable.icone_minimizar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ClasseAssociado associado = _globals.consultarDadosUsuario();
        recyclerFiltroPlacas.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With no stored member, the filter adapter receives null instead of a vehicle list.
        _adapterFiltroPlacas = new AdapterFiltroPlacas(this, associado != null ? associado.getListaVeiculos() : null);
        _adapterFiltroPlacas.setAoFiltrar(new Runnable() {
            @Override
            public void run() {
                filtrarBoletos();
            }
        });
        recyclerFiltroPlacas.setAdapter(_adapterFiltroPlacas);

        recyclerListaBoletos.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty. The first real contents arrive through atualizarItens once the response is
        // filtered.
        _adapterListaBoletos = new AdapterListaBoletos(this, new ArrayList<ClasseBoleto>(), this);
        recyclerListaBoletos.setAdapter(_adapterListaBoletos);
    }

    private void consultarBoletos() {
        ClasseEntradaSegundaVia entrada = new ClasseEntradaSegundaVia();
        entrada.setLogin(_globals.consultarLogin());
        entrada.setSenha(_globals.consultarSenha());
        entrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoLoginUsuario());
        entrada.setTotalBoletos(getString(R.string.TOTAL_BOLETOS));
        entrada.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        mostrarProgress(R.id.progress_financeiro);
        // Registers again just before the request, so this screen is registered when the
        // BoletosEvento for this call is handled.
        BusProvider.registrar(this);
        _repositorioFinanceiro.consultarBoletos(_gson.toJson(entrada));
    }

    @Retorno
    public void retornoBoletos(BoletosEvento evento) {
        try {
            esconderProgress(R.id.progress_financeiro);
            // A non-null mensagemErro means the request itself failed, and retornoBoletos is not
            // read.
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
                return;
            }
            // If the server omits "Sucesso", get returns null and the call throws. The catch below
            // then shows the generic message.
            if (!evento.retornoBoletos.get("Sucesso").getAsBoolean()) {
                Toast.makeText(this, evento.retornoBoletos.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
                return;
            }
            JsonElement lista = evento.retornoBoletos.get("ListaBoletos");
            // A missing or JSON-null ListaBoletos becomes an empty list, which then shows
            // txtSemBoletos. Arrays.asList returns a fixed-size list, which is fine here because
            // the list is only iterated.
            _listaBoletos = lista == null || lista.isJsonNull()
                    ? new ArrayList<ClasseBoleto>()
                    : Arrays.asList(_gson.fromJson(lista, ClasseBoleto[].class));
            filtrarBoletos();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Não foi possivel buscar os boletos, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    /** Sem placa escolhida mostra todos; senão, os boletos de alguma das placas escolhidas. */
    private void filtrarBoletos() {
        List<ClasseBoleto> filtrados = new ArrayList<>();
        for (ClasseBoleto boleto : _listaBoletos) {
            // Starts true only when no plate is selected, so an empty selection keeps every bill.
            // Example: with selection {"ABC1234"}, a bill whose getPlacas() contains "ABC1234" is
            // kept, and one whose placas are null or contain only "XYZ9876" is dropped.
            boolean daPlaca = _adapterFiltroPlacas.getPlacasSelecionadas().isEmpty();
            for (String placa : _adapterFiltroPlacas.getPlacasSelecionadas()) {
                daPlaca = daPlaca || (boleto.getPlacas() != null && boleto.getPlacas().contains(placa));
            }
            if (daPlaca) {
                filtrados.add(boleto);
            }
        }
        _adapterListaBoletos.atualizarItens(filtrados);
        txtSemBoletos.setVisibility(filtrados.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void itemClickedBoleto(ClasseBoleto boleto) {
        Intent detalhes = new Intent(this, SegundaViaDetalhesActivity.class);
        detalhes.putExtra("Fatura", boleto);
        // Request code 1 is the one onActivityResult checks to decide whether to reload.
        startActivityForResult(detalhes, 1);
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }

    /** Um pagamento concluído nos detalhes muda a situação do boleto: a lista é buscada de novo. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including the user simply closing the details, leaves the current list
        // as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            consultarBoletos();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bus registration follows the visible lifecycle: added in onResume and removed in
        // onPause.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with slide_down, the reverse of slide_up used when
        // details are opened.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

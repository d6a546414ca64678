/*
 * Shows the logged-in user's vehicles in a list and keeps the plate the user picks. From there it
 * opens the location screen for that plate or the history screen, passing on the "token" extra
 * received from the login screen. Setup in onCreate runs in order: read the token and copy the
 * vehicle list, wire the navigation and history buttons, then fill the RecyclerView. The chosen
 * plate arrives through veiculoSelecionado, and the map button will not continue until one has. On
 * back, the result sent to the caller depends on whether BinSat credentials are saved.
 */
package br.com.norvolin.modulorastreamentobinsat.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentobinsat.R;
import br.com.norvolin.modulorastreamentobinsat.adapter.AdapterVeiculoBinSat;
import br.com.norvolin.modulorastreamentobinsat.repositorio.RepositorioBinSat;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe dá acesso a uma tela onde o usuário seleciona um dos seus veículos cadastrados para ver sua localização
 * ou abre seu histórico
 */
public class PrincipalBinSatActivity extends AppCompatActivity implements View.OnClickListener{

    private AppCompatButton botaoAbrirMapa;

    private RecyclerView recyclelistaveiculos;

    private AdapterVeiculoBinSat adapterListaVeiculos;

    private Globals globals;

    /**
     * Copied from the starting intent; it stays null when there were no extras and is then passed
     * on as null to both following screens.
     */
    private String tokenRetornoAutenticao;

    private Toolbar toolbar_modal;

    private AppCompatTextView text_title_activity_modal;
    private AppCompatImageView botaoCustom;
    private AppCompatImageView botaoHistorico;

    private RepositorioBinSat repositorioBinSat;

    /**
     * Stays null when the user has no vehicles, which carregarAdapterVeiculos reports as a load
     * error.
     */
    private List<ClasseVeiculo> listaPlacas;
    private ProgressDialog progressDialog;

    private int telaDestino = 0;

    /**
     * Null until veiculoSelecionado runs, and validarCampoSelecionado blocks the map button while
     * it is null.
     */
    private String placaSelecionado;


    private List<ClasseVeiculo> lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_binsat);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        capturarComponentesTela();

        configurarToolbar();

        carregarAdapterVeiculos();

    }

    /**
     * Captura os componentes da tela
     */
    private void capturarComponentesTela() {

        globals = new Globals(this);

        repositorioBinSat = new RepositorioBinSat(this, getResources().getString(R.string.RASTREAMENTO_BINSAT_LINK));

        progressDialog = new ProgressDialog(this, 0);

        botaoAbrirMapa = (AppCompatButton) findViewById(R.id.botaoAbrirMapa);
        toolbar_modal = (Toolbar) findViewById(R.id.toolbar_modal);
        botaoCustom = (AppCompatImageView) findViewById(R.id.botaoCustom);
        text_title_activity_modal = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);
        recyclelistaveiculos = (RecyclerView) findViewById(R.id.recyclelistaveiculos);

        botaoAbrirMapa.setOnClickListener(this);

        Intent intencao = getIntent();
        if (intencao.getExtras() != null) {
            tokenRetornoAutenticao = intencao.getStringExtra("token");
        }
        // The vehicle list from the stored user data is copied here, and consultarDadosUsuario is
        // called again on each pass of the loop below.
        lista = new ArrayList<>(globals.consultarDadosUsuario().getListaVeiculos());
        // Each pass replaces listaPlacas with a fresh copy of the same list. With 3 vehicles it
        // ends as one 3-item copy; with none the loop never runs and listaPlacas stays null.
        for (int i = 0; i < lista.size(); i++) {
            listaPlacas = new ArrayList<ClasseVeiculo>(globals.consultarDadosUsuario().getListaVeiculos());
        }

    }

    /**
     * configura a Toolbar da tela
     */
    private void configurarToolbar() {
        try {
            text_title_activity_modal.setText("Rastreamento");
            setSupportActionBar(toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar_modal.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // The toolbar's custom button is made visible and reused as the history shortcut on
            // this screen.
            botaoCustom.setVisibility(View.VISIBLE);
            botaoCustom.setImageDrawable(getResources().getDrawable(R.drawable.icone_historico));
            botaoCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abreHistorico();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Abre a tela de histórico
     */
    private void abreHistorico() {
        Intent intencao = new Intent(this, HistoricoBinSatActivity.class);
        // History needs only the token, not a selected plate, so it opens without validation.
        intencao.putExtra("token", tokenRetornoAutenticao);
        startActivity(intencao);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == botaoAbrirMapa.getId()) {
            if (validarCampoSelecionado()) {
                abrirLocalizacao();
            }
        }
    }

    /**
     * Consulta se o usuário selecionou uma placa antes de executar o botão.
     *
     * @return retorna se uma placa foi selecionada
     */
    private boolean validarCampoSelecionado() {

        // Only null is refused; whatever getPlaca returned, including an empty string, is
        // accepted.
        if (placaSelecionado == null) {
            Toast.makeText(this, "Favor selecionar uma placa.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Abre a tela de localização do veículo selecionado
     */
    private void abrirLocalizacao() {
        Intent intencao = new Intent(this, LocalizacaoBinSatActivity.class);
        intencao.putExtra("token", tokenRetornoAutenticao);
        // The plate goes as text under "placaSelecionada" alongside the token.
        intencao.putExtra("placaSelecionada", placaSelecionado);
        startActivity(intencao);
    }

    /**
     * carrega a lista de veiculos do usuário dentro de um RecycleView
     */
    private void carregarAdapterVeiculos() {
        // Both null and empty lists fall to the error toast and leave the RecyclerView without an
        // adapter.
        if (listaPlacas != null && listaPlacas.size() > 0) {
            // The dialog is dismissed before the list is shown; nothing in this class ever shows
            // it.
            progressDialog.dismiss();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclelistaveiculos.setLayoutManager(linearLayoutManager);

            // telaDestino is never changed in this class, so the adapter always receives 0.
            adapterListaVeiculos = new AdapterVeiculoBinSat(this, listaPlacas, telaDestino);
            recyclelistaveiculos.setAdapter(adapterListaVeiculos);
        } else {
            Toast.makeText(this, "Erro ao carregar a lista de veículo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Guarda a placa do veiculo selecionado pelo usuário
     */
    public void veiculoSelecionado(ClasseVeiculo classeVeiculo) {
        // A later selection overwrites the earlier plate, so only the most recent choice reaches
        // the location screen.
        placaSelecionado = classeVeiculo.getPlaca();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bus registration covers only the visible period, ending in onPause.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        // When both saved BinSat credentials are non-null and non-empty, result code 1 is sent;
        // otherwise the screen just finishes. The login screen's onActivityResult checks the
        // request code, not this value.
        if (globals.consultarLoginBinSat() != null && !globals.consultarLoginBinSat().isEmpty() &&
            globals.consultarSenhaBinSat() != null && !globals.consultarSenhaBinSat().isEmpty()) {
            setResult(1, new Intent());
            finish();
        } else {
            finish();
        }
    }
}

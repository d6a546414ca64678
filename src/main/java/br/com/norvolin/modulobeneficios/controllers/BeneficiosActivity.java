/*
 * Shows the association's benefit list in a RecyclerView and refreshes it from the server.
 * onCreate fills the adapter from the JSON text cached in Globals, then consultarBeneficios builds
 * a ClasseEntradaBeneficios, shows the progress bar, registers on BusProvider and asks
 * RepositorioBeneficio for the list. The reply arrives as a BeneficiosEvento in retornoBeneficios.
 * That method hides the progress, caches the new list text and replaces the adapter items, or
 * shows a toast on any error. _globals, _gson and _adapter are set in onCreate and used by every
 * later step.
 */
package br.com.norvolin.modulobeneficios.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.adapters.AdapterListaCardBeneficios;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.RepositorioBeneficio;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficiosEvento;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lista os benefícios da associação. Mostra a última lista guardada em Globals enquanto consulta
 * o servidor; tocar um benefício abre DetalhesBeneficioActivity.
 */
public class BeneficiosActivity extends BaseActivity {

    private Globals _globals;
    private Gson _gson;
    private AdapterListaCardBeneficios _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficios);
        _globals = new Globals(this);
        _gson = new Gson();

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(R.string.titulo_activity_beneficios);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RecyclerView recyclerBeneficios = findViewById(R.id.recyclerBeneficios);
        recyclerBeneficios.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the RecyclerView has an adapter before any data exists;
        // atualizarItens swaps the items in later.
        _adapter = new AdapterListaCardBeneficios(this, new ArrayList<ClasseBeneficio>(), this);
        recyclerBeneficios.setAdapter(_adapter);

        // An empty cached string leaves the list empty until the server answers. Otherwise the
        // stored JSON array is shown at once and is replaced when the reply comes in.
        String listaGuardada = _globals.consultarListaBeneficios();
        if (!listaGuardada.isEmpty()) {
            _adapter.atualizarItens(Arrays.asList(_gson.fromJson(listaGuardada, ClasseBeneficio[].class)));
        }
        consultarBeneficios();
    }

    @Override
    public void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registrar call in onStart, so bus registration follows the activity's
        // started and stopped cycle.
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so it sets the closing transition: this activity leaves with slide_down
        // while the screen beneath appears without animation. The toolbar button also goes through
        // here.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    private void consultarBeneficios() {
        Localizacao localizacao = new Localizacao(this);
        ClasseEntradaBeneficios entradaBeneficios = new ClasseEntradaBeneficios();
        entradaBeneficios.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
        entradaBeneficios.setListaCategorias(new ArrayList<Integer>());
        entradaBeneficios.setCpfAssociado(_globals.consultarLogin());
        entradaBeneficios.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        entradaBeneficios.setLatitudeUsuario(String.valueOf(localizacao.getLatitude()));
        entradaBeneficios.setLongitudeUsuario(String.valueOf(localizacao.getLongitude()));
        mostrarProgress(R.id.progress_beneficios);
        // onCreate calls this before onStart has run, so the handler is registered here to be in
        // place when the reply is posted.
        BusProvider.registrar(this);
        new RepositorioBeneficio(this).consultarBeneficios(entradaBeneficios);
    }

    /**
     * The progress is hidden first, on every path. A non-null mensagemErro means the request
     * itself failed. Otherwise "Sucesso" picks the branch: true caches the raw ListaBeneficios
     * text in Globals for the next onCreate and shows the parsed list, and false shows
     * RetornoErro. If a key is missing, get returns null. That, a wrong JSON type or a null reply
     * ends in the generic toast of the catch.
     */
    @Retorno
    public void retornoBeneficios(BeneficiosEvento evento) {
        esconderProgress(R.id.progress_beneficios);
        try {
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoBeneficios.get("Sucesso").getAsBoolean()) {
                JsonElement lista = evento.retornoBeneficios.get("ListaBeneficios");
                _globals.gravarListaBeneficios(lista.toString());
                _adapter.atualizarItens(Arrays.asList(_gson.fromJson(lista, ClasseBeneficio[].class)));
            } else {
                Toast.makeText(this, evento.retornoBeneficios.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possivel buscar os benefícios, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }
}

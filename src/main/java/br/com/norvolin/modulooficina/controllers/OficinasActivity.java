/*
 * Shows the accredited workshops in a RecyclerView, filled first from the list cached in Globals
 * and then from the server's reply. onCreate parses the cached JSON into the adapter and then
 * calls consultarOficinas. That method sends the member's association, login, location and session
 * through OficinaRepositorio. The reply comes back on the bus as an OficinasEvento to
 * retornoOficinas. A successful reply is written back to the cache before the adapter is
 * refreshed, so the next opening starts from it.
 */
package br.com.norvolin.modulooficina.controllers;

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
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.adapters.AdapterListaOficinas;
import br.com.norvolin.modulooficina.dto.ClasseEntradaOficinas;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;
import br.com.norvolin.modulooficina.repositorio.OficinaRepositorio;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinasEvento;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lista as oficinas credenciadas. Mostra a última lista guardada em Globals enquanto consulta o
 * servidor; tocar uma oficina abre DetalhesOficinaActivity.
 */
public class OficinasActivity extends BaseActivity {

    /**
     * Holds the cached workshop list and supplies the login, association and session data for the
     * request.
     */
    private Globals _globals;
    private Gson _gson;
    private AdapterListaOficinas _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oficinas);
        _globals = new Globals(this);
        _gson = new Gson();

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(R.string.titulo_activity_oficinas);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RecyclerView recyclerOficinas = findViewById(R.id.recyclerOficinas);
        recyclerOficinas.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; atualizarItens later replaces its items, first with the cached list and
        // then with the server's.
        _adapter = new AdapterListaOficinas(this, new ArrayList<ClasseOficina>(), this);
        recyclerOficinas.setAdapter(_adapter);

        // An empty string means nothing has been cached yet, so on a first run nothing is parsed
        // and the list stays empty until the reply.
        String listaGuardada = _globals.consultarListaOficinas();
        if (!listaGuardada.isEmpty()) {
            _adapter.atualizarItens(Arrays.asList(_gson.fromJson(listaGuardada, ClasseOficina[].class)));
        }
        // Runs even when a cached list was shown, so every opening asks the server again.
        consultarOficinas();
    }

    @Override
    public void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    /**
     * Builds a ClasseEntradaOficinas and sends it as JSON. The reply arrives later as an
     * OficinasEvento to retornoOficinas, which hides the progress shown here.
     */
    private void consultarOficinas() {
        Localizacao localizacao = new Localizacao(this);
        ClasseEntradaOficinas entrada = new ClasseEntradaOficinas();
        entrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
        entrada.setCpfAssociado(_globals.consultarLogin());
        // The coordinates go as text, through String.valueOf of whatever Localizacao reads at this
        // moment.
        entrada.setLatitudeUsuario(String.valueOf(localizacao.getLatitude()));
        entrada.setLongitudeUsuario(String.valueOf(localizacao.getLongitude()));
        entrada.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        mostrarProgress(R.id.progress_oficinas);
        // onCreate calls this before onStart has run, so the screen registers on the bus here,
        // before sending, to receive the reply.
        BusProvider.registrar(this);
        new OficinaRepositorio(this).consultarOficinas(_gson.toJson(entrada));
    }

    /**
     * Receives the request's result from the bus. A transport error arrives in mensagemErro;
     * otherwise the body's Sucesso flag chooses between the list and the server's RetornoErro
     * text. Any exception while reading the body, such as a missing key, shows the generic toast
     * and leaves the list as it was.
     */
    @Retorno
    public void retornoOficinas(OficinasEvento evento) {
        esconderProgress(R.id.progress_oficinas);
        try {
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoOficinas.get("Sucesso").getAsBoolean()) {
                JsonElement lista = evento.retornoOficinas.get("ListaOficinas");
                // Stores the raw ListaOficinas JSON, the same text that onCreate parses from the
                // cache.
                _globals.gravarListaOficinas(lista.toString());
                _adapter.atualizarItens(Arrays.asList(_gson.fromJson(lista, ClasseOficina[].class)));
            } else {
                Toast.makeText(this, evento.retornoOficinas.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possivel buscar as oficinas, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }
}

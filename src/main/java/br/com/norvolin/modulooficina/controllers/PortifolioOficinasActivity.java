/*
 * Shows one workshop's portfolio. The workshop arrives as JSON in the "Oficina" intent extra.
 * onCreate parses it, uses its name as the toolbar title and sends its id with the association and
 * session through OficinaRepositorio. The reply comes back on the bus as a PortifolioOficinaEvento
 * to retornoPortifolio. That method parses ListaPortifolio into ClasseOficinasFotosPortifolio
 * objects and hands them to a new AdapterPortifolioOficinas. Bus registration follows onStart and
 * onStop.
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
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.adapters.AdapterPortifolioOficinas;
import br.com.norvolin.modulooficina.dto.ClasseEntradaPortifolioOficina;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficinasFotosPortifolio;
import br.com.norvolin.modulooficina.repositorio.OficinaRepositorio;
import br.com.norvolin.modulooficina.repositorio.eventos.PortifolioOficinaEvento;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * Portfólio da oficina recebida em "Oficina" (JSON): os serviços feitos, com fotos de antes e
 * depois, consultados no servidor.
 */
public class PortifolioOficinasActivity extends BaseActivity {

    /**
     * Kept as a field because the adapter can only be set once the reply arrives.
     */
    private RecyclerView recyclerPortifolio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portifolio_oficinas);
        Gson gson = new Gson();
        Globals globals = new Globals(this);
        // Requires the "Oficina" extra; without it Gson returns null and getNome below throws.
        ClasseOficina oficina = gson.fromJson(getIntent().getStringExtra("Oficina"), ClasseOficina.class);

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(oficina.getNome());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerPortifolio = findViewById(R.id.recyclerPortifolio);
        recyclerPortifolio.setLayoutManager(new LinearLayoutManager(this));

        ClasseEntradaPortifolioOficina entrada = new ClasseEntradaPortifolioOficina();
        entrada.setCodigoAssociacao(globals.consultarCodigoAssociacaoPadrao());
        // The server finds the portfolio by this id.
        entrada.setIdOficina(oficina.getId());
        entrada.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
        mostrarProgress(R.id.progress_portifolio);
        // onStart has not yet run during onCreate, so the screen registers here, before sending,
        // to be on the bus when the reply is posted.
        BusProvider.registrar(this);
        new OficinaRepositorio(this).consultarPortifolioOficina(gson.toJson(entrada));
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

    /**
     * A transport error shows mensagemErro; otherwise Sucesso chooses between the portfolio list
     * and the server's RetornoErro text. Any exception while reading the body, such as a missing
     * key or an unparsable entry, shows the generic toast and leaves the list as it was.
     */
    @Retorno
    public void retornoPortifolio(PortifolioOficinaEvento evento) {
        esconderProgress(R.id.progress_portifolio);
        try {
            if (evento.mensagemErro != null) {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (evento.retornoPortifolio.get("Sucesso").getAsBoolean()) {
                List<ClasseOficinasFotosPortifolio> lista = Arrays.asList(new Gson().fromJson(evento.retornoPortifolio.get("ListaPortifolio"), ClasseOficinasFotosPortifolio[].class));
                // An empty list still reaches the adapter below; the toast only tells the user
                // there is nothing to show.
                if (lista.isEmpty()) {
                    Toast.makeText(this, "Esta oficina ainda não tem fotos no portfólio.", Toast.LENGTH_LONG).show();
                }
                // A new adapter replaces any earlier one and also receives the RecyclerView
                // itself.
                recyclerPortifolio.setAdapter(new AdapterPortifolioOficinas(this, recyclerPortifolio, lista));
            } else {
                Toast.makeText(this, evento.retornoPortifolio.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possivel buscar o portfólio, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }
}

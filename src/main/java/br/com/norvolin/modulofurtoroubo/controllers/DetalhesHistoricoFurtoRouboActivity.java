/*
 * Fetches and lists the logged-in member's theft and robbery history. onCreate loads the user from
 * Globals, keeps an optional "FurtoRoubo" intent extra, finds the views and then configures them,
 * and configuring starts the history request. consultarHistoricoFurtoRoubo sends a JSON request
 * through FurtoERouboRepositorio after registering with BusProvider. The reply is handled by
 * retornoRepositorio, which takes a FurtoRouboHistoricoEvento. That method either fills the
 * RecyclerView through montarLista or shows a toast. Bus registration is renewed in onResume and
 * dropped in onStop.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.AdapterDetalhesHistoricoFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.dto.ClasseEntradaHistoricoAvisoFurtoRouboDTO;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.repositorio.FurtoERouboRepositorio;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboHistoricoEvento;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

public class DetalhesHistoricoFurtoRouboActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private RecyclerView recyclerHistoricoFurtoRoubo;
    private ClasseAssociado associado, _dadosAssociado;
    private List<ClasseVeiculo> _listaDeVeiculo;
    private AlertDialog.Builder _alert;
    private LinearLayoutManager linearLayoutManager;
    private Globals _globals;
    private FurtoERouboRepositorio furtoERouboRepositorio;
    /**
     * Set by retornoRepositorio from the server's "ListaFurtoRoubo" array and read by montarLista;
     * Arrays.asList makes it fixed-size.
     */
    private List<ClasseFurtoRoubo> _listaFurtoRoubo;
    private Gson _gson;
    /**
     * Stays null unless the launching intent carried a serializable "FurtoRoubo" extra.
     */
    private ClasseFurtoRoubo _furtoRoubo;

    private RecyclerView recyclerFurtoRoubo;
    private AppCompatImageView botaoHistorico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, so the screen stays in whatever state it had
        // reached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_detalhes_historico_furto_roubo);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _globals = new Globals(this);
            _dadosAssociado = _globals.consultarDadosUsuario();

            furtoERouboRepositorio = new FurtoERouboRepositorio(this);
            _gson = new Gson();

            _listaDeVeiculo = _globals.consultarDadosUsuario().getListaVeiculos();

            if (getIntent().hasExtra("FurtoRoubo")) {
                _furtoRoubo = (ClasseFurtoRoubo) getIntent().getSerializableExtra("FurtoRoubo");
            }

            // Views must be looked up before configurarComponentesTela, which dereferences
            // toolbar, collapsingToolbarLayout and, through montarLista, the RecyclerView.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            recyclerHistoricoFurtoRoubo = (RecyclerView) findViewById(R.id.recyclerDetalhesHistoricoFurtoFurto);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_historico));

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The request is issued from setup, so it runs once per onCreate, not on each resume.
            consultarHistoricoFurtoRoubo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serializes a request DTO with Gson from the association code, the user's CPF and the app
     * session, all read from Globals, and passes the JSON string to the repository.
     */
    public void consultarHistoricoFurtoRoubo() {
        try {
            ClasseEntradaHistoricoAvisoFurtoRouboDTO entradaHistoricoAvisoFurtoRouboDTO = new ClasseEntradaHistoricoAvisoFurtoRouboDTO();
            entradaHistoricoAvisoFurtoRouboDTO.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            entradaHistoricoAvisoFurtoRouboDTO.setCpfAssociado(_globals.consultarDadosUsuario().getCpf());
            entradaHistoricoAvisoFurtoRouboDTO.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());

            String parametros = new Gson().toJson(entradaHistoricoAvisoFurtoRouboDTO);
            // Registration happens before the request so that this activity is already registered
            // when the reply is delivered.
            BusProvider.registrar(this);
            furtoERouboRepositorio.consultarFurtoRoubo(parametros);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRepositorio(FurtoRouboHistoricoEvento furtoRouboHistoricoEvento) {
        try {
            if (furtoRouboHistoricoEvento.mensagemErro == null) {
                if (furtoRouboHistoricoEvento.retornoFurtoRoubo.get("Sucesso").getAsBoolean()) {
                    JsonElement jsonElementListaFurtoRoubo = furtoRouboHistoricoEvento.retornoFurtoRoubo.get("ListaFurtoRoubo");
                    // Gson reads the JSON array as ClasseFurtoRoubo[] in one step, and the array
                    // is then wrapped as a List.
                    _listaFurtoRoubo = Arrays.asList(_gson.fromJson(jsonElementListaFurtoRoubo, ClasseFurtoRoubo[].class));
                    if (_listaFurtoRoubo.size() != 0) {
                        montarLista();
                    } else {
                        Toast.makeText(DetalhesHistoricoFurtoRouboActivity.this, "Nenhum histórico encontrado!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DetalhesHistoricoFurtoRouboActivity.this, furtoRouboHistoricoEvento.retornoFurtoRoubo.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DetalhesHistoricoFurtoRouboActivity.this, furtoRouboHistoricoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(DetalhesHistoricoFurtoRouboActivity.this, "Não foi possivel buscar os o historico do furto e roubo, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a new layout manager and adapter on each call, replacing whatever the RecyclerView
     * showed before.
     */
    public void montarLista() {
        try {

            linearLayoutManager = new LinearLayoutManager(DetalhesHistoricoFurtoRouboActivity.this);
            AdapterDetalhesHistoricoFurtoRoubo adapter = new AdapterDetalhesHistoricoFurtoRoubo(DetalhesHistoricoFurtoRouboActivity.this, this._listaFurtoRoubo);
            recyclerHistoricoFurtoRoubo.setLayoutManager(linearLayoutManager);
            recyclerHistoricoFurtoRoubo.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Re-registers each time the activity returns to the foreground, pairing with the
            // unregister in onStop.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Unregistering on stop means a reply that arrives while the screen is hidden is not
            // handled here.
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

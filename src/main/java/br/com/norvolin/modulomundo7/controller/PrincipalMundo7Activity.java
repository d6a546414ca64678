/*
 * Shows the vehicles passed in through the launching Intent as a vertical list, and opens a
 * location screen for the vehicle the user picks. onCreate inflates the layout, then looks up the
 * views, reads the ConfiguracaoMundo7DTO extra and builds the adapter, and finally sets up the
 * collapsing toolbar. The lookup must come first because the later steps use the fields it fills.
 * The chosen vehicle's identifier and the same DTO are forwarded to LocalizacaoMundo7Activity. The
 * exit button asks for confirmation, clears the stored user and password, returns result code 1
 * and closes. The activity is registered with BusProvider while it is resumed.
 */
package br.com.norvolin.modulomundo7.controller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulomundo7.R;
import br.com.norvolin.modulomundo7.adapter.AdapterVeiculosMundo7;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;
import br.com.norvolin.modulomundo7.repositorio.RepositorioMundo7;
import br.com.norvolin.modulomundo7.utils.GlobalsMundo7;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class PrincipalMundo7Activity extends AppCompatActivity implements View.OnClickListener {

    //componentes
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatImageView botaoSair;
    private AlertDialog.Builder _alert;
    private RecyclerView recyclelistaveiculos;

    //objetos de dominio
    private RepositorioMundo7 repositorioMundo7;
    /**
     * A separate ArrayList built from the DTO's vehicles; only its size is used, to drive the loop
     * below.
     */
    private List<ClasseVeiculoMundo7> lista;
    /**
     * The list that is actually handed to the adapter. It stays null when the DTO's vehicle list
     * is missing or empty.
     */
    private List<ClasseVeiculoMundo7> listaPlacas;
    private Globals globals;

    //adaptadores
    private AdapterVeiculosMundo7 adapterListaVeiculos;

    /**
     * Identifier of the last vehicle chosen. veiculoSelecionado sets it just before it is sent as
     * the "placaSelecionada" extra.
     */
    private String placaSelecionada;

    //globals
    private GlobalsMundo7 globalsMundo7;
    private AppCompatTextView text_title_activity_modal;
    /**
     * Settings received as the "configuracoes" extra. Its URL builds the repository, and the whole
     * object is forwarded unchanged to the location screen.
     */
    private ConfiguracaoMundo7DTO configuracaoMundo7DTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_principal_mundo7);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            // Order matters: the view lookups fill progressDialog, toolbar and the other fields
            // that the next two calls dereference. Each helper catches its own exceptions, so a
            // failure in one still lets the later ones run.
            capturarComponentesTela();
            configurarItensTela();
            carregarToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarItensTela() {
        try {
            progressDialog.setMessage("Carregando informações...");
            _alert = new AlertDialog.Builder(PrincipalMundo7Activity.this, R.style.CustomAlertDialog);

            globals = new Globals(this);
            globalsMundo7 = new GlobalsMundo7(this);

            Intent intent = getIntent();
            // Without extras the DTO stays null, so the getListaVeiculos call below throws and the
            // catch leaves the screen with no list and no message.
            if (intent.getExtras() != null) {
                configuracaoMundo7DTO = (ConfiguracaoMundo7DTO) intent.getSerializableExtra("configuracoes");
                repositorioMundo7 = new RepositorioMundo7(this, configuracaoMundo7DTO.getUrl());
            }

            // A null vehicle list shows a toast. An empty but non-null list still goes on to build
            // the adapter.
            if (configuracaoMundo7DTO.getListaVeiculos() != null) {
                lista = new ArrayList<>(configuracaoMundo7DTO.getListaVeiculos());

                // Each pass makes the same copy, so afterwards listaPlacas holds the vehicles in
                // their original order. With zero vehicles the body never runs and listaPlacas
                // stays null.
                for (int i = 0; i < lista.size(); i++) {
                    listaPlacas = new ArrayList<>(configuracaoMundo7DTO.getListaVeiculos());
                }

                carregarAdapterVeiculos();
            } else Toast.makeText(this, "Nenhum veículo encontrado!", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            progressDialog = new ProgressDialog(this, R.style.alertDialog);
            toolbar = (Toolbar) findViewById(R.id.collapse_toolbar);
            recyclelistaveiculos = (RecyclerView) findViewById(R.id.recyclelistaveiculos);
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            botaoSair = (AppCompatImageView) findViewById(R.id.botaoCustom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarToolbar() {
        try {
            setSupportActionBar(toolbar);
            collapsingToolbarLayout.setTitle("Rastreamento");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            // The navigation icon behaves like the system back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            botaoSair.setVisibility(View.VISIBLE);
            botaoSair.setImageDrawable(getResources().getDrawable(R.drawable.icone_menu_sair));
            // The activity itself handles the exit button's clicks; see onClick.
            botaoSair.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void alertaSair() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Atenção!");
            builder.setMessage("Deseja fazer o logout do rastreador?");

            // Blanking both stored credentials and returning result code 1 lets the activity that
            // started this one tell a logout apart from an ordinary back press, which leaves the
            // result unset.
            builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    globalsMundo7.gravarUsuario("");
                    globalsMundo7.gravarSenha("");

                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                }
            });
            // Only dismisses the dialog; nothing is changed.
            builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarAdapterVeiculos() {
        try {
            progressDialog.dismiss();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

            recyclelistaveiculos.setLayoutManager(linearLayoutManager);
            // The adapter receives listaPlacas rather than lista. Both are built from the same DTO
            // vehicles.
            adapterListaVeiculos = new AdapterVeiculosMundo7(this, listaPlacas);
            recyclelistaveiculos.setAdapter(adapterListaVeiculos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen vehicle's identifier and opens the location screen. A null vehicle throws
     * inside the try, and nothing opens.
     */
    public void veiculoSelecionado(ClasseVeiculoMundo7 objeto) {
        try {
            placaSelecionada = objeto.getIdentificador();
            abrirTelaLocalizacao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirTelaLocalizacao() {
        try {
            Intent intent = new Intent(this, LocalizacaoMundo7Activity.class);
            intent.putExtra("placaSelecionada", placaSelecionada);
            intent.putExtra("configuracoes", configuracaoMundo7DTO);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The id check keeps any other view that routes clicks here from opening the logout
            // dialog.
            if (v.getId() == botaoSair.getId())
                alertaSair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers with BusProvider in onResume and unregisters in onPause, so the two calls stay
        // paired across every resume and pause.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }
}

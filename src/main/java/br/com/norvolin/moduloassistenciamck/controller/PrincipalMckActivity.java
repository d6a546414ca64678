/*
 * Entry screen of the assistance module. It lists the associate's vehicles from the
 * ConfiguracaoMck extra and starts the contact step for the chosen one. onCreate binds the views,
 * then loads the configuration and the vehicle adapter, then sets up the toolbar. The RecyclerView
 * must be bound before the adapter is attached. The chosen plate, chassis and model are kept in
 * fields. They are set through retornoClick, which moves straight on to InformacoesMckActivity;
 * the next button moves on only once a plate is stored. The header icon opens
 * HistoricoMckActivity.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.adapter.AdapterVeiculosMCK;
import br.com.norvolin.moduloassistenciamck.dto.ConfiguracaoMck;
import br.com.norvolin.moduloassistenciamck.repositorio.RepositorioMck;

import java.util.ArrayList;
import java.util.List;

public class PrincipalMckActivity extends AppCompatActivity implements View.OnClickListener {

    private Globals globals;
    private ConfiguracaoMck configuracaoMck;
    private RepositorioMck repositorioMck;
    private ClasseAssociacao associacao;
    private AlertDialog.Builder _alert;
    private ProgressDialog progressDialog;
    private RecyclerView recycle_lista_veiculos;
    private List<ClasseVeiculo> listaVeiculos;
    private ConstraintLayout layoutPrincipal;
    private Bundle bundle;

    private AppCompatImageView botaoCustom;
    private AppCompatImageView botaoHistorico;
    private AppCompatButton botaoProximaEtapaPressionado;

    private LinearLayoutManager linearLayoutManager;
    private String placaSelecionada;
    private String modeloSelecionado;
    private String chassiSelecionado;

    private Toolbar toolbar;
    private AppCompatTextView text_title_activity_modal, txtTelefoneAssistencia;
    private AppCompatImageButton btnHistorico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_principalmck);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        capturarComponentesItensTela();
        configurarComponentesTela();
        carregarToolbar();
    }

    /**
     * Called from onCreate and again from every onResume. Each call creates a new Globals, dialog
     * builder and ProgressDialog, and sets the click listeners again. Setting a listener replaces
     * the previous one, so repeated calls do not stack handlers.
     */
    private void capturarComponentesItensTela() {
        try {
            globals = new Globals(this);
            associacao = new ClasseAssociacao();
            _alert = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
            //Listas
            recycle_lista_veiculos = findViewById(R.id.recycle_fragmento_lista_veiculos);
            //Botoes
            botaoProximaEtapaPressionado = findViewById(R.id.btn1_proximo_etapa);
            //Layout
            layoutPrincipal = findViewById(R.id.layout);
            //TXT
            txtTelefoneAssistencia = findViewById(R.id.txtTelefoneAssistenciaMenuInferior);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            toolbar = findViewById(R.id.toolbar_modal);

            // The field named botaoHistorico is bound to the shared header view botaoCustom. It is
            // made visible here and shows the history icon.
            botaoHistorico = findViewById(R.id.botaoCustom);
            botaoHistorico.setVisibility(View.VISIBLE);
            botaoHistorico.setImageDrawable(getResources().getDrawable(R.drawable.icone_historico));
            botaoHistorico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abreHistorico();
                }
            });

            botaoProximaEtapaPressionado.setOnClickListener(this);
            txtTelefoneAssistencia.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The configuration is read under "ConfiguracaoModulo". Screens opened from here receive it
     * under "configuracao". Without extras, listaVeiculos stays null and no adapter is attached.
     */
    private void configurarComponentesTela() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            configuracaoMck = (ConfiguracaoMck) getIntent().getSerializableExtra("ConfiguracaoModulo");
            // The adapter gets its own list, but it holds the same vehicle objects as the
            // configuration.
            listaVeiculos = new ArrayList<>(configuracaoMck.getListaVeiculos());
            repositorioMck = new RepositorioMck(PrincipalMckActivity.this, configuracaoMck.getLinkAssistencia24Horas());
            carregarAdapterVeiculos();
        }
    }

    /**
     * setSupportActionBar runs before the navigation icon and listener are set. The minimize icon
     * closes the screen through onBackPressed.
     */
    private void carregarToolbar() {
        try {
            text_title_activity_modal.setText("Assistência 24h");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mostrarTelaTelefonesAssistencia() {
        try {
            UtilsMobile.apresentarModalTelefonesAssistenciaPadrao(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirms before dialing. ACTION_DIAL only opens the dialer with the "tel:" number filled in,
     * and "Voltar" just dismisses the dialog.
     */
    private void alertaTelefone(String telefone) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(PrincipalMckActivity.this);
            alert.setMessage("Deseja fazer a ligação?");
            alert.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone));
                    startActivity(intent);
                }
            });
            alert.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offers two choices: open the service history, or leave the module through onBackPressed,
     * which finishes the activity.
     */
    private void alertaHistorico() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Atendimento");
        alert.setMessage("O que deseja fazer?");
        alert.setPositiveButton("Histórico atendimento", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                abreHistorico();
            }
        });

        alert.setNegativeButton("Sair", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                onBackPressed();
            }
        });
        alert.show();

    }

    /**
     * Started with startActivity, so no result comes back from the history screen. A null
     * configuracaoMck is passed on as a null extra.
     */
    private void abreHistorico() {
        try {
            Intent i = new Intent(PrincipalMckActivity.this, HistoricoMckActivity.class);
            i.putExtra("configuracao", configuracaoMck);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an empty list the RecyclerView gets no layout manager or adapter. It stays blank, and
     * only the toast explains why.
     */
    private void carregarAdapterVeiculos() {
        AdapterVeiculosMCK adapterVeiculos;
        if (listaVeiculos.size() > 0) {
            linearLayoutManager = new LinearLayoutManager(this);
            adapterVeiculos = new AdapterVeiculosMCK(this, listaVeiculos, 0);
            recycle_lista_veiculos.setLayoutManager(linearLayoutManager);
            recycle_lista_veiculos.setAdapter(adapterVeiculos);
        } else {
            Toast.makeText(this, "Usuário sem veículo cadastrado.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts the contact step with request code 1, passing the stored selection under the keys
     * InformacoesMckActivity reads. A failure is shown as a toast that includes the exception's
     * text.
     */
    private void proximaEtapa() {
        try {
            Intent newIntent = new Intent(PrincipalMckActivity.this, InformacoesMckActivity.class);
            newIntent.putExtra("configuracao", configuracaoMck);
            newIntent.putExtra("placa", placaSelecionada);
            newIntent.putExtra("chassi", chassiSelecionado);
            newIntent.putExtra("modelo", modeloSelecionado);
            startActivityForResult(newIntent, 1);
        } catch (Exception e) {
            Toast.makeText(this, "Falha ao passar os dados para a proxima tela" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks only the plate. Chassis and model may still be null and are forwarded as null extras.
     */
    private boolean validarSelecao() {
        if (placaSelecionada == null) {
            Toast.makeText(this, "Selecione uma placa", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the selection and goes straight to proximaEtapa without validarSelecao, so a null
     * plate given here is passed on unchecked.
     */
    public void retornoClick(String placaSelecionada, String chassiSelecionado, String modeloSelecionado) {
        try {
            this.placaSelecionada = placaSelecionada;
            this.chassiSelecionado = chassiSelecionado;
            this.modeloSelecionado = modeloSelecionado;
            proximaEtapa();
        } catch (Exception e) {
            Toast.makeText(this, "Erro no condiguracao" + e, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * An exception from the default back handling or from finish is shown as a toast with the
     * exception text instead of being thrown.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Erro no condiguracao" + e, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Binds the views and listeners again on every resume, including the first one right after
     * onCreate.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            capturarComponentesItensTela();
        } catch (Exception e) {
            Toast.makeText(this, "Erro no condiguracao" + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The next button moves on only after validarSelecao passes. The bottom phone text opens the
     * assistance-phone modal.
     */
    @Override
    public void onClick(View view) {
        int idClicado = view.getId();
        if (idClicado == botaoProximaEtapaPressionado.getId()) {
            if (validarSelecao()) {
                proximaEtapa();
            }
        }
        if (idClicado == txtTelefoneAssistencia.getId()) {
            mostrarTelaTelefonesAssistencia();
        }
    }
}

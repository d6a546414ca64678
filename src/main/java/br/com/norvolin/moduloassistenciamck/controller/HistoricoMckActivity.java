/*
 * Drives a two-step history screen: first the member's vehicles, then the service calls for the
 * vehicle tapped. onCreate reads the ConfiguracaoMck extra for the vehicle list, repository link,
 * token and association CNPJ, and fills the vehicle list through AdapterVeiculosMCK with indice 1.
 * A tap calls retornoClicKAtendimento, which stores plate, chassis and model and asks
 * RepositorioMck for that chassis's calls while a progress dialog shows. The reply is handled in
 * retornoListaAtendimento, marked @Retorno, while the activity is registered with BusProvider.
 * montarLista then hides the vehicles and shows the calls in the second RecyclerView.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.app.ProgressDialog;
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

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.adapter.AdapterHistoricoMCK;
import br.com.norvolin.moduloassistenciamck.adapter.AdapterVeiculosMCK;
import br.com.norvolin.moduloassistenciamck.dto.ClasseHistoricoMck;
import br.com.norvolin.moduloassistenciamck.dto.ClasseRetornoNovoAtendimentoMckDTO;
import br.com.norvolin.moduloassistenciamck.dto.ConfiguracaoMck;
import br.com.norvolin.moduloassistenciamck.eventos.EventoListaAtendimento;
import br.com.norvolin.moduloassistenciamck.repositorio.RepositorioMck;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.Arrays;
import java.util.List;

public class HistoricoMckActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar_modal;
    private AppCompatImageView botaoCustom;
    private AppCompatTextView text_title_activity_modal, textoTituloHistorico;
    private RecyclerView recycleViewVeiculos, recycleViewAtendimento;
    private LinearLayoutManager linearLayoutManager;
    private AppCompatButton botaoVoltarHistorico;
    private RepositorioMck repositorioMck;
    private ConfiguracaoMck configuracaoMck;
    private ClasseAssociado associado;
    private List<ClasseVeiculo> listaVeiculos;
    private ClasseRetornoNovoAtendimentoMckDTO atendimentoMckDTO;
    private List<ClasseHistoricoMck> listaHistorico;
    private ProgressDialog _progress;
    private int indice = 0;
    private String token, chassiRetorno;
    private String cnpj, placaSelecionada, modeloSelecionado;
    private Globals globals;


    /**
     * The order matters. capturarComponentesTela creates globals and finds botaoVoltarHistorico,
     * which capturarItensTela uses. carregarAdapterVeiculos needs listaVeiculos, which
     * capturarItensTela reads from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_historico_atendimento);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        capturarComponentesTela();
        capturarItensTela();
        configurarToolbar();
        carregarAdapterVeiculos();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with desRegistrar in onStop, so bus registration follows the visible part of the
        // lifecycle.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Exceptions are only printed here, so a failure leaves later fields null, and the next step
     * that uses them throws.
     */
    private void capturarComponentesTela() {
        try {
            associado = new ClasseAssociado();
            globals = new Globals(this);
            // A theme id of 0 makes the ProgressDialog use the default dialog theme.
            _progress = new ProgressDialog(this, 0);

            //HISTORICO VEICULOS
            recycleViewVeiculos = findViewById(R.id.recycleViewVeiculos);
            //LISTAGEM DE ATENDIMENTOS
            recycleViewAtendimento = findViewById(R.id.recycleViewAtendimento);

            botaoVoltarHistorico = findViewById(R.id.botaoVoltarHistorico);

            textoTituloHistorico = findViewById(R.id.textoTituloHistorico);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarItensTela() {
        // Without extras, configuracaoMck and listaVeiculos stay null, and the
        // NullPointerException in carregarAdapterVeiculos is only printed, so no vehicles appear.
        if (getIntent().getExtras() != null) {
            // When extras exist, "configuracao" must be among them; otherwise the cast yields null
            // and the next line throws, and nothing in this method catches it.
            configuracaoMck = (ConfiguracaoMck) getIntent().getSerializableExtra("configuracao");
            listaVeiculos = configuracaoMck.getListaVeiculos();
            repositorioMck = new RepositorioMck(this, configuracaoMck.getLinkAssistencia24Horas());
            atendimentoMckDTO = (ClasseRetornoNovoAtendimentoMckDTO) getIntent().getSerializableExtra("retornoAtendimento");
            token = configuracaoMck.getTokenAssistencia();
            cnpj = configuracaoMck.getCnpjAssociacao();
            // Replaces the empty ClasseAssociado created in capturarComponentesTela with the
            // stored user data.
            associado = globals.consultarDadosUsuario();
        }

        botaoVoltarHistorico.setOnClickListener(this);

    }

    private void configurarToolbar() {
        toolbar_modal = findViewById(R.id.toolbar_modal);
        text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
        text_title_activity_modal.setText("Histórico");
        toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        botaoCustom = findViewById(R.id.botaoCustom);
        // Makes the toolbar's navigation icon behave like the system back key.
        toolbar_modal.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        botaoCustom.setOnClickListener(this);

    }

    //CONSULTAR ATENDIMENTOS REALIZADOS////////////////////////////////////////////////////////////////////////

    private void consultarAtendimentos() {
        try {
            // chassiRetorno must already be set by retornoClicKAtendimento; the dialog stays up
            // until retornoListaAtendimento dismisses it.
            _progress.setMessage("Consultando Atendimento...");
            _progress.show();
            BusProvider.registrar(this);
            // The result is handled in retornoListaAtendimento, not through a return value here.
            repositorioMck.listarAtendimento(token, cnpj, chassiRetorno);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoListaAtendimento(EventoListaAtendimento listaAtendimento) {
        try {
            // Dismissed first so that every outcome closes the dialog, including an exception
            // thrown below.
            _progress.dismiss();
            if (listaAtendimento.mensagemErro == null) {

                // Read before the erro check: a reply without a string erroMensagem throws and
                // ends in the catch that shows the generic failure toast.
                String erroMensagem = listaAtendimento.retornoListaAtendimento.get("erroMensagem").getAsString();
                // Either flag counts as failure. erro false with erroMensagem "x" still shows
                // "Nenhum atendimento encontrado."
                if (listaAtendimento.retornoListaAtendimento.get("erro").getAsBoolean() == true
                        || !erroMensagem.equals("")) {

                    Toast.makeText(HistoricoMckActivity.this, "Nenhum atendimento encontrado.", Toast.LENGTH_SHORT).show();

                } else {
                    JsonArray jsonArray = listaAtendimento.retornoListaAtendimento.get("atendimentos").getAsJsonArray();
                    // Arrays.asList gives a fixed-size list backed by the parsed array, which is
                    // enough because AdapterHistoricoMCK only reads it.
                    listaHistorico = Arrays.asList(new Gson().fromJson(jsonArray,
                            ClasseHistoricoMck[].class));
                    montarLista();
                }
            } else {
                Toast.makeText(HistoricoMckActivity.this, "Nenhum atendimento encontrado.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(HistoricoMckActivity.this,
                    "Uma falha foi detectada no aplicativo. Favor notificar a nossa equipe de desenvolvimento!",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void montarLista() {
        try {
            _progress.dismiss();
            // An empty atendimentos array arrives here as an empty list, so only a toast appears
            // and the vehicle list stays visible.
            if (listaHistorico.size() > 0) {
                recycleViewVeiculos.setVisibility(View.GONE);
                botaoVoltarHistorico.setVisibility(View.VISIBLE);
                textoTituloHistorico.setText("Atendimentos solcitados");
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                // A new adapter is built for each loaded history, carrying the plate and model
                // stored by retornoClicKAtendimento.
                AdapterHistoricoMCK adapterHistoricoMCK = new AdapterHistoricoMCK(this, listaHistorico,placaSelecionada,modeloSelecionado);
                recycleViewAtendimento.setLayoutManager(linearLayoutManager);
                recycleViewAtendimento.setAdapter(adapterHistoricoMCK);
            } else {
                Toast.makeText(this, "Nenhum histórico encontrado.", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///CARREGA RECYCLER VIEW ///////////////////////////////////////////////////////////////////////////////////////////////

    private void carregarAdapterVeiculos() {
        try {
            if (listaVeiculos.size() > 0) {
                // Setting indice to 1 makes AdapterVeiculosMCK send taps to
                // retornoClicKAtendimento on this activity instead of to PrincipalMckActivity.
                indice = 1;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                AdapterVeiculosMCK adaptarListaVeiculo = new AdapterVeiculosMCK(this, listaVeiculos, indice);
                recycleViewVeiculos.setLayoutManager(linearLayoutManager);
                recycleViewVeiculos.setAdapter(adaptarListaVeiculo);
            } else {
                Toast.makeText(this, "Usuário sem veículo cadastrado.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //RETORNO CLICK ITENS DO ADAPTER ///////////////////////////////////////////////////////////////////////////////////////////////
    public void retornoClicKAtendimento(String placa, String chassi,String modelo) {
        try {
            // Stored before the query because montarLista hands the plate and model to the history
            // adapter after the reply arrives.
            chassiRetorno = chassi;
            placaSelecionada = placa;
            modeloSelecionado = modelo;
            consultarAtendimentos();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int idCliclado = view.getId();

        if (botaoVoltarHistorico.getId() == idCliclado) {
            onBackPressed();
        }
        if (idCliclado == botaoVoltarHistorico.getId()) {
            onBackPressed();
        }
    }
}

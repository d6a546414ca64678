/*
 * Shows the member's vehicles and, after one is tapped, that vehicle's assistance service history.
 * onCreate reads the module configuration and vehicle list from the launching Intent, then fills a
 * vehicle RecyclerView. A tap stores the vehicle and sends a consultation request through
 * AidRepositorio. The answer comes back as a ConsultaAtendimentoEvento delivered to
 * retornoConsultaAtendimento through BusProvider, which this activity joins in onStart and leaves
 * in onStop. A successful answer replaces the vehicle list with an inflated history panel that
 * lists that plate's records and has a button that opens the phone dialer.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.controller.R;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassistenciaaid.adapter.AdapterListaAtendimentos;
import br.com.norvolin.moduloassistenciaaid.adapter.AdapterVeiculosAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsulta;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaAtendimento;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseVeiculoDTO;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaAtendimentoEvento;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseConsultaPlaca;
import br.com.norvolin.moduloassistenciaaid.repositorio.AidRepositorio;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoricoAidActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatTextView text_title_activity_modal;
    private RecyclerView recycle_fragmento_lista_veiculos;
    /**
     * Set on each vehicle tap; montarLista later reads its plate to pick that vehicle's records
     * out of the response.
     */
    public ClasseVeiculoDTO _veiculo_selecionado;
    private AidRepositorio _repositorioAid;
    private String _cpfAssociado;
    private View tela_historico;
    /**
     * Array taken from the response's "msg" field; null until the first successful consultation.
     */
    private JsonArray _historicoAtendimento;
    private Gson _gson;
    private Globals globals;
    /**
     * Records for the selected plate only, or an empty array when the response has none for it.
     */
    private JsonArray listaFiltrada;
    private int _id_associado, _id_veiculo;
    /**
     * placa holds the "plate - model" text and nome the user's name; both are passed to the
     * history adapter for display.
     */
    private String placa, nome;
    private List<ClasseVeiculo> lista;
    private List<ClasseConsulta> listaAtendimento;

    // CAMPOS E VARIAVEIS UTILIZADAS PARA AS OPERAÇÕES DESTA ACTIVITY
    private ClasseConfiguracaoAid classeConfiguracaoAid;
    private ViewGroup frameLayoutAssistenciaAidHistorico;
    private AppCompatTextView txt_titulo_fragmento_veiculos;
    private ClasseConsultaPlaca consultaPlacaDTO;
    private List<ClasseVeiculoDTO> listaVeiculos;
    private AppCompatButton btn_ligar_assistencia;
    private AppCompatTextView txt_informacao;
    /**
     * Starts as the view with this id in the activity layout, but abrirTelaHistorico points it at
     * the one inside the inflated history panel, and that one receives the adapter.
     */
    private RecyclerView atendimentoRecicleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_historico_aid);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // Must run before configurarToolbar, which uses the toolbar found here.
        capturarComponentesTela();

        configurarToolbar();
    }

    private void capturarComponentesTela() {
        toolbar = findViewById(R.id.toolbar_modal);

        text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
        text_title_activity_modal.setText("Meus Atendimentos");
        recycle_fragmento_lista_veiculos = findViewById(R.id.recycle_fragmento_lista_veiculos_historico);
        frameLayoutAssistenciaAidHistorico = findViewById(R.id.frameLayoutAssistenciaAidHistorico);
        txt_titulo_fragmento_veiculos = findViewById(R.id.txt_titulo_fragmento_veiculos);
        atendimentoRecicleView = findViewById(R.id.atendimentoRecicleView);


        // Defaults used when the Intent has no extras; in that case the vehicle list is never
        // loaded and only the toast below is shown.
        classeConfiguracaoAid = new ClasseConfiguracaoAid();
        _gson = new Gson();
        globals = new Globals(this);
        listaVeiculos = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            // The configuration supplies the service link, the credentials sent with each query
            // and the assistance phone; listaVeiculos supplies the rows to show.
            classeConfiguracaoAid = (ClasseConfiguracaoAid) getIntent().getSerializableExtra("ConfiguracaoAssistencia");
            // The CPF comes from stored user data, not from the Intent; carregarAdapterVeiculos
            // refuses to build the list when it is null.
            _cpfAssociado = globals.consultarDadosUsuario().getCpf();
            _repositorioAid = new AidRepositorio(this, classeConfiguracaoAid.getLinkAssistencia24Horas());
            listaVeiculos = (List<ClasseVeiculoDTO>) getIntent().getExtras().getSerializable("listaVeiculos");
            carregarAdapterVeiculos();
        } else {
            Toast.makeText(this, "Falha ao configurar os dados no modulo.", Toast.LENGTH_SHORT).show();
        }
    }

    // FUNÇÕES DE CONFIGURAR A TELA DA LISTA DE VEICULOS

    // FUNÇÃO PARA INFLAR AS VIEWS NA TELA COM OS VEICULOS
    private void carregarAdapterVeiculos(){
        // Builds the list only when a CPF is known, because the consultation sends it. Each row
        // tap is routed to veiculoSelecionado.
        try {
            if (_cpfAssociado != null){

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recycle_fragmento_lista_veiculos.setLayoutManager(layoutManager);

                AdapterVeiculosAid adapter = new AdapterVeiculosAid(this, listaVeiculos, new AdapterVeiculosAid.ListaAdapterVeiculoListener() {
                    @Override
                    public void Onclick(ClasseVeiculoDTO classeVeiculoDTO) {
                        veiculoSelecionado(classeVeiculoDTO);
                    }
                });

                recycle_fragmento_lista_veiculos.setAdapter(adapter);
                recycle_fragmento_lista_veiculos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else{
                Toast.makeText(this, "Erro ao configurar o modulo.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Erro ao carregar os dados do veículo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the tapped vehicle's ids and display text, then starts the remote query. The result
     * does not come back here; it arrives later through the bus event handler.
     */
    public void veiculoSelecionado(ClasseVeiculoDTO classeVeiculoDTO) {
        try {
            _veiculo_selecionado = classeVeiculoDTO;
            _id_associado = classeVeiculoDTO.getId_associado();
            _id_veiculo = classeVeiculoDTO.getId_veiculo();
            // Plate and model, as "ABC1D23 - Modelo"; this text is handed to the history adapter
            // for display.
            placa = classeVeiculoDTO.getPlaca() + " - " + classeVeiculoDTO.getModelo();
            consultarSituacoesAtendimento();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    // FUNÇÃO PARA FAZER A CONSULTA DOS ATENDIMENTOS DO ASSOCIADO
    public void consultarSituacoesAtendimento() {
        // The request carries getIdInterveniente and getSenhaAssociacao from the configuration,
        // the fixed function name fConsultarAtendimento and the member's CPF, but not the vehicle.
        // The answer is therefore keyed by plate, and montarLista does the filtering.
        try {
            ClasseConsultaAtendimento classeConsultaAtendimento = new ClasseConsultaAtendimento();
            classeConsultaAtendimento.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());
            classeConsultaAtendimento.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
            classeConsultaAtendimento.setFuncao("fConsultarAtendimento");
            classeConsultaAtendimento.setCpf(_cpfAssociado);

            _repositorioAid.consultaAtendimento(classeConsultaAtendimento);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // FUNÇÃO PARA TRATAR A RESPOSTA OBTIDA DA CONSULTA DOS ATENDIMENTOS
    @Retorno
    public void retornoConsultaAtendimento(ConsultaAtendimentoEvento evento) {
        // There are three outcomes. A set mensagemErro means the request failed, so a connection
        // message is shown. A false "success" shows the server's "msg" text. A true one keeps the
        // "msg" array and opens the history panel. A response lacking these keys throws and ends
        // in the generic toast.
        try {
            if (evento.mensagemErro == null) {
                if (evento.retornoConsultaAtendimento.get("success").getAsBoolean()) {
                    final JsonArray array = evento.retornoConsultaAtendimento.get("msg").getAsJsonArray();
                    _historicoAtendimento = _gson.fromJson(array, JsonArray.class);


                    abrirTelaHistorico();
                } else {
                    Toast.makeText(this, evento.retornoConsultaAtendimento.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Falha ao buscar veículo, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    // FUNÇÃO PARA IGUALAR OS VEICULOS DA RESPOSTA COM AQUELE SELECIONADO PELO USUARIO


    public void montarLista() {
        // Needs _historicoAtendimento, _veiculo_selecionado and txt_informacao already set;
        // abrirTelaHistorico assigns txt_informacao just before calling this.
        try {
            if (!_historicoAtendimento.isJsonNull()){
                // The first element must be an object keyed by the selected vehicle's plate, each
                // value being an array of records. An empty array or an absent plate is treated as
                // a vehicle with no records.
                if (_historicoAtendimento.size() > 0 && _historicoAtendimento.get(0).getAsJsonObject().has(_veiculo_selecionado.getPlaca())) {
                    listaFiltrada = _historicoAtendimento.get(0).getAsJsonObject().get(_veiculo_selecionado.getPlaca()).getAsJsonArray();
                } else {
                    listaFiltrada = new JsonArray();
                }
                listaAtendimento = new ArrayList<>();

                // For a msg of [{"ABC1D23":[{...},{...}]}] with that plate selected, the two
                // records become two ClasseConsulta items; any other plate gives an empty list.
                // Arrays.asList returns a fixed-size list.
                listaAtendimento = Arrays.asList(new Gson().fromJson(listaFiltrada, ClasseConsulta[].class));

                // An empty result makes the no-records text visible; the adapter is still
                // attached, just with no rows.
                if (listaAtendimento.size() == 0){
                    txt_informacao.setVisibility(View.VISIBLE);
                }

                abrirAdapterAtendimento();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Binds the records to the panel's list and passes placa and nome for the adapter to display.
     * Tapping a record calls atendimentoSelecionado.
     */
    private void abrirAdapterAtendimento() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            atendimentoRecicleView.setLayoutManager(linearLayoutManager);

            AdapterListaAtendimentos adapterListaAtendimentos = new AdapterListaAtendimentos(this, listaAtendimento, placa, nome, new AdapterListaAtendimentos.ListaAdapteratendimentosListener() {
                @Override
                public void Onclick(ClasseConsulta atendimento) {
                    atendimentoSelecionado(atendimento);
                }
            });

            atendimentoRecicleView.setAdapter(adapterListaAtendimentos);
            atendimentoRecicleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The view lookups must come before montarLista, which writes to txt_informacao and
     * atendimentoRecicleView from this panel. The vehicle list and its title are hidden so the
     * panel takes their place, and the panel is attached only at the end, after its list is
     * filled.
     */
    public void abrirTelaHistorico(){
        frameLayoutAssistenciaAidHistorico.setVisibility(View.VISIBLE);
        // Inflated with attachToRoot false, so the frame supplies layout params here while addView
        // at the end does the attaching.
        tela_historico = getLayoutInflater().inflate(R.layout.item_adapter_historico_aid, frameLayoutAssistenciaAidHistorico, false);
        btn_ligar_assistencia = tela_historico.findViewById(R.id.btn_ligar_assistencia);
        txt_informacao = tela_historico.findViewById(R.id.txt_informacao);
        atendimentoRecicleView = tela_historico.findViewById(R.id.atendimentoRecicleView);
        // Read from stored user data each time the panel opens.
        nome = globals.consultarDadosUsuario().getNome();
        montarLista();
        recycle_fragmento_lista_veiculos.setVisibility(View.GONE);
        txt_titulo_fragmento_veiculos.setVisibility(View.GONE);

        btn_ligar_assistencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertaTelefone();
            }
        });
        frameLayoutAssistenciaAidHistorico.addView(tela_historico);
    }

    /**
     * Asks for confirmation, then opens the dialer with the configured number prefilled.
     * ACTION_DIAL only fills in the number, and the user places the call from the dialer. Voltar
     * simply dismisses the dialog.
     */
    private void alertaTelefone() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Deseja fazer a ligação?");
            alert.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+classeConfiguracaoAid.getTelefoneAssistencia1()));
                    startActivity(callIntent);
                }
            });

            alert.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private void configurarToolbar() {
        try {
            // Needs the toolbar found in capturarComponentesTela; the navigation icon then behaves
            // like the back button.
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Registers this activity so retornoConsultaAtendimento, marked @Retorno, can receive
            // the consultation event; onStop undoes this with desRegistrar.
            BusProvider.registrar(this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen; the toolbar icon and a tapped record both end up here as well.
        super.onBackPressed();
        finish();
    }

    /**
     * Tapping a record closes the screen the same way as back.
     */
    public void atendimentoSelecionado(ClasseConsulta atendimento) {
        onBackPressed();
    }
}

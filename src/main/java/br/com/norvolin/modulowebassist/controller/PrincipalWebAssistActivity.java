/*
 * Runs a multi-screen request for 24-hour roadside assistance inside one activity by swapping
 * inflated layouts in and out of one container: vehicle choice, requester name and phone, event
 * type and service, origin and destination on a map, an optional checklist, then a summary that
 * submits. Server calls go through RepositorioWebAssist. Their results come back over the event
 * bus to the methods marked @Retorno, so the activity registers on the bus before each request.
 * Choices build up in shared fields and in two ClasseEventoAssistencia objects, which the
 * confirmation screen and enviarAssistencia24h read at the end.
 */
package br.com.norvolin.modulowebassist.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.adapter.AdapterLista;
import br.com.norvolin.modulowebassist.adapter.AdapterListaEnderecos;
import br.com.norvolin.modulowebassist.adapter.AdapterListaSimples;
import br.com.norvolin.modulowebassist.adapter.AdapterVeiculosWebAssist;
import br.com.norvolin.modulowebassist.dto.ClasseAssistenciaWebAssistDTO;
import br.com.norvolin.modulowebassist.dto.ClasseEnderecoAuxDTO;
import br.com.norvolin.modulowebassist.dto.ClasseEnderecoDTO;
import br.com.norvolin.modulowebassist.dto.ClasseNovoAtendimentoDTO;
import br.com.norvolin.modulowebassist.dto.ClassePerguntasDTO;
import br.com.norvolin.modulowebassist.dto.ClasseRespostaCheckListDTO;
import br.com.norvolin.modulowebassist.dto.ClasseRespostaDTO;
import br.com.norvolin.modulowebassist.dto.ClasseServicoDesejadoDTO;
import br.com.norvolin.modulowebassist.dto.ClasseTipoEventoDTO;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;
import br.com.norvolin.modulowebassist.objetodominio.ClasseEventoAssistencia;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.CheckListEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.DataCheckListEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.NovoAtendimentoEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.ServicosDesejadosEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.TipoEventoEvento;
import br.com.norvolin.modulowebassist.utils.WebAssistUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener only for the history icon in the toolbar; every other control in this
 * activity gets its own anonymous listener.
 */
public class PrincipalWebAssistActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Zoom level for camera moves on the map. It starts at 15, and the my-location button raises
     * it by one only while it is at most 15, so it tops out at 16.
     */
    private int zoomCamera = 15;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the answer to the location permission prompt.
     */
    private static final int ACCESS_LOCATION = 1;
    private Context _context;
    private Activity _activity;
    /**
     * Latest geocoder matches for an origin search; preencherDestino keeps its results in a local
     * list of the same name instead.
     */
    private List<Address> addressList = null;
    private RecyclerView recyclerEnderecos;
    private DividerItemDecoration dividerItemDecoration;
    private FrameLayout mMap;
    /**
     * Vehicle tapped in the list adapter's callback. It is null until a tap, and
     * validarSelecaoVeiculo refuses to advance while it is null. Its chassis feeds the service
     * query and its type id feeds the checklist filter.
     */
    private ClasseVeiculo _veiculo_selecionado;

    private Toolbar toolbar;
    private ViewGroup container_principal_fragmento;
    private AppCompatTextView txtTituloActivity, txt_associacao, txt_cnpj, txt_telefone_associacao;
    /**
     * Read from the launching intent's "ConfiguracaoWebAssist" extra in carregaTelaPrincipal.
     * Every repository call passes its login and password, and abrirTelaHistorico forwards it to
     * the history screen.
     */
    private ClasseConfiguracaoWebAssist configuracaoWebAssist;
    private Gson _gson;

    // Checklist
    private WebAssistUtils _webAssistUtils;
    private RepositorioWebAssist _repositorioWebAssist;
    /**
     * Event types from the server. Spinner position i maps to index i - 1 because position 0 is a
     * placeholder.
     */
    private List<ClasseTipoEventoDTO> _listaTipoEvento;
    private List<ClasseServicoDesejadoDTO> _listaServicoDesejado;
    /**
     * Full checklist, either freshly downloaded or read from the local cache, before it is
     * filtered by vehicle type and service.
     */
    private List<ClassePerguntasDTO> _listaCheckList;
    /**
     * Position in listaFiltroPerguntas of the top-level question on screen, and that list's size,
     * fixed when the checklist screen opens.
     */
    private int _indicePerguntaAtual, _totalPergunta;
    /**
     * Question on screen, either a top-level one or a sub-question; proximaPerguntaCheckList reads
     * it to build the answer.
     */
    private ClassePerguntasDTO _perguntaAtual;
    private List<ClasseRespostaDTO> _respostasAtuais;
    private ClasseRespostaDTO _respostaSelecionada;
    /**
     * Questions that apply to the chosen vehicle type and service. The origin/destination next
     * button fills it, and only the confirmation screen's back button clears it.
     */
    private List<ClassePerguntasDTO> listaFiltroPerguntas;
    /**
     * Answers collected in the order they were given; they are sent as the request's checklists.
     */
    private List<ClasseRespostaCheckListDTO> _listaChecklistRespondido;


    private Globals _globals;
    private Localizacao localizacaoLib;

    private AlertDialog.Builder _alert;
    /**
     * Descriptions and codes of the chosen event and service. The codes are reset to empty strings
     * whenever a spinner goes back to its placeholder, and they are what enviarAssistencia24h
     * sends. _dataChecklistServidor holds the server's checklist date until a download succeeds
     * and the date is saved.
     */
    private String _servicoSelecionado, _tipoEventoSelecionado, _codTipoEventoSelecionado,
            _codServicoSelecionado, _dataChecklistServidor;
    private Spinner spinnerEvento, spinerRespostaBoleana, spinnerServico;
    private List<String> listaEventos, listaServicos, listaDistancia, listaRespostas;
    private AppCompatTextView txtPergunta, txtResposta;
    private AdapterListaSimples adapterListaSimples;
    private ClasseAssociado _associado;
    private AppCompatImageView botaoHistorico, imagem_ok_evento, imagem_ok_servico, imagem_ok_nome,
            imagem_ok_telefone, imagem_ok_checklist;
    private AppCompatEditText edit_nome_local, edit_fone_local, editRespostaDescritiva;
    private AppCompatButton btn06_confirmacao, btn06_etapa_anterior, btn05ProximaPergunta;
    private AppCompatButton btn01_proximo_tela, btn02_proxima_etapa, btn02_etapa_anterior;
    private AppCompatButton btn03_proxima_etapa, btn03_etapa_anterior, btn04_proxima_etapa,
            btn04_etapa_anterior;
    private LinearLayoutCompat linear_informacoes, linearSpinnerResposta;

    //LIST VEICULOS
    private RecyclerView recicle_Lista_Veiculos;
    private AdapterVeiculosWebAssist adapterVeiculosWebAssist;
    private List<ClasseVeiculo> listaVeiculos;

    //ORIGEM E DESTINO
    private Double latitude, longitude;
    private GoogleMap mGoogleMap;
    private String localizacaoOrigem, localizacaoDestino;
    /**
     * local_destino_confirmacao shows the origin text on the map screen and localizcacaoDestino
     * shows the destination text.
     */
    private AppCompatTextView local_destino_confirmacao, localizcacaoDestino;
    private androidx.appcompat.widget.SearchView txt_Localizacao_Origem, txt_Localizacao_Destino;
    private AdapterListaEnderecos adapterListaEnderecos;
    private List<android.location.Address> listaEndereco;
    private ListView lista_endereco_destino, lista_distancia_destino;
    private ProgressBar progressEndereco;
    /**
     * Addresses currently chosen for origin and destination. Each pick replaces them with new
     * objects, and the map screen's next button copies them into the event objects.
     */
    private ClasseEndereco endDestino, endOrigem;

    //CHECKLIST
    private AppCompatRatingBar rating_stars;
    private ClasseRespostaCheckListDTO respostaAssociado;

    //AVALIAÇÃO SERVICO
    private ClasseEventoAssistencia eventoAssistencia;
    /**
     * Second event object, carrying only the destination. eventoAssistencia carries the vehicle,
     * associate, event, service and origin. The confirmation screen and the submission read both.
     */
    private ClasseEventoAssistencia eventoAssistenciaDestino;
    private SearchView searc_endereco;

    //VIEWS DA TELA
    private View tela_evento_servico, tela_nome_telefone, tela_origem_destino, tela_check_list,
            tela_confirmacao, tela_selecionar_veiculo;

    /**
     * Stack of pending sub-question lists. An answer with sub-questions pushes its list, the top
     * list is used from the front, and an emptied list is popped. Nested sub-questions are
     * therefore asked before the remaining siblings of their parent.
     */
    private List<List<ClassePerguntasDTO>> listaSubPerguntas;
    /**
     * Index of the top of listaSubPerguntas, or -1 when the stack is empty; it moves in step with
     * every push and pop.
     */
    private int _indiceSubPergunta = -1;
    private ClasseEndereco enderecoSelecionado;
    private StringBuilder endereco;
    private AppCompatTextView txt_resumo_evento, txt_resumo_servico, txt_resumo_placa_veiculo,
            txt_resumo_marca_modelo_veiculo, txt_resumo_origem, txt_resumo_destino;
    private AppCompatTextView txt_titulo_veiculos;

    public PrincipalWebAssistActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers, lists and address objects are created before capturarComponentesTela and
        // configurarComponentesTela run. configurarComponentesTela may start the vehicle screen at
        // once, and that screen needs _globals, _context and the repository. Any failure here only
        // shows a toast; the activity stays open.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_assistencia24h_web_assist);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _activity = new Activity();
            _globals = new Globals(this);
            _gson = new Gson();
            _context = getApplicationContext();
            // Repository bound to the base address from string resources; every server request in
            // this activity goes through this one instance.
            _repositorioWebAssist = new RepositorioWebAssist(_context, getResources().getString(R.string.ASSISTENCIA_WEBASSIST_LINK));
            localizacaoLib = new Localizacao(PrincipalWebAssistActivity.this);

            linear_informacoes = findViewById(R.id.linear_contato);
            listaEndereco = new ArrayList<>();
            listaDistancia = new ArrayList<>();
            _alert = new AlertDialog.Builder(PrincipalWebAssistActivity.this, R.style.CustomAlertDialog);
            dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            eventoAssistencia = new ClasseEventoAssistencia();
            eventoAssistenciaDestino = new ClasseEventoAssistencia();

            //Checklist
            _listaCheckList = new ArrayList<>();
            _webAssistUtils = new WebAssistUtils(this);
            listaFiltroPerguntas = new ArrayList<>();
            _respostaSelecionada = new ClasseRespostaDTO();
            _listaChecklistRespondido = new ArrayList<>();
            listaRespostas = new ArrayList<>();


            respostaAssociado = new ClasseRespostaCheckListDTO();
            endDestino = new ClasseEndereco();
            endOrigem = new ClasseEndereco();
            listaSubPerguntas = new ArrayList<>();


            // Views must be looked up before configurarComponentesTela puts the toolbar in place
            // and attaches listeners to them.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PrincipalWebAssistActivity.this, "Erro ao criar tela" + ex, Toast.LENGTH_SHORT).show();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);
            txt_telefone_associacao = (AppCompatTextView) findViewById(R.id.txtTelefoneAssistenciaMenuInferior);
            botaoHistorico = (AppCompatImageView) findViewById(R.id.botaoCustom);
            container_principal_fragmento = findViewById(R.id.frameLayoutAssistencia);
            txt_associacao = findViewById(R.id.txt_associacao);
            txt_cnpj = findViewById(R.id.txt_cnpj);
            txt_cnpj.setText(_globals.consultarDadosAssociacao().getCnpj());


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            // The navigation icon opens the leave-confirmation dialog instead of closing the
            // screen directly.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertaCancelarSolicitacao("inicio");
                }
            });
            //preencher titulo da toolbar
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_assistencia24h));
            txt_associacao.setText(_globals.consultarDadosAssociacao().getNome());
            txt_cnpj.setText(_globals.consultarDadosAssociacao().getCnpj());


            // The wizard starts only when the launching intent carries the configuration; without
            // it only the toolbar and the association header are set up.
            if (getIntent().hasExtra("ConfiguracaoWebAssist")) {
                carregaTelaPrincipal();
            }
            linear_informacoes.setVisibility(View.VISIBLE);
            botaoHistorico.setVisibility(View.VISIBLE);
            botaoHistorico.setImageDrawable(getResources().getDrawable(R.drawable.icone_historico));

            botaoHistorico.setOnClickListener(this);
            txt_telefone_associacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mostrarTelaTelefonesAssistencia();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void mostrarTelaTelefonesAssistencia() {
        try {
            UtilsMobile.apresentarModalTelefonesAssistenciaPadrao(PrincipalWebAssistActivity.this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CHAMA A TELA DE SELEÇÃO DO TIPO DE VEICULO
     */
    private void configurarTelaSelecionarVeiculo() {
        try {
            // Inflated fresh each time, but only added to the container by carregaTelaPrincipal
            // after its list and button are set up.
            tela_selecionar_veiculo = getLayoutInflater().inflate(R.layout.fragmento01_lista_veiculos, container_principal_fragmento, false);
            txt_titulo_veiculos = tela_selecionar_veiculo.findViewById(R.id.txt_titulo_fragmento_veiculos);
            recicle_Lista_Veiculos = (RecyclerView) tela_selecionar_veiculo.findViewById(R.id.recycle_fragmento_lista_veiculos);

            linear_informacoes.setVisibility(View.VISIBLE);
            // Removes the event/service screen in case the flow came back here from it; on the
            // first pass this field is still null.
            container_principal_fragmento.removeView(tela_evento_servico);
            btn01_proximo_tela = tela_selecionar_veiculo.findViewById(R.id.btn1_proximo_etapa);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CHAMA TELA DE SELEÇÃO DE EVENTO E SERVIÇOS
     */
    private void configurarTelaEventoServico() {
        try {
            // The view is added at once and listarTipoEvento is called next, so the progress bar
            // inside it shows while the event types load.
            tela_evento_servico = getLayoutInflater().inflate(R.layout.fragmento02_evento_servico, container_principal_fragmento, false);

            container_principal_fragmento.addView(tela_evento_servico);

            linear_informacoes.setVisibility(View.VISIBLE);

            spinnerEvento = tela_evento_servico.findViewById(R.id.spinnerEvento);
            spinnerServico = tela_evento_servico.findViewById(R.id.spinnerServico);
            btn02_proxima_etapa = tela_evento_servico.findViewById(R.id.btn2_proxima_etapa);
            btn02_etapa_anterior = tela_evento_servico.findViewById(R.id.btn2_etapa_anterior);
            imagem_ok_evento = tela_evento_servico.findViewById(R.id.imagem_ok_evento);
            imagem_ok_servico = tela_evento_servico.findViewById(R.id.imagem_ok_servico);
            listarTipoEvento();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * CHAMA A TELA DE INFORMAR NOME E TELEFONE
     */
    private void configurarTelaNomeTelefone() {
        try {
            // Inflated but not added yet. proximaEtapaNomeTelefone fills the fields and wires the
            // buttons before adding it.
            tela_nome_telefone = getLayoutInflater().inflate(R.layout.fragmento03_nome_telefone, container_principal_fragmento, false);
            linear_informacoes.setVisibility(View.VISIBLE);

            edit_nome_local = tela_nome_telefone.findViewById(R.id.edit_nome_local);
            edit_fone_local = tela_nome_telefone.findViewById(R.id.edit_fone_local);
            btn03_proxima_etapa = tela_nome_telefone.findViewById(R.id.btn3_proxima_etapa);
            btn03_etapa_anterior = tela_nome_telefone.findViewById(R.id.btn3_etapa_anterior);
            imagem_ok_nome = tela_nome_telefone.findViewById(R.id.imagem_ok_nome);
            imagem_ok_telefone = tela_nome_telefone.findViewById(R.id.imagem_ok_telefone);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CHAMA A TELA DE ORIGEM E DESTINO
     */
    private void configurarTelaOrigemDestino() {
        try {
            // Inflated once and kept, so the confirmation screen's back button can put the same
            // map screen back with its filled queries and listeners.
            if (tela_origem_destino == null) {
                tela_origem_destino = getLayoutInflater().inflate(R.layout.fragmento04_origem_destino, container_principal_fragmento, false);
            }

            // Hides the association contact strip so the map gets the space.
            linear_informacoes.setVisibility(View.GONE);
            local_destino_confirmacao = tela_origem_destino.findViewById(R.id.local_destino_confirmacao);
            mMap = tela_origem_destino.findViewById(R.id.mMap);
            btn04_proxima_etapa = tela_origem_destino.findViewById(R.id.btn4_proxima_etapa);
            btn04_etapa_anterior = tela_origem_destino.findViewById(R.id.btn4_etapa_anterior);
            recyclerEnderecos = tela_origem_destino.findViewById(R.id.recylerEnderecos);
            txt_Localizacao_Origem = tela_origem_destino.findViewById(R.id.txt_Localizacao_Origem);
            txt_Localizacao_Origem.setQueryHint("Endereço de origem...");
            txt_Localizacao_Destino = tela_origem_destino.findViewById(R.id.txt_Localizacao_Destino);
            txt_Localizacao_Destino.setQueryHint("Endereço de destino...");
            localizcacaoDestino = tela_origem_destino.findViewById(R.id.localizcacaoDestino);

            progressEndereco = tela_origem_destino.findViewById(R.id.progress_endereco);

        } catch (Exception ex) {
            Toast.makeText(PrincipalWebAssistActivity.this, "Erro ao montar a tela de Origem e Destino por" + ex, Toast.LENGTH_SHORT).show();
        }
    }

    private void configuraTelaCheckList() {
        try {
            // A fresh checklist layout on each entry. proximaEtapaCheckLista wires it and adds it
            // after the first question is shown.
            tela_check_list = getLayoutInflater().inflate(R.layout.fragmento05_check_list, container_principal_fragmento, false);

            txtPergunta = tela_check_list.findViewById(R.id.txtPergunta);
            txtResposta = tela_check_list.findViewById(R.id.txtResposta);
            editRespostaDescritiva = tela_check_list.findViewById(R.id.editRespostaDescritiva);
            btn05ProximaPergunta = tela_check_list.findViewById(R.id.botaoProximaPergunta);
            spinerRespostaBoleana = tela_check_list.findViewById(R.id.spinnerRespostaBoleana);
            linearSpinnerResposta = tela_check_list.findViewById(R.id.linearSpinnerResposta);
            imagem_ok_checklist = tela_check_list.findViewById(R.id.imagem_ok_checklist);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CHAMA TELA CONFIRMAÇÃO
     */
    private void configurarTelaConfirmacao() {
        try {
            tela_confirmacao = getLayoutInflater().inflate(R.layout.fragmento06_confirmacao, container_principal_fragmento, false);

            txt_resumo_evento = tela_confirmacao.findViewById(R.id.txt_resumo_evento);
            txt_resumo_servico = tela_confirmacao.findViewById(R.id.txt_resumo_servico);
            txt_resumo_placa_veiculo = tela_confirmacao.findViewById(R.id.txt_resumo_placa_veiculo);
            txt_resumo_marca_modelo_veiculo = tela_confirmacao.findViewById(R.id.txt_resumo_marca_modelo_veiculo);
            txt_resumo_origem = tela_confirmacao.findViewById(R.id.txt_resumo_origem);
            txt_resumo_destino = tela_confirmacao.findViewById(R.id.txt_resumo_destino);
            rating_stars = tela_confirmacao.findViewById(R.id.rating_stars);
            btn06_confirmacao = tela_confirmacao.findViewById(R.id.btn_confirmacao);
            btn06_etapa_anterior = tela_confirmacao.findViewById(R.id.btn6_etapa_anterior);

            // The summary reads the vehicle and origin from eventoAssistencia and the destination
            // from eventoAssistenciaDestino, so the map screen's next button must have set both. A
            // missing part throws, and the labels stay partly filled.
            txt_resumo_evento.setText(eventoAssistencia.getEvento());
            txt_resumo_servico.setText(eventoAssistencia.getServico());
            txt_resumo_placa_veiculo.setText(eventoAssistencia.getVeiculo().getPlaca());
            txt_resumo_marca_modelo_veiculo.setText(String.format("%s - %s", eventoAssistencia.getVeiculo().getMarca(), eventoAssistencia.getVeiculo().getModelo()));
            // Origin reads "street, number - district, city". String.format prints a null field as
            // the text null.
            txt_resumo_origem.setText(String.format("%s, %s - %s, %s", eventoAssistencia.getOrigem().getLogradouro(), eventoAssistencia.getOrigem().getNumero(), eventoAssistencia.getOrigem().getBairro(), eventoAssistencia.getOrigem().getCidade()));
            txt_resumo_destino.setText(String.format("%s, %s - %s, %s", eventoAssistenciaDestino.getDestino().getLogradouro(), eventoAssistenciaDestino.getDestino().getNumero(), eventoAssistenciaDestino.getDestino().getBairro(), eventoAssistenciaDestino.getDestino().getCidade()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * METODOS DA TELA DE SELECIONAR VEICULOS
     */
    private void carregaTelaPrincipal() {
        try {
            configurarTelaSelecionarVeiculo();
            txt_titulo_veiculos.setText(R.string.texto_pergunta_veiculo);
            btn01_proximo_tela.setText("Próximo");

            // The configuration is read here, so the login used by later requests exists only once
            // the vehicle screen has been built.
            configuracaoWebAssist = (ClasseConfiguracaoWebAssist) getIntent().getSerializableExtra("ConfiguracaoWebAssist");

            _associado = _globals.consultarDadosUsuario();

            if (_associado != null) {
                if (_associado.getListaVeiculos() != null) {
                    for (int i = 0; i < _associado.getListaVeiculos().size(); i++) {
                        // listaVeiculos ends up as a new ArrayList copy of the associate's
                        // vehicles, so the adapter does not hold the stored list itself.
                        listaVeiculos = new ArrayList<>(_associado.getListaVeiculos());
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PrincipalWebAssistActivity.this);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

                    recicle_Lista_Veiculos.setLayoutManager(linearLayoutManager);

                    // The tapped vehicle is kept for validarSelecaoVeiculo and later for the
                    // service query and the checklist filter.
                    adapterVeiculosWebAssist = new AdapterVeiculosWebAssist(_context, listaVeiculos, new AdapterVeiculosWebAssist.ListaAdapterVeiculoListener() {
                        @Override
                        public void onClickAtOKButton(ClasseVeiculo dadosVeiculo) {
                            _veiculo_selecionado = dadosVeiculo;
                        }
                    });

                    recicle_Lista_Veiculos.setAdapter(adapterVeiculosWebAssist);
                }
            } else
                Toast.makeText(_context, "Erro ao configurar o modulo.", Toast.LENGTH_SHORT).show();

            btn01_proximo_tela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validarSelecaoVeiculo(v);
                }
            });

            // Added last so the list and button are ready when the screen appears. The name/phone
            // back button also calls this method to rebuild the screen.
            container_principal_fragmento.addView(tela_selecionar_veiculo);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * METODO QUE VALIDA O VEICULO SELECIONADO
     *
     * @param v botão próximo tela de evento e serviço
     */

    private void validarSelecaoVeiculo(View v) {
        try {
            if (_veiculo_selecionado == null || _veiculo_selecionado.equals(""))
                Toast.makeText(PrincipalWebAssistActivity.this, "Favor selecionar um veiculo", Toast.LENGTH_SHORT).show();

            else {
                // The next screen is built first and the vehicle is stored in eventoAssistencia
                // afterwards; the summary and the submission read it from there.
                container_principal_fragmento.removeView(tela_selecionar_veiculo);
                proximaEtapaNomeTelefone(v);
                eventoAssistencia.setVeiculo(_veiculo_selecionado);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * RECUPERA VEICULO SELECIONADO DA TELA DE SELEÇÃO
     *
     * @param veiculoSelecionado dados do veiculo
     */
    public void veiculoSelecionado(ClasseVeiculo veiculoSelecionado) {
        try {
            _veiculo_selecionado = veiculoSelecionado;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * METODOS DA TELA DE EVENTOS E SERVIÇOS
     */
    public void proximaEtapaEventoServico(View v) {
        // Both requests start together. Event types fill the first spinner, and the checklist
        // version check decides whether the checklist must be downloaded before the map screen
        // filters it.
        try {
            configurarTelaEventoServico();
            listarUltimaVersao();


            // Back returns to the name/phone screen, which is rebuilt from the associate's stored
            // data, so any edits made there earlier are replaced.
            btn02_etapa_anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    container_principal_fragmento.removeView(tela_evento_servico);
                    proximaEtapaNomeTelefone(view);
                }
            });
            btn02_proxima_etapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The selected text is compared with the placeholder strings, and two
                        // service placeholder spellings are accepted. If the service spinner is
                        // empty, getSelectedItem returns null and the catch below shows its toast.
                        if (spinnerEvento.getSelectedItem().toString().equals("Selecione evento..."))
                            Toast.makeText(_context, "Selecione um evento.", Toast.LENGTH_SHORT).show();

                        else {
                            if (spinnerServico.getSelectedItem().toString().equals("Selecione o serviço") || spinnerServico.getSelectedItem().toString().equals("Selecione o serviço...")) {
                                Toast.makeText(_context, "Selecione um serviço.", Toast.LENGTH_SHORT).show();
                            } else {
                                container_principal_fragmento.removeView(tela_evento_servico);

                                // The descriptions are taken from the spinners here; the matching
                                // codes were already set by the spinner listeners.
                                _tipoEventoSelecionado = spinnerEvento.getSelectedItem().toString();
                                _servicoSelecionado = spinnerServico.getSelectedItem().toString();

                                eventoAssistencia.setEvento(_tipoEventoSelecionado);
                                eventoAssistencia.setServico(_servicoSelecionado);

                                proximaEtapaOrigemDestino(view);

                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(PrincipalWebAssistActivity.this._context, "Erro ao selecionar evento/serviços.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void listarTipoEvento() {
        try {
            // Registers on the bus before the request so the TipoEventoEvento result reaches the
            // overload below, which hides the progress bar again.
            tela_evento_servico.findViewById(R.id.progress_evento_servico).setVisibility(View.VISIBLE);
            BusProvider.registrar(this);
            _repositorioWebAssist.listarTipoEvento(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Retorno da listagem dos tipos de evento
     *
     * @param tipoEvento
     */
    @Retorno
    public void listarTipoEvento(TipoEventoEvento tipoEvento) {
        // Every bus result in this activity has one shape: a transport error in mensagemErro, or a
        // JSON body in which codRetorno 1 with an empty mensagemErro means success and the data
        // sits under result. Here result.eventos becomes _listaTipoEvento. For example, codRetorno
        // 1 with a non-empty mensagemErro still counts as failure, and that text is shown.
        try {
            tela_evento_servico.findViewById(R.id.progress_evento_servico).setVisibility(View.INVISIBLE);
            if (tipoEvento.mensagemErro == null) {
                String mensagemErro = tipoEvento.retornoTipoEvento.get("mensagemErro").getAsString();
                if (tipoEvento.retornoTipoEvento.get("codRetorno").getAsInt() == 1 && mensagemErro.equals("")) {
                    JsonObject result = tipoEvento.retornoTipoEvento.get("result").getAsJsonObject();
                    // Arrays.asList gives a fixed-size list; it is only read afterwards.
                    _listaTipoEvento = Arrays.asList(_gson.fromJson(result.get("eventos"), ClasseTipoEventoDTO[].class));
                    carregarSpinnerTipoEvento(); // Carrega o spinner

                } else {
                    Toast.makeText(_context, mensagemErro, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(_context, tipoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // Any parsing problem, such as a missing key, ends in this generic toast.
            Toast.makeText(_context, "Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    //evento que recebera chamada de verificacao de versão check-list
    private void listarUltimaVersao() {
        try {
            BusProvider.registrar(this);
            _repositorioWebAssist.listarUltimaVersaoComLogin(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoUltimaVersaoChecklist(DataCheckListEvento retornoDataCheckList) {
        // Compares the server's checklist date with the local one through atualizarDadosCheckList.
        // When that reports a change, the checklist is downloaded; otherwise the cached copy is
        // loaded. The date is saved only in listarCheckList after a successful download, so the
        // stored date changes only together with the stored questions.
        try {
            if (retornoDataCheckList.mensagemErro == null) {
                String mensagemErro = retornoDataCheckList.retornoDataChecklist.get("mensagemErro").getAsString();
                if (retornoDataCheckList.retornoDataChecklist.get("codRetorno").getAsInt() == 1 && mensagemErro.equals("")) {
                    //data da última versão do checklist no servidor.
                    _dataChecklistServidor = retornoDataCheckList.retornoDataChecklist.get("result").getAsJsonObject().get("dataUltimaVersao").getAsString();
                    boolean atualiza_checklist = _webAssistUtils.atualizarDadosCheckList(_dataChecklistServidor);
                    if (atualiza_checklist) {
                        listarChecklist();
                    } else {
                        _listaCheckList = _webAssistUtils.consultarCheckList();
                    }

                } else {
                    Toast.makeText(_context, mensagemErro, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(_context, retornoDataCheckList.mensagemErro, Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(_context, "Falha ao consultar data do último Checklist. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    public void listarChecklist() {
        try {
            BusProvider.registrar(this);
            _repositorioWebAssist.listarChecklist(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Retorno
    public void listarCheckList(CheckListEvento retornoCheckList) {
        // Questions come from result.perguntas. The raw JSON array is cached first and the server
        // date is stored after it, so the cache and its date stay matched.
        try {
            if (retornoCheckList.mensagemErro == null) {
                String mensagemErro = retornoCheckList.retornoChecklist.get("mensagemErro").getAsString();
                if (retornoCheckList.retornoChecklist.get("codRetorno").getAsInt() == 1 && mensagemErro.equals("")) {
                    JsonObject resultado = retornoCheckList.retornoChecklist.get("result").getAsJsonObject();
                    JsonArray listaCheckList = resultado.get("perguntas").getAsJsonArray();
                    _listaCheckList = Arrays.asList(_gson.fromJson(listaCheckList, ClassePerguntasDTO[].class));
                    _webAssistUtils.gravarCheckList(listaCheckList);
                    _webAssistUtils.gravarDataUltimoCheckList(_dataChecklistServidor);
                } else {
                    Toast.makeText(_context, mensagemErro, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(_context, retornoCheckList.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(_context, "Falha ao consultar Checklist. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /*
        Esse método irá carregar o spinner inicial, que será os tipos de eventos para assistencia 24h.
     */
    private void carregarSpinnerTipoEvento() {
        try {
            // Position 0 is the placeholder, so position i corresponds to _listaTipoEvento.get(i -
            // 1); for example, position 2 is the second event type.
            List<String> eventos = new ArrayList<>();
            eventos.add("Selecione evento...");
            for (int i = 0; i < _listaTipoEvento.size(); i++) {
                eventos.add(_listaTipoEvento.get(i).getDescricao());
            }
            // após inserir os itens na lista, adicionamos ao adapter personalizado e carregamos o Spinner
            AdapterLista adapterLista = new AdapterLista(PrincipalWebAssistActivity.this, eventos);
            spinnerEvento.setAdapter(adapterLista);

            // Every selection first empties the service list and its spinner and clears the chosen
            // service, so a service chosen under another event type does not stay selected.
            spinnerEvento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    _listaServicoDesejado = new ArrayList<>();
                    carregarSpinnerServicos();
                    _codServicoSelecionado = "";
                    _servicoSelecionado = "";

                    if (i > 0) {
                        imagem_ok_evento.setColorFilter(getResources().getColor(R.color.cor_verde));

                        _codTipoEventoSelecionado = _listaTipoEvento.get(i - 1).getId();
                        _tipoEventoSelecionado = _listaTipoEvento.get(i - 1).getDescricao();

                        // Garantir valores obrigatórios
                        if (!_associado.getCpf().isEmpty() && !_veiculo_selecionado.getChassi().isEmpty()) {
                            //lista os servicos disponiveis de acordo com cpf, chassi e tipo de evento
                            listarServicosDesejados(_associado.getCpf(), _veiculo_selecionado.getChassi(), _codTipoEventoSelecionado);
                            // The service spinner is rebuilt here from the current list; the
                            // fetched services are loaded into it by
                            // listarServicosDesejados(ServicosDesejadosEvento).
                            carregarSpinnerServicos();
                        } else {
                            Toast.makeText(_context, "Favor selecionar a placa do veículo!", Toast.LENGTH_LONG).show();
                            spinnerEvento.setSelection(0);
                            _codTipoEventoSelecionado = "";
                            _tipoEventoSelecionado = "";
                        }
                    } else {
                        imagem_ok_evento.setColorFilter(getResources().getColor(R.color.cor_cinza));
                        imagem_ok_servico.setColorFilter(getResources().getColor(R.color.cor_cinza));
                        // carregarSpinnerServicos at the top of this listener has just created
                        // listaServicos, so it is not null when it is cleared here.
                        listaServicos.clear();
                        AdapterLista adapterServicos = new AdapterLista(_context, listaServicos);
                        spinnerServico.setAdapter(adapterServicos);
                        _codTipoEventoSelecionado = "";
                        _tipoEventoSelecionado = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
        Esse serviço recebe como parâmetros, CPF, CHASSI, CODIGO_TIPO_EVENTO.
     */
    public void listarServicosDesejados(String documento, String chassi, String codTipoEvento) {
        try {
            tela_evento_servico.findViewById(R.id.progress_evento_servico).setVisibility(View.VISIBLE);
            BusProvider.registrar(this);
            // The repository takes chassis, document and event code in that order, which differs
            // from this method's parameter order.
            _repositorioWebAssist.listarServicos(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit(), chassi, documento, codTipoEvento);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void listarServicosDesejados(ServicosDesejadosEvento servicos) {
        // On success result.servicos replaces _listaServicoDesejado and reloads the spinner. An
        // empty list only shows a toast. Any failure resets the event spinner to its placeholder,
        // whose listener then clears the services and the codes.
        try {
            tela_evento_servico.findViewById(R.id.progress_evento_servico).setVisibility(View.INVISIBLE);
            if (servicos.mensagemErro == null) {
                String mensagemErro = servicos.retornoServicosDesejados.get("mensagemErro").getAsString();
                if (servicos.retornoServicosDesejados.get("codRetorno").getAsInt() == 1 && mensagemErro.equals("")) {
                    JsonObject result = servicos.retornoServicosDesejados.get("result").getAsJsonObject();
                    _listaServicoDesejado = Arrays.asList(_gson.fromJson(result.get("servicos"), ClasseServicoDesejadoDTO[].class));
                    if (_listaServicoDesejado.size() > 0) {
                        carregarSpinnerServicos(); // Carrega o spinner com serviços
                    } else {
                        Toast.makeText(PrincipalWebAssistActivity.this, "Nenhum serviço encontrado.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Only errors whose text contains "encontrado" get the friendlier message;
                    // other errors reset the spinner without a toast.
                    if (servicos.retornoServicosDesejados.get("mensagemErro").getAsString().contains("encontrado")) {
                        Toast.makeText(_context, "Veículo não encontrado ou usuário sem serviço disponível.", Toast.LENGTH_LONG).show();
                    }
                    spinnerEvento.setSelection(0);
                }
            } else {
                if (servicos.retornoServicosDesejados.get("mensagemErro").getAsString().contains("encontrado")) {
                    Toast.makeText(_context, "Veículo não encontrado ou usuário sem serviço disponível.", Toast.LENGTH_LONG).show();
                }
                spinnerEvento.setSelection(0);
            }
        } catch (Exception ex) {
            // If the payload cannot be read, the event's own error text is shown and the event
            // spinner is reset.
            Toast.makeText(_context, servicos.mensagemErro, Toast.LENGTH_LONG).show();
            spinnerEvento.setSelection(0);
        }
    }

    /*
        Esse método irá carregar o spinner inicial, que será os Serviços disponiveis por meio do cpf,chassi da pessoa junto com seu tipo de evento.
     */
    private void carregarSpinnerServicos() {
        try {
            // The placeholder is added only when services exist. With an empty list the spinner
            // has no items; with services, position i maps to _listaServicoDesejado.get(i - 1).
            listaServicos = new ArrayList<>();
            if (_listaServicoDesejado.size() > 0) {
                listaServicos.add("Selecione o serviço");
            }
            for (int i = 0; i < _listaServicoDesejado.size(); i++) {
                listaServicos.add(_listaServicoDesejado.get(i).getDescricao());
            }

            // após inserir os itens na lista, adicionamos ao adapter personalizado e carregamos o Spinner
            AdapterLista adapterLista = new AdapterLista(PrincipalWebAssistActivity.this, listaServicos);
            spinnerServico.setAdapter(adapterLista);

            spinnerServico.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    if (i > 0) {
                        if (!spinnerServico.getParent().toString().equals("Selecione o serviço")) {
                            imagem_ok_servico.setColorFilter(getResources().getColor(R.color.cor_verde));
                        } else {
                            imagem_ok_servico.setColorFilter(getResources().getColor(R.color.cor_cinza));
                        }

                        // verifica se os outros campos estão preenchidos
                        if (_codTipoEventoSelecionado.isEmpty() && _codServicoSelecionado.equals("")) {
                            Toast.makeText(_context, "Favor selecionar o campo Evento!", Toast.LENGTH_LONG).show();
                        } else {
                            _codServicoSelecionado = _listaServicoDesejado.get(i - 1).getId();
                            _servicoSelecionado = _listaServicoDesejado.get(i - 1).getDescricao();
                        }
                    } else {
                        _codServicoSelecionado = "";
                        _servicoSelecionado = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * MÉTODOS DA TELA DE NOME E TELEFONE
     */
    public void proximaEtapaNomeTelefone(View v) {
        try {
            configurarTelaNomeTelefone();
            // Name and phone are prefilled from the logged-in associate every time this screen is
            // built.
            edit_nome_local.setText(_associado.getNome());

            // The mask watcher is attached before setText so the prefilled number passes through
            // it. The digits are the DDD plus the cell number with its dash removed: "11" +
            // "91234-5678" becomes "11912345678" before masking.
            edit_fone_local.addTextChangedListener(UtilsMobile.formatarMascara(edit_fone_local, "(##)#####-####"));
            edit_fone_local.setText(UtilsMobile.mascaraTelefoneBR(_associado.getDdd_celular() + _associado.getTelefone_celular().replace("-", "")));
            tela_nome_telefone.findViewById(R.id.progress_nome_telefone).setVisibility(View.INVISIBLE);

            edit_nome_local.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Uses the whole field length, so the icon stays green while the name still
                    // has text.
                    if (charSequence.length() > 0) {
                        imagem_ok_nome.setColorFilter(getResources().getColor(R.color.cor_verde));
                    } else {
                        imagem_ok_nome.setColorFilter(getResources().getColor(R.color.cor_cinza));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            edit_fone_local.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The full mask "(##)#####-####" is 14 characters long, so more than 12 means
                    // at least 13 characters, mask included. validarCampos uses the same
                    // 13-character limit.
                    if (edit_fone_local.getText().length() > 12) {
                        imagem_ok_telefone.setColorFilter(getResources().getColor(R.color.cor_verde));
                    } else {
                        imagem_ok_telefone.setColorFilter(getResources().getColor(R.color.cor_cinza));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            btn03_etapa_anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back rebuilds the vehicle screen from scratch; the vehicle tapped before
                    // stays in _veiculo_selecionado.
                    container_principal_fragmento.removeView(tela_nome_telefone);
                    carregaTelaPrincipal();
                }
            });

            btn03_proxima_etapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validarCampos()) {
                        tela_nome_telefone.findViewById(R.id.progress_nome_telefone).setVisibility(View.VISIBLE);
                        container_principal_fragmento.removeView(tela_nome_telefone);
                        // Leaving this screen stores the logged-in associate on eventoAssistencia
                        // before the event/service screen is built.
                        eventoAssistencia.setAssociado(_globals.consultarDadosUsuario());
                        proximaEtapaEventoServico(v);
                    }
                }
            });

            // esse campo vem preenchido com dados do associado
            if (edit_nome_local.getText().length() > 0) {
                imagem_ok_nome.setColorFilter(getResources().getColor(R.color.cor_verde));
            }
            if (edit_fone_local.getText().length() > 12) {
                imagem_ok_telefone.setColorFilter(getResources().getColor(R.color.cor_verde));
            }
            container_principal_fragmento.addView(tela_nome_telefone);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PrincipalWebAssistActivity.this, "Erro ao proseguir a tela do endereço", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MÉTODOS DA TELA DE ORIGEM E DESTINO
     */
    public void proximaEtapaOrigemDestino(View v) {
        try {
            // The progress bar of tela_nome_telefone is used here, so the name/phone screen must
            // have been built before this step.
            tela_nome_telefone.findViewById(R.id.progress_nome_telefone).setVisibility(View.INVISIBLE);

            configurarTelaOrigemDestino();
            // A new Localizacao supplies the current position and, when it can resolve one, its
            // address. Latitude and longitude are read even when the address is missing.
            localizacaoLib = new Localizacao(PrincipalWebAssistActivity.this);
            latitude = localizacaoLib.getLatitude();
            longitude = localizacaoLib.getLongitude();
            if (localizacaoLib.getEndereco() != null) {
                // The query text is "street, number, district-state", with missing parts as empty
                // text. For example, street "Rua A", no number, district "Centro" and state "SP"
                // give "Rua A, , Centro-SP". Passing false means no search is submitted.
                txt_Localizacao_Origem.setQuery((localizacaoLib.getEndereco().getLogradouro() != null ? localizacaoLib.getEndereco().getLogradouro() : "") + ", " + (localizacaoLib.getEndereco().getNumero() != null ? localizacaoLib.getEndereco().getNumero() : "") + ", " + (localizacaoLib.getEndereco().getBairro() != null ? localizacaoLib.getEndereco().getBairro() : "") + "-" + (localizacaoLib.getEndereco().getEstado() != null ? localizacaoLib.getEndereco().getEstado() : ""), false);
                endOrigem = new ClasseEndereco();
                endOrigem.setLogradouro(localizacaoLib.getEndereco().getLogradouro());
                endOrigem.setBairro(localizacaoLib.getEndereco().getBairro());
                endOrigem.setCidade(localizacaoLib.getEndereco().getCidade());
                endOrigem.setEstado(localizacaoLib.getEndereco().getEstado());
                endOrigem.setNumero(localizacaoLib.getEndereco().getNumero());
                endOrigem.setLatitude(localizacaoLib.getEndereco().getLatitude());
                endOrigem.setLongitude(localizacaoLib.getEndereco().getLongitude());

                eventoAssistencia.setOrigem(endOrigem);
            } else {
                // Without a resolved address, endOrigem keeps its earlier value and the user must
                // search for the origin.
                Toast.makeText(_context, "Sinal de GPS fraco.", Toast.LENGTH_SHORT).show();
            }

            progressEndereco.setVisibility(View.INVISIBLE);
            local_destino_confirmacao.setText(txt_Localizacao_Origem.getQuery().toString());
            // verificarGps may ask for the permission. configuraMapa loads the map asynchronously,
            // so mGoogleMap stays null until its callback runs.
            verificarGps();
            configuraMapa();

            txt_Localizacao_Origem.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // The typed origin is geocoded only on submit; returning false lets the
                    // SearchView run its default submit handling as well.
                    preencherOrigem();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each change shows the progress bar; a finished search or a pick hides it
                    // again.
                    progressEndereco.setVisibility(View.VISIBLE);

                    return false;
                }

            });

            txt_Localizacao_Destino.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    preencherDestino();

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    progressEndereco.setVisibility(View.VISIBLE);

                    return false;
                }
            });

            btn04_etapa_anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container_principal_fragmento.removeView(tela_origem_destino);

                    // Back rebuilds the event/service screen and reloads both lists from the
                    // server, so the event and service must be chosen again.
                    proximaEtapaEventoServico(v);
                }
            });

            btn04_proxima_etapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks that both search fields hold text and that a destination address was
                    // chosen from the list.
                    if (txt_Localizacao_Destino.getQuery().length() <= 0 || txt_Localizacao_Origem.getQuery().length() <= 0 || endDestino.getLogradouro() == null) {

                        Toast.makeText(_context, "Favor preencha os campors endereço origem/destino corretamente.", Toast.LENGTH_SHORT).show();
                    } else {

                        // Keeps the questions whose vehicle types contain the vehicle's type id as
                        // text and whose services contain the chosen service code. With none left,
                        // the checklist screen is skipped.
                        for (int i = 0; i < _listaCheckList.size(); i++) {

                            if (_listaCheckList.get(i).getTiposVeiculo().contains(String.valueOf(_veiculo_selecionado.getId_Tipo_Veiculo())) && _listaCheckList.get(i).getServicos().contains(_codServicoSelecionado)) {
                                listaFiltroPerguntas.add(_listaCheckList.get(i));
                            }
                        }
                        // Both branches store origin and destination the same way; they differ
                        // only in which screen comes next.
                        if (listaFiltroPerguntas.size() > 0) {
                            eventoAssistencia.setOrigem(endOrigem);
                            eventoAssistenciaDestino.setDestino(endDestino);
                            container_principal_fragmento.removeView(tela_origem_destino);
                            proximaEtapaCheckLista(v);
                        } else {
                            eventoAssistencia.setOrigem(endOrigem);
                            eventoAssistenciaDestino.setDestino(endDestino);
                            container_principal_fragmento.removeView(tela_origem_destino);
                            proximaEtapaConfirmacao();
                        }
                    }
                }
            });

            container_principal_fragmento.addView(tela_origem_destino);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PrincipalWebAssistActivity.this, "Erro ao pegar a localização do seu dispositivo, habilite-a, e tente novamente", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * METODO QUE FAZ A CONVERSÃO DE UM ENDEREÇO PARA COORDENADA DESEJADO PELO CLIENTE
     */
    private void preencherDestino() {
        // Geocodes the typed destination into up to four candidate addresses shown in the shared
        // recycler. The adapter receives the destination SearchView together with the results.
        localizacaoDestino = txt_Localizacao_Destino.getQuery().toString();
        // mGoogleMap is used here without a null check, so this needs the map callback to have run
        // already.
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        if (localizacaoDestino != null || localizacaoOrigem.equals("")) {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault()); // pegando endereços de localização exemplo: (Rua Paralelepídos,102, São Paulo)
            List<Address> addressList = null;

            try {
                listaEndereco.clear();
                // getFromLocationName asks for at most 4 matches. It can throw IOException when
                // the geocoding service cannot be reached, and the catch below reports that.
                addressList = geocoder.getFromLocationName(localizacaoDestino, 4); // converta endereço para latitude e Longitude
                // With no matches, nothing in the recycler changes and the progress bar stays
                // visible.
                if (addressList.size() > 0) {
                    listaEndereco.addAll(addressList);
                    // The divider is removed before it is added again, because RecyclerView would
                    // otherwise stack one more divider on each search.
                    recyclerEnderecos.removeItemDecoration(dividerItemDecoration);
                    recyclerEnderecos.addItemDecoration(dividerItemDecoration);
                    recyclerEnderecos.setHasFixedSize(true);
                    recyclerEnderecos.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
                    adapterListaEnderecos = new AdapterListaEnderecos(PrincipalWebAssistActivity.this, listaEndereco, localizacaoLib, txt_Localizacao_Destino);
                    recyclerEnderecos.setAdapter(adapterListaEnderecos);
                    adapterListaEnderecos.atualizarItens(listaEndereco); // atualizo a lista
                    progressEndereco.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressEndereco.setVisibility(View.INVISIBLE);
                Toast.makeText(_context, "Falha ao buscar endereço. Verifique sua conexão e tente novamente.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * MÉTODO RESPONSÁVEL POR CONVERTER A COORDENADA DA PRÓPRIA LOCALIZAÇÃO À NÍVEL DE ENDEREÇO
     */
    private void preencherOrigem() {
        // Follows the same steps as preencherDestino for the origin field. The difference is that
        // matches go into the addressList field and the origin label on the map screen is updated
        // as soon as matches arrive.
        localizacaoOrigem = txt_Localizacao_Origem.getQuery().toString();
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        if (localizacaoOrigem != null || localizacaoOrigem.equals("")) {

            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault()); // pegando endereços de localização exemplo: (Rua Paralelepídos,102, São Paulo)
            try {
                addressList = geocoder.getFromLocationName(localizacaoOrigem, 4); // converta endereço para latitude e Longitude
                // Previous matches are cleared only after the geocoder returns, so a failed lookup
                // leaves the old list on screen.
                listaEndereco.clear(); // Limpo os dados anteriores


                if (addressList.size() > 0) {
                    listaEndereco.addAll(addressList); // Caso tenha endereços na lista
                    //LISTA O ENDEREÇO CONFORME OS DADOS DA LOCALIZAÇÃO
                    recyclerEnderecos.removeItemDecoration(dividerItemDecoration);
                    recyclerEnderecos.addItemDecoration(dividerItemDecoration);
                    recyclerEnderecos.setHasFixedSize(true);
                    recyclerEnderecos.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));

                    adapterListaEnderecos = new AdapterListaEnderecos(PrincipalWebAssistActivity.this, listaEndereco, localizacaoLib, txt_Localizacao_Origem);
                    recyclerEnderecos.setAdapter(adapterListaEnderecos); // Atualizo minha lista adapter

                    adapterListaEnderecos.atualizarItens(listaEndereco); // atualizo a lista
                    local_destino_confirmacao.setText(txt_Localizacao_Origem.getQuery().toString());
                    progressEndereco.setVisibility(View.INVISIBLE);

                }

            } catch (Exception e) {
                e.printStackTrace();
                progressEndereco.setVisibility(View.INVISIBLE);
                Toast.makeText(_context, "Falha ao buscar endereço. Verifique sua conexão e tente novamente.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * CONFIGURANDO TELA DE CHECKLIST
     */
    public void proximaEtapaCheckLista(View v) {
        try {

            configuraTelaCheckList();

            spinerRespostaBoleana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                    // Reset first so that a placeholder selection leaves no old answer behind;
                    // answer position i maps to _respostasAtuais.get(i - 1).
                    _respostaSelecionada = null;
                    if (i > 0) {
                        imagem_ok_checklist.setColorFilter(getResources().getColor(R.color.cor_verde));
                        _respostaSelecionada = _respostasAtuais.get(i - 1);

                    } else {
                        imagem_ok_checklist.setColorFilter(getResources().getColor(R.color.cor_cinza));
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            btn05ProximaPergunta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    proximaPerguntaCheckList();

                }
            });

            // Starts at the first filtered question and fixes the total here; sub-questions do not
            // count toward it. An empty filter shows a toast and finishes the whole activity.
            _indicePerguntaAtual = 0;
            _totalPergunta = listaFiltroPerguntas.size();
            if (_totalPergunta > 0) {
                proximaPergunta();
            } else {
                Toast.makeText(_context, "Falha ao carregar perguntas. Tente novamente!", Toast.LENGTH_LONG).show();
                finish();
            }
            container_principal_fragmento.addView(tela_check_list);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //Grava a resposta da pergunta atual do Checklist e avança para a próxima.
    private void proximaPerguntaCheckList() {
        try {
            // Responder a pergunta atual, passando label (pergunta atual)  e respostas(se for boolean) e resposta descritiva
            ClasseRespostaCheckListDTO respostaAtual = new ClasseRespostaCheckListDTO();
            respostaAtual.respostaDescritiva = _perguntaAtual.isRespostaDescritiva();
            respostaAtual.pergunta = String.valueOf(_perguntaAtual.getId());
            String mensagemRetorno = "";
            boolean impedeAcionamento = false;
            if (_perguntaAtual.isRespostaDescritiva()) {
                String respostaPerguntaAtual = editRespostaDescritiva.getText().toString();
                if (respostaPerguntaAtual != null && !respostaPerguntaAtual.isEmpty()) {
                    respostaAtual.resposta = respostaPerguntaAtual;
                } else {
                    Toast.makeText(_context, "Favor digitar uma resposta para prosseguir.", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // For choice questions the answer's id is stored as text, and its blocking flag
                // and instruction are read along with it.
                respostaAtual.resposta = String.valueOf(_respostaSelecionada.getId());
                impedeAcionamento = _respostaSelecionada.isImpedeAcionamento();
                mensagemRetorno = _respostaSelecionada.getInstrucao();
            }
            // A blocking answer shows a toast and is not recorded; the same question stays on
            // screen so another answer can be chosen.
            if (impedeAcionamento == true) {
                Toast.makeText(_context, "Solicitação não pode ser acionada com os dados fornecidos, favor entrar em contato com a assistência.", Toast.LENGTH_LONG).show();

            } else {
                if (!mensagemRetorno.isEmpty()) {
                    Toast.makeText(_context, mensagemRetorno,
                            Toast.LENGTH_LONG).show();
                }
                _listaChecklistRespondido.add(respostaAtual);
                // A choice answer that carries sub-questions pushes them onto the stack, so they
                // are asked next, before any remaining question.
                if (_perguntaAtual.isRespostaDescritiva() == false && _respostaSelecionada.getPerguntas().size() > 0) {
                    _indiceSubPergunta++;
                    listaSubPerguntas.add(_respostaSelecionada.getPerguntas());
                }
                // Example: an answer with sub-questions [S1, S2] pushes them at index 0; S1 is
                // shown and removed, leaving [S2]. Answering S1 with no sub-questions shows S2,
                // empties the list, pops it and sets the index back to -1. Answering S2 then finds
                // the stack empty and moves to the next top-level question.
                if (listaSubPerguntas.size() > 0) {

                    // The front sub-question is shown first and then removed, so the list holds
                    // only the ones not yet asked.
                    proximaSubPergunta(listaSubPerguntas.get(_indiceSubPergunta).get(0));
                    listaSubPerguntas.get(_indiceSubPergunta).remove(0);
                    if (listaSubPerguntas.get(_indiceSubPergunta).size() == 0) {
                        listaSubPerguntas.remove(_indiceSubPergunta);
                        _indiceSubPergunta--;
                    }
                } else if (_indicePerguntaAtual < _totalPergunta - 1) {
                    _indicePerguntaAtual++;
                    proximaPergunta();
                    // The stack is empty whenever this branch runs, so -1 matches it.
                    _indiceSubPergunta = -1;
                } else {
                    container_principal_fragmento.removeView(tela_check_list);
                    proximaEtapaConfirmacao();
                }
            }


        } catch (
                Exception ex) {
            ex.printStackTrace();
            Toast.makeText(
                    _context,
                    "Falha ao gravar resposta. Favor tentar novamente e se o problema persistir, contate a Associação. ",
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void proximaPergunta() {
        try {
            // Shows the question at _indicePerguntaAtual. For choice questions it rebuilds the
            // answer spinner with a placeholder followed by the answer descriptions in
            // _respostasAtuais order, so position i is answer i - 1.
            _perguntaAtual = listaFiltroPerguntas.get(_indicePerguntaAtual);
            _respostasAtuais = _perguntaAtual.getRespostas();
            txtPergunta.setText(_perguntaAtual.getDescricao());

            // limpar os campos dos últimos campos preenchidos
            editRespostaDescritiva.setText("");
            // Resetting to the placeholder clears the previous question's choice; a freshly set
            // adapter also starts at position 0.
            spinerRespostaBoleana.setSelection(0);

            //IDENTIFICA SE A PERGUNTA ATUAL É DESCRITIVA
            if (listaFiltroPerguntas.get(_indicePerguntaAtual).isRespostaDescritiva()) {
                editRespostaDescritiva.setVisibility(View.VISIBLE);
                linearSpinnerResposta.setVisibility(View.GONE);
                // Descriptive questions have no selected answer.
                _respostaSelecionada = null;
            } else {
                editRespostaDescritiva.setVisibility(View.GONE);
                linearSpinnerResposta.setVisibility(View.VISIBLE);
                listaRespostas.clear();
                listaRespostas.add("Selecione uma resposta...");
                for (int i = 0; i < _respostasAtuais.size(); i++) {
                    listaRespostas.add(_respostasAtuais.get(i).getDescricao());
                }
                adapterListaSimples = new AdapterListaSimples(_context, listaRespostas);
                spinerRespostaBoleana.setAdapter(adapterListaSimples);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(_context, "Falha ao exibir checklist. Favor tentar novamente e se o problema persistir, contate a Associação. ", Toast.LENGTH_SHORT).show();
        }
    }

    private void proximaSubPergunta(ClassePerguntasDTO subPerguntaAtual) {
        try {
            // Follows the same display steps as proximaPergunta for the sub-question passed in. It
            // leaves _indicePerguntaAtual alone, so the top-level position resumes once the stack
            // is empty.
            _perguntaAtual = subPerguntaAtual;
            _respostasAtuais = subPerguntaAtual.getRespostas();
            txtPergunta.setText(subPerguntaAtual.getDescricao());

            // limpar os campos dos últimos campos preenchidos
            editRespostaDescritiva.setText("");
            spinerRespostaBoleana.setSelection(0);

            //IDENTIFICA SE A PERGUNTA ATUAL É DESCRITIVA
            if (subPerguntaAtual.isRespostaDescritiva()) {
                editRespostaDescritiva.setVisibility(View.VISIBLE);
                linearSpinnerResposta.setVisibility(View.GONE);
                _respostaSelecionada = null;
            } else {
                editRespostaDescritiva.setVisibility(View.GONE);
                linearSpinnerResposta.setVisibility(View.VISIBLE);
                listaRespostas.clear();
                listaRespostas.add("Selecione uma resposta...");
                for (int i = 0; i < _respostasAtuais.size(); i++) {
                    listaRespostas.add(_respostasAtuais.get(i).getDescricao());
                }
                adapterListaSimples = new AdapterListaSimples(PrincipalWebAssistActivity.this, listaRespostas);
                spinerRespostaBoleana.setAdapter(adapterListaSimples);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(_context, "Falha ao exibir checklist. Favor tentar novamente e se o problema persistir, contate a Associação. ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * METODOS DA TELA DE ORIGEM E DESTINO
     */
    public void preencherEnderecoClick(android.location.Address endereco, int idView) {
        try {
            // Fills the origin or the destination from a picked geocoder Address, telling them
            // apart by SearchView id: the origin field's id means origin, and any other id means
            // destination. Street, number, district, city and state come from thoroughfare,
            // feature name, sub-locality, sub-admin area and admin area.
            if (idView == txt_Localizacao_Origem.getId()) {
                // Address getters can return null, which shows as empty text.
                txt_Localizacao_Origem.setQuery((endereco.getThoroughfare() != null ? endereco.getThoroughfare() : "") + ", " + (endereco.getFeatureName() != null ? endereco.getFeatureName() : "") + "- " + (endereco.getSubLocality() != null ? endereco.getSubLocality() : "") + "-" + (endereco.getSubAdminArea() != null ? endereco.getSubAdminArea() : ""), false);
                local_destino_confirmacao.setText(txt_Localizacao_Origem.getQuery());
                // The origin marker is drawn at the device position from localizacaoLib; the
                // picked address's coordinates go into endOrigem.
                configurarLocalizacaoNoMapa();
                endOrigem = new ClasseEndereco();
                endOrigem.setLogradouro(endereco.getThoroughfare());
                endOrigem.setBairro(endereco.getSubLocality());
                endOrigem.setCidade(endereco.getSubAdminArea());
                endOrigem.setEstado(endereco.getAdminArea());
                endOrigem.setNumero(endereco.getFeatureName());
                endOrigem.setLatitude(endereco.getLatitude());
                endOrigem.setLongitude(endereco.getLongitude());
                progressEndereco.setVisibility(View.INVISIBLE);
            } else {
                txt_Localizacao_Destino.setQuery((endereco.getThoroughfare() != null ? endereco.getThoroughfare() : "") + ", " + (endereco.getFeatureName() != null ? endereco.getFeatureName() : "") + "- " + (endereco.getSubLocality() != null ? endereco.getSubLocality() : "") + "-" + (endereco.getSubAdminArea() != null ? endereco.getSubAdminArea() : ""), false);
                localizcacaoDestino.setText(txt_Localizacao_Destino.getQuery());
                // The destination marker uses the picked address's own coordinates.
                configurarLocalizacaoNoMapaDestino(endereco.getLatitude(), endereco.getLongitude());
                endDestino = new ClasseEndereco();
                endDestino.setLogradouro(endereco.getThoroughfare());
                endDestino.setBairro(endereco.getSubLocality());
                endDestino.setCidade(endereco.getSubAdminArea());
                endDestino.setEstado(endereco.getAdminArea());
                endDestino.setNumero(endereco.getFeatureName());
                endDestino.setLatitude(endereco.getLatitude());
                endDestino.setLongitude(endereco.getLongitude());
                progressEndereco.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void chamarTelefone(View v) {
        try {
            // alertaTelefone returns null if building the dialog fails; show then throws, and the
            // catch below handles it.
            alertaTelefone(_globals.consultarDadosAssociacao().getTelefoneAssistencia()).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * METODOS UTILIZADOS PARA PERMISSÃO DE LOCALIZAÇÃO
     */
    private boolean getLocationPermission(View v) {
        try {
            // Returns true when location may be used now. Before Android 6, permissions are
            // granted at install. Otherwise, without the fine-location grant it asks for it and
            // returns false, and the answer arrives later in onRequestPermissionsResult with code
            // ACCESS_LOCATION.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // Caso a versão seja menor que o android 6
                return true;
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                //Solicita ao usuario a permissao de localizacao.
                String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(permission, ACCESS_LOCATION);
                return false;
            }

        } catch (Exception ex) {
            Toast.makeText(_context, "Falha ao verificar permissões de seu dispositivo. Ative o serviço de localização e tente novamente.", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ACCESS_LOCATION) {
            try {
                // Only a single granted result continues. A denial shows a toast and closes the
                // activity.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    localizacaoLib = new Localizacao(getApplicationContext());
                    configurarLocalizacaoNoMapa();
                } else {
                    Toast.makeText(_context, "Para utilizar esta funcionalidade, é necessário permitir que o aplicativo obtenha a sua localização", Toast.LENGTH_LONG).show();
                    finish();
                }
            } catch (Exception ex) {
                Toast.makeText(_context, "Falha ao verificar permissões de seu dispositivo. Ative o serviço de localização e tente novamente.", Toast.LENGTH_LONG).show();
                ex.printStackTrace();
                finish();
            }
        }
    }

    /**
     * MÉTODOS RESPONSÁVEL POR MOSTRAR A LOCALIZAÇÃO NO MAPA, PEGANDO DA CLASSE Localizacao
     */


    private void configuraMapa() {
        try {
            // Gets the map fragment with id mMap from the activity's fragment manager and waits
            // for the map asynchronously. mGoogleMap is set before the permission check, so it
            // exists even without permission, but the location layer, the first marker and the
            // button listener need fine or coarse location.
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mMap);
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;
                    if (ActivityCompat.checkSelfPermission(PrincipalWebAssistActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PrincipalWebAssistActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mGoogleMap.setMyLocationEnabled(true);
                    configurarLocalizacaoNoMapa();
                    // Returning true replaces the default recentring: the camera moves instead to
                    // localizacaoLib's position at the raised zoom.
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            // Example: 15 becomes 16 on the first click; at 16 the test fails, so
                            // the zoom stays at 16.
                            if (zoomCamera <= 15) {
                                zoomCamera++;

                            }
                            configurarLocalizacaoNoMapa();
                            return true;
                        }
                    });

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * MÉTODO RESPONSÁVEL POR REALIZAR A CONFIGURAÇÃO QUANDO ESCOLHER A LOCALIZAÇÃO DA POSIÇÃO ATUAL E ASSIM APRESENTANDO A POSIÇÃO NO MAPA POR MEIO DELE.
     */
    private void configurarLocalizacaoNoMapa() {
        try {
            // Does nothing until the map callback has set mGoogleMap. Otherwise it clears every
            // marker, a destination marker included, drops one marker at localizacaoLib's position
            // and animates the camera there at zoomCamera.
            if (mGoogleMap != null) {
                linear_informacoes.setVisibility(View.GONE);

                latitude = localizacaoLib.getLatitude();
                longitude = localizacaoLib.getLongitude();

                LatLng latLng = new LatLng(latitude, longitude);

                CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latLng, zoomCamera);
                MarkerOptions markerOpcao = new MarkerOptions().position(latLng).title("Posição Atual");

                mGoogleMap.clear();
                mGoogleMap.addMarker(markerOpcao);
                mGoogleMap.animateCamera(camera);

                // setMyLocationEnabled requires a location permission, so without one the method
                // stops after placing the marker.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
                local_destino_confirmacao.setText(txt_Localizacao_Origem.getQuery());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarLocalizacaoNoMapaDestino(double latitudeDestino, double longitudeDestino) {
        try {
            // Mirrors configurarLocalizacaoNoMapa for the given coordinates. It also overwrites
            // the latitude and longitude fields with the destination, and clearing the map removes
            // the origin marker.
            if (mGoogleMap != null) {
                linear_informacoes.setVisibility(View.GONE);
                latitude = latitudeDestino;
                longitude = longitudeDestino;

                LatLng latLng = new LatLng(latitude, longitude);

                CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latLng, zoomCamera);
                MarkerOptions markerOpcao = new MarkerOptions().position(latLng).title("Posição Destino");

                mGoogleMap.clear();
                mGoogleMap.addMarker(markerOpcao);
                mGoogleMap.animateCamera(camera);

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
                localizcacaoDestino.setText(txt_Localizacao_Destino.getQuery());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * CHAMA A TELA DE CONFIRMAÇÃO
     */
    private void proximaEtapaConfirmacao() {
        try {
            configurarTelaConfirmacao();

            btn06_etapa_anterior.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lists are cleared so that the next "próxima" on the origin/destination
                    // screen rebuilds the filtered questions and their answers instead of
                    // appending to the old ones.
                    listaFiltroPerguntas.clear();
                    listaSubPerguntas.clear();
                    _listaChecklistRespondido.clear();
                    container_principal_fragmento.removeView(tela_confirmacao);
                    // The kept map screen is re-added as it was; its next button rebuilds the
                    // filtered checklist from the start.
                    container_principal_fragmento.addView(tela_origem_destino);
                }
            });


            btn06_confirmacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap sends a new request, and the result arrives in
                    // retornoEnviarAssistencia.
                    enviarAssistencia24h();
                }
            });

            container_principal_fragmento.addView(tela_confirmacao);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CHAMA O ENVIO DA SOLICITAÇÃO
     */
    public void enviarAssistencia24h() {
        try {
            // Builds the request from shared state: the vehicle's chassis, the associate's CPF,
            // the service and event codes, the name and phone typed on screen and the collected
            // checklist answers. Origin and destination addresses are added next. The whole
            // request is serialized with Gson and sent with the configured login.
            ClasseAssociado associado = _globals.consultarDadosUsuario();
            ClasseAssistenciaWebAssistDTO assistenciaWebAssistDTO = new ClasseAssistenciaWebAssistDTO();
            assistenciaWebAssistDTO.setChassi(_veiculo_selecionado.getChassi());
            assistenciaWebAssistDTO.setDocumento(associado.getCpf());
            assistenciaWebAssistDTO.setServico(_codServicoSelecionado);
            assistenciaWebAssistDTO.setTipoEvento(_codTipoEventoSelecionado);
            assistenciaWebAssistDTO.setObservacao("");
            assistenciaWebAssistDTO.setSolicitante(edit_nome_local.getText().toString());
            // The phone list has five entries in this order: the typed phone, then the associate's
            // stored DDD, cell, phone and commercial phone. Arrays.asList keeps any null entries.
            assistenciaWebAssistDTO.setTelefones(new ArrayList<>(Arrays.asList(edit_fone_local.getText().toString(), associado.getDdd_celular(), associado.getTelefone_celular(), associado.getTelefone(), associado.getTelefone_comercial())));
            assistenciaWebAssistDTO.setChecklists(_listaChecklistRespondido);

            ClasseEnderecoDTO enderecoDTO = new ClasseEnderecoDTO();
            // Text fields pass through removerAcentos. A null street, district, city or state
            // makes Normalizer throw, and the catch reports the failure.
            enderecoDTO.setLogradouro(removerAcentos(eventoAssistencia.getOrigem().getLogradouro()));
            enderecoDTO.setNumero(eventoAssistencia.getOrigem().getNumero());
            enderecoDTO.setBairro(removerAcentos(eventoAssistencia.getOrigem().getBairro()));
            enderecoDTO.setCidade(removerAcentos(eventoAssistencia.getOrigem().getCidade()));
            enderecoDTO.setUf(removerAcentos(eventoAssistencia.getOrigem().getEstado()));
            enderecoDTO.setReferencia("");
            enderecoDTO.setLat(eventoAssistencia.getOrigem().getLatitude());
            enderecoDTO.setLng(eventoAssistencia.getOrigem().getLongitude());

            ClasseEnderecoDTO destinoDTO = new ClasseEnderecoDTO();
            destinoDTO.setLogradouro(removerAcentos(eventoAssistenciaDestino.getDestino().getLogradouro()));
            destinoDTO.setNumero(eventoAssistenciaDestino.getDestino().getNumero());
            destinoDTO.setBairro(removerAcentos(eventoAssistenciaDestino.getDestino().getBairro()));
            destinoDTO.setCidade(removerAcentos(eventoAssistenciaDestino.getDestino().getCidade()));
            destinoDTO.setUf(removerAcentos(eventoAssistenciaDestino.getDestino().getEstado()));
            destinoDTO.setReferencia("");
            destinoDTO.setLat(eventoAssistenciaDestino.getDestino().getLatitude());
            destinoDTO.setLng(eventoAssistenciaDestino.getDestino().getLongitude());

            ClasseEnderecoAuxDTO enderecoAux = new ClasseEnderecoAuxDTO();
            enderecoAux.setOrigem(enderecoDTO);
            enderecoAux.setDestino(destinoDTO);

            assistenciaWebAssistDTO.setEnderecos(enderecoAux);

            // Registered just before sending so NovoAtendimentoEvento reaches
            // retornoEnviarAssistencia.
            BusProvider.registrar(this);
            _repositorioWebAssist.novoAtendimentoComLogin(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit(), _gson.toJson(assistenciaWebAssistDTO));
        } catch (Exception ex) {
            Toast.makeText(_context, "Falha ao enviar Assistência. Se o problema persistir, favor entrar em contato com a Associação.", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoEnviarAssistencia(NovoAtendimentoEvento novoAtendimento) {
        try {
            // On success result.atendimento becomes a ClasseNovoAtendimentoDTO whose fields make
            // up the dialog text. For example, protocol 123 with an empty assistance message and
            // no impediments gives the success line, a line break, then "Protocolo: 123".
            if (novoAtendimento.mensagemErro == null) {
                String mensagemErro = novoAtendimento.retornoNovoAtendimento.get("mensagemErro").getAsString();
                if (novoAtendimento.retornoNovoAtendimento.get("codRetorno").getAsInt() == 1 && mensagemErro.equals("")) {
                    JsonObject result = novoAtendimento.retornoNovoAtendimento.get("result").getAsJsonObject();
                    ClasseNovoAtendimentoDTO _novoAtendimento = _gson.fromJson(result.get("atendimento"), ClasseNovoAtendimentoDTO.class);
                    String mensagemModal = "Protocolo: " + _novoAtendimento.getProtocolo();
                    if (!_novoAtendimento.getMensagemAssistencia().equals("")) {
                        mensagemModal += "\nMensagem: " + _novoAtendimento.getMensagemAssistencia();
                    }
                    // Impediments are added only when they form a non-empty JSON array; any
                    // problem reading them is swallowed so the success dialog still appears.
                    try {
                        if (!_novoAtendimento.getImpedimentos().isJsonNull()) {
                            if (((JsonArray) _novoAtendimento.getImpedimentos()).size() > 0) {
                                mensagemModal += "\nImpedimentos: " + _novoAtendimento.getImpedimentos();
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(PrincipalWebAssistActivity.this);
                    alertDialog.setMessage(String.format("Solicitação efetuada com sucesso. \n%s", mensagemModal));
                    // OK opens the history screen, which also closes this activity.
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            abrirTelaHistorico();
                        }
                    });

                    alertDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.show();
                } else {
                    Toast.makeText(_context, mensagemErro, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(_context, novoAtendimento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(_context, "Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    private void abrirTelaHistorico() {
        try {
            // Forwards the configuration to the history activity and finishes this one, so this
            // wizard is not left on the back stack.
            Intent intent = new Intent(PrincipalWebAssistActivity.this, HistoricoWebAssistActivity.class);
            intent.putExtra("ConfiguracaoWebAssist", configuracaoWebAssist);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AlertDialog alertaTelefone(String numero) {
        try {

            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so no call permission is needed. The method returns null if building
            // the dialog fails.
            AlertDialog.Builder _alert = new AlertDialog.Builder(this);
            _alert.setMessage("Deseja fazer a ligação?");
            DialogInterface.OnClickListener _listenerAlert = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numero));
                            startActivity(intent);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            break;
                    }

                }
            };

            _alert.setPositiveButton("Ligar", _listenerAlert);
            _alert.setNegativeButton("Voltar", _listenerAlert);
            return _alert.create();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private boolean validarCampos() {
        try {
            // The phone must have at least 13 characters, mask included, and is checked before the
            // name. The first failing rule shows its toast and returns false.
            if (edit_fone_local.getText().length() < 13) {
                Toast.makeText(_context, "Favor informar um telefone no local.", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (edit_nome_local.getText().toString().isEmpty()) {
                Toast.makeText(_context, "Favor preencher o campo nome.", Toast.LENGTH_SHORT).show();

                return false;
            }

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Campos inválidos", Toast.LENGTH_SHORT).show();
            return false;

        }
    }

    @Override
    public void onStart() {
        try {
            // Registers on start, paired with the unregister in onStop; each request method also
            // registers right before calling the repository.
            super.onStart();
            BusProvider.registrar(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A new Localizacao on every resume gives the map and the origin prefill a current
            // position.
            localizacaoLib = new Localizacao(PrincipalWebAssistActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void alertaCancelarSolicitacao(final String tela) {

        // tela selects how the dialog behaves. "historico" gives it the history title and the
        // button "Ir", and the button opens history. "inicio" closes the activity with a
        // slide-down transition. Any other value gives a dialog whose positive button only closes
        // it.
        try {
            String _textoPositivo = "Sim";
            //CONFIGURAÇÕES DO ALERTA
            AlertDialog.Builder _alert = new AlertDialog.Builder(this);
            if (tela.equals("historico")) {
                _alert.setTitle("Ir para Histórico");
                _textoPositivo = "Ir";
            } else {
                _alert.setTitle("Atenção");
            }
            _alert.setMessage("Deseja realmente sair?");

            //CONFIGURANDO A AÇÃO NOS BOTÕES DO ALERT
            DialogInterface.OnClickListener _listenerAlert = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (tela.equals("inicio")) {
                                finish();
                                // The keyboard is hidden after finish is requested, while the
                                // activity's window still exists.
                                fecharTeclado();
                                overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
                            } else if (tela.equals("historico")) {
                                abrirTelaHistorico();
                            }

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            _alert.setPositiveButton(_textoPositivo, _listenerAlert);
            _alert.setNegativeButton("Não", _listenerAlert);
            _alert.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void verificarGps() {
        // Acts only once permission is granted. When GPS or network location is on and no
        // Localizacao exists yet, it creates one and centres the map. A denied or pending
        // permission is left to onRequestPermissionsResult.
        try {

            if (getLocationPermission(null)) {
                Context context = getApplicationContext();
                LocationManager _mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean _isGPSEnable = _mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean _isNetWorkEnable = _mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (_isGPSEnable || _isNetWorkEnable) {
                    if (localizacaoLib == null) {
                        localizacaoLib = new Localizacao(getApplicationContext());
                        configurarLocalizacaoNoMapa();
                    }
                }

            }

        } catch (Exception ex) {
            Toast.makeText(_context, "Falha ao verificar GPS. Seu dispositivo deve permitir o aplicativo obter sua localização.", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    public static String removerAcentos(String texto) {
        // NFD splits each accented letter into its base letter plus a combining mark, and the
        // regex then drops every non-ASCII character, marks included: "São Paulo" becomes "Sao
        // Paulo". Letters with no decomposition, such as ø, are removed outright, and null input
        // throws.
        String text = Normalizer.normalize(texto, Normalizer.Form.NFD);
        return text.replaceAll("[^\\p{ASCII}]", "");
    }

    private void fecharTeclado() {
        try {
            // Hides the soft keyboard of whichever view has focus; with no focused view there is
            // nothing to hide.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the history icon is routed here; it asks for confirmation before leaving for
            // the history screen.
            if (v.getId() == this.botaoHistorico.getId()) {
                alertaCancelarSolicitacao("historico");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

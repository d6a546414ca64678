/*
 * Shows the logged-in member's vehicles for 24-hour assistance and starts a service request for
 * one of them. onCreate reads the assistance configuration from the intent, loads the member
 * through Globals and builds an AidRepositorio from the configured link. It then sends two
 * queries: one for the validation type and one for the vehicles tied to the member's CPF. Their
 * replies come back through the @Retorno handlers, which the activity receives by registering
 * itself on the BusProvider before each request. A successful vehicle reply fills the
 * RecyclerView. Choosing a vehicle needs the validation type to have arrived already, and it opens
 * DadosAssociadoAidActivity; the history button opens HistoricoAidActivity with the current
 * vehicle list.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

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

import br.com.norvolin.controller.R;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciaaid.adapter.AdapterVeiculosAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaPadrao;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseVeiculoDTO;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaPlacaEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.TipoValidacaoEvento;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseNovoAtendimentoDTO;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseConsultaPlaca;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseTipoValidacao;
import br.com.norvolin.moduloassistenciaaid.repositorio.AidRepositorio;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrincipalAidActivity extends AppCompatActivity {

    //region components
    private Toolbar toolbar;
    /**
     * Gets its layout manager and adapter only after the plate lookup succeeds with at least one
     * vehicle, so it stays blank otherwise.
     */
    private RecyclerView recyclerVeiculos;
    private AppCompatTextView text_title_activity_modal, txt_telefone_associacao, txt_cnpj;
    private AppCompatImageView botaoHistorico;
    private AdapterVeiculosAid adapterVeiculosAid;
    //endregion

    //region vars
    private Gson _gson;
    /**
     * Stays null until retornoTipoValidacao parses a successful reply; veiculoSelecionado reads
     * its restriction type from it.
     */
    private ClasseTipoValidacao _tipoValidacao;
    private AlertDialog.Builder _alert;
    /**
     * Starts as a default instance so the getters in onCreate always have an object. It is
     * replaced by the intent's copy when that extra exists, and it is forwarded to both child
     * screens.
     */
    private ClasseConfiguracaoAid classeConfiguracaoAid;
    private ClasseAssociado _associado;
    private AidRepositorio _repositorioAid;
    private ClasseConsultaPlaca consultaPlacaDTO;
    /**
     * Starts as an empty ArrayList, so opening the history before the lookup reply arrives sends
     * an empty list.
     */
    private List<ClasseVeiculoDTO> listaVeiculos;
    private Globals globals;
    /**
     * Holds only the brand, model and plate copied from the chosen vehicle, and is sent to the
     * details screen.
     */
    public ClasseVeiculoDTO veiculoSelecionado;
    private ClasseNovoAtendimentoDTO novoAtendimentoDTO;
    /**
     * Starts empty, so abrirTelaDadosAssociado refuses to continue until a vehicle with a
     * non-empty brand has been chosen.
     */
    private String marca = "";
    private int _id_associado, _id_veiculo;
    private String placa;
    private String modelo;
    private int _id_Tipo_Veiculo;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits in one try block, so an exception is only printed and the screen keeps
        // whatever was set before it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_principal_aid);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            classeConfiguracaoAid = new ClasseConfiguracaoAid();
            globals = new Globals(this);
            listaVeiculos = new ArrayList<>();

            _gson = new Gson();
            // The configuration must be read before the repository is built, because the
            // repository takes its assistance link.
            if (getIntent().hasExtra("ConfiguracaoAssistencia")) {
                classeConfiguracaoAid = (ClasseConfiguracaoAid) getIntent().getSerializableExtra("ConfiguracaoAssistencia");
            }

            // The member is loaded before consultarAssociadoAid runs, because that query sends the
            // member's CPF.
            _associado = globals.consultarDadosUsuario();
            _repositorioAid = new AidRepositorio(this, classeConfiguracaoAid.getLinkAssistencia24Horas());

            // Views are captured before they are configured, and both queries go last because they
            // need the repository and the member.
            capturarComponentesTela();
            configurarComponentesTela();
            consultaTipoValidacao();
            consultarAssociadoAid();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            txt_telefone_associacao = findViewById(R.id.txtTelefoneAssistenciaMenuInferior);
            txt_cnpj = findViewById(R.id.txt_cnpj);
            recyclerVeiculos = findViewById(R.id.recyclerListaVeiculosAid);
            botaoHistorico = findViewById(R.id.botaoCustom);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // Once the toolbar is the action bar, its navigation icon acts as a back arrow that
            // calls onBackPressed.
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrincipalAidActivity.this.onBackPressed();
                }
            });

            text_title_activity_modal.setText("Assistência 24h");
            // The layout's generic custom button is made visible here and reused as the history
            // button with the history icon.
            botaoHistorico.setVisibility(View.VISIBLE);
            botaoHistorico.setImageDrawable(getResources().getDrawable(R.drawable.icone_historico));
            _alert = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

            // Tapping the phone text opens the standard assistance phone list modal.
            txt_telefone_associacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilsMobile.apresentarModalTelefonesAssistenciaPadrao(PrincipalAidActivity.this);
                }
            });

            botaoHistorico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chamaHistorico();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the standard query from the configured intervening-party id and password with
     * function name fTipoValidacao. The activity registers on the bus before sending it, so the
     * reply can reach retornoTipoValidacao.
     */
    public void consultaTipoValidacao() {
        ClasseConsultaPadrao consultaPadraoDTO = new ClasseConsultaPadrao();
        consultaPadraoDTO.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());
        consultaPadraoDTO.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
        consultaPadraoDTO.setFuncao("fTipoValidacao");
        BusProvider.registrar(PrincipalAidActivity.this);
        _repositorioAid.consultaTipoValidacao(consultaPadraoDTO);
    }

    /**
     * Handles three cases. A transport error (mensagemErro set) shows a connectivity toast. A
     * reply with success false shows the server's msg text. A reply with success true has its msg
     * object parsed into ClasseTipoValidacao. If the reply lacks a success key, get returns null
     * and the exception shows the generic failure toast.
     */
    @Retorno
    public void retornoTipoValidacao(TipoValidacaoEvento tipoValidacaoEvento) {
        try {
            if (tipoValidacaoEvento.mensagemErro == null) {
                if (tipoValidacaoEvento.retornoTipovalidacao.get("success").getAsBoolean()) {
                    JsonElement element = tipoValidacaoEvento.retornoTipovalidacao.get("msg");
                    _tipoValidacao = _gson.fromJson(element, ClasseTipoValidacao.class);
                } else {
                    Toast.makeText(
                            PrincipalAidActivity.this, tipoValidacaoEvento.retornoTipovalidacao.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(PrincipalAidActivity.this,
                        "Falha ao buscar o tipo de atendimento do associando, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(PrincipalAidActivity.this, "Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the same credentials with function fConsultaPlaca plus the member's CPF. If no member
     * data was loaded, getCpf throws, the exception is only printed and no request is sent.
     */
    private void consultarAssociadoAid() {
        try {
            consultaPlacaDTO = new ClasseConsultaPlaca();
            consultaPlacaDTO.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());
            consultaPlacaDTO.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
            consultaPlacaDTO.setFuncao("fConsultaPlaca");
            consultaPlacaDTO.setCpf(_associado.getCpf());

            BusProvider.registrar(PrincipalAidActivity.this);
            _repositorioAid.consultaPlaca(consultaPlacaDTO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects a reply shaped like {"success":true,"msg":{"veiculos":[...]}}; an array of two
     * objects becomes a list of two ClasseVeiculoDTO items and is shown.
     */
    @Retorno
    public void retornoConsultaPlaca(ConsultaPlacaEvento consultaPlacaEvento) {
        try {
            if (consultaPlacaEvento.mensagemErro == null) {
                if (consultaPlacaEvento.retornoConsultaPlaca.get("success").getAsBoolean()) {
                    JsonElement element = consultaPlacaEvento.retornoConsultaPlaca.get("msg");
                    JsonObject obj = element.getAsJsonObject();
                    JsonArray veiObj = obj.get("veiculos").getAsJsonArray();
                    Gson gson = new Gson();
                    // Arrays.asList returns a fixed-size list backed by the array, which
                    // carregarListaVeiculos replaces with an ArrayList.
                    listaVeiculos = Arrays.asList(gson.fromJson(veiObj, ClasseVeiculoDTO[].class));
                    carregarListaVeiculos();

                } else {
                    Toast.makeText(
                            this, consultaPlacaEvento.retornoConsultaPlaca.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Falha ao buscar veiculo, verifique sua conexão com a internet e tente novamente!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    public void retornoVeiculos(List<ClasseVeiculoDTO> listaVeiculos) {
    }

    /**
     * If the validation-type reply has not arrived or failed, _tipoValidacao is null and
     * getTipo_restricao throws. The catch then shows the vehicle error toast and no screen opens.
     */
    public void veiculoSelecionado(ClasseVeiculoDTO classeVeiculoDTO) {
        try {
            novoAtendimentoDTO = new ClasseNovoAtendimentoDTO();
            novoAtendimentoDTO.setId_associado(classeVeiculoDTO.getId_associado());
            novoAtendimentoDTO.setId_veiculo(classeVeiculoDTO.getId_veiculo());
            novoAtendimentoDTO.setId_associado(classeVeiculoDTO.getId_associado());
            novoAtendimentoDTO.setTipo_restricao(_tipoValidacao.getTipo_restricao());

            // A fresh DTO is built with just three fields. The marca field is set at the same time
            // so abrirTelaDadosAssociado can check it.
            veiculoSelecionado = new ClasseVeiculoDTO();
            marca = classeVeiculoDTO.getMarca();
            veiculoSelecionado.setMarca(marca);
            veiculoSelecionado.setModelo(classeVeiculoDTO.getModelo());
            veiculoSelecionado.setPlaca(classeVeiculoDTO.getPlaca());
            abrirTelaDadosAssociado();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PrincipalAidActivity.this, "Erro ao carregar os dados do veículo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null member shows the module configuration error. An empty vehicle list leaves the
     * RecyclerView untouched with no message.
     */
    private void carregarListaVeiculos() {
        try {
            if (_associado != null) {
                if (listaVeiculos.size() > 0) {
                    // Copies the fixed-size list into a mutable ArrayList
                    for (int i = 0; i < listaVeiculos.size(); i++) {
                        listaVeiculos = new ArrayList<>(listaVeiculos);
                    }
                    retornoVeiculos(listaVeiculos);
                    // A new layout manager and adapter are created on each call, so a repeated
                    // reply replaces the displayed list instead of appending to it.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerVeiculos.setLayoutManager(layoutManager);
                    adapterVeiculosAid = new AdapterVeiculosAid(this, listaVeiculos, new AdapterVeiculosAid.ListaAdapterVeiculoListener() {
                        @Override
                        public void Onclick(ClasseVeiculoDTO classeVeiculoDTO) {
                        }
                    });
                    recyclerVeiculos.setAdapter(adapterVeiculosAid);
                }
            } else {
                Toast.makeText(this, "Erro ao configurar o modulo.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PrincipalAidActivity.this, "Erro ao carregar os dados do veículo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats a null or empty brand as an incomplete vehicle. Otherwise it passes the new-service
     * DTO, configuration and selected vehicle, and starts the details screen with request code 1.
     */
    private void abrirTelaDadosAssociado() {
        try {
            if ((marca != null) && (!marca.equals(""))) {
                Intent intent = new Intent(PrincipalAidActivity.this, DadosAssociadoAidActivity.class);
                intent.putExtra("NovoAtendimento", novoAtendimentoDTO);
                intent.putExtra("ConfiguracaoAssistencia", classeConfiguracaoAid);
                intent.putExtra("veiculoSelecionado", veiculoSelecionado);
                startActivityForResult(intent, 1);
            } else {
                Toast toast = Toast.makeText(PrincipalAidActivity.this,
                        "Veículo com os dados incompletos para continuar.", Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void mostrarTelaTelefonesAssistencia() {
    }

    /**
     * Returns the field itself, so a caller holding this activity reads the same configuration
     * object the screens receive.
     */
    public ClasseConfiguracaoAid getMyData() {
        return classeConfiguracaoAid;
    }

    /**
     * The list is cast to Serializable for the extra; both list types assigned to listaVeiculos
     * here (the Arrays.asList list and ArrayList) implement it. The screen slides up over a still
     * current screen.
     */
    private void chamaHistorico() {
        try {
            Intent intent = new Intent(getApplicationContext(), HistoricoAidActivity.class);
            intent.putExtra("ConfiguracaoAssistencia", classeConfiguracaoAid);
            intent.putExtra("listaVeiculos", (Serializable) listaVeiculos);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Shows a read-only summary of a service request that earlier screens built, and after a
 * confirmation dialog sends it to the server and shows the returned protocol. onCreate reads the
 * request, the selected vehicle, the configuration and the answered checklist from Intent extras.
 * It then builds the repository from the configuration's link, looks up the views and fills them.
 * Confirming copies the incoming request into a new DTO, wraps it with the configuration's
 * credentials and the checklist, serializes it with Gson and hands it to the repository. The reply
 * is read from a NovoAtendimentoEvento while this activity is registered on the bus, and a
 * successful reply closes the screen with result code 1.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.controller.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseChecklistAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseMotivo;
import br.com.norvolin.moduloassistenciaaid.dto.ClassePerguntaResposta;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseProduto;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseServico;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseVeiculoDTO;
import br.com.norvolin.moduloassistenciaaid.eventos.NovoAtendimentoEvento;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseNovoAtendimentoDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaCheckListDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseSalvarAtendimentoDTO;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseObjetoValidado;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseProtocolo;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseTipoValidacao;
import br.com.norvolin.moduloassistenciaaid.repositorio.AidRepositorio;

import com.google.gson.Gson;

import java.util.List;

public class ConfirmacaoAidActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloToolbar;

    /**
     * Supplies the repository's base link, the intervening id and the association password used in
     * the save request.
     */
    private ClasseConfiguracaoAid classeConfiguracaoAid;

    private ClasseAssociado _associado;
    private Gson _gson;
    private ClasseVeiculoDTO veiculoSelecionado;
    private ClasseNovoAtendimentoDTO novoAtendimentoDTO;
    private ClasseChecklistAid _checklist;
    private ClasseVeiculo _veiculo_selecionado;
    private ClasseTipoValidacao _tipoValidacao;
    private ClasseObjetoValidado _objetoValidado;
    private ClasseProduto _produtoSelecionado;
    private ClasseServico _servicoSelecionado;
    private ClasseMotivo _motivoSelecionado;
    /**
     * Starts as an empty DTO so the save request still carries a checklist object when no answered
     * checklist is passed; the extra replaces it when present.
     */
    private ClasseRespostaCheckListDTO classeRespostaCheckListDTO;
    private List<ClassePerguntaResposta> _perguntaRespostaChecklistRespondido;

    private AppCompatButton botaoConfirmacaoAid, botaoConfirmarSolicitacao;
    private AppCompatButton botaoVoltarAid;
    private AppCompatImageView botaoHistorico;

    private AppCompatTextView txt_resumo_evento, txt_resumo_servico, txt_resumo_origem, txt_resumo_destino,
            txt_resumo_motivo, txt_resumo_placa_veiculo, txt_resumo_marca_modelo_veiculo;

    private AppCompatRatingBar rating_stars;

    private ClasseEndereco enderecoDestino;
    private ClasseEndereco enderecoOrigem;
    /**
     * The save outcome is read only from the NovoAtendimentoEvento handled in
     * retornoNovoAtendimento, never from a return value of this repository's call.
     */
    private AidRepositorio _repositorioAid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, so the screen stays open with whatever views
        // were filled before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_confirmacao_aid);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            _associado = new ClasseAssociado();
            _gson = new Gson();
            _checklist = new ClasseChecklistAid();
            _tipoValidacao = new ClasseTipoValidacao();
            enderecoOrigem = new ClasseEndereco();
            enderecoDestino = new ClasseEndereco();
            classeRespostaCheckListDTO = new ClasseRespostaCheckListDTO();

            // DadosAssociadoAidActivity passes these same extra keys on to the next screen, so
            // renaming a key means changing the sender as well.
            if (getIntent().hasExtra("veiculoSelecionado")) {
                veiculoSelecionado = (ClasseVeiculoDTO) getIntent().getSerializableExtra("veiculoSelecionado");
            }

            if (getIntent().hasExtra("NovoAtendimento")) {
                novoAtendimentoDTO = (ClasseNovoAtendimentoDTO) getIntent().getSerializableExtra("NovoAtendimento");
            }

            if (getIntent().hasExtra("ConfiguracaoAssistencia")) {
                classeConfiguracaoAid = (ClasseConfiguracaoAid) getIntent().getSerializableExtra("ConfiguracaoAssistencia");
            }

            if (getIntent().hasExtra("CheckList_Respondido")) {
                classeRespostaCheckListDTO = (ClasseRespostaCheckListDTO) getIntent().getSerializableExtra("CheckList_Respondido");
            }

            // The repository is built from the configuration extra, so that extra must be present
            // before any confirmation can be sent.
            _repositorioAid = new AidRepositorio(ConfirmacaoAidActivity.this, classeConfiguracaoAid.getLinkAssistencia24Horas());

            // Capture must run before configure, because configure uses the view fields that
            // capture assigns.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela(){
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            txtTituloToolbar = findViewById(R.id.text_title_activity_modal);
            txt_resumo_evento = findViewById(R.id.txt_resumo_evento);
            txt_resumo_servico = findViewById(R.id.txt_resumo_servico);
            txt_resumo_placa_veiculo = findViewById(R.id.txt_resumo_placa_veiculo);
            txt_resumo_marca_modelo_veiculo = findViewById(R.id.txt_resumo_marca_modelo_veiculo);
            txt_resumo_origem = findViewById(R.id.txt_resumo_origem);
            txt_resumo_destino = findViewById(R.id.txt_resumo_destino);
            rating_stars = findViewById(R.id.rating_stars);
            // This field and botaoConfirmarSolicitacao resolve the same view id; only
            // botaoConfirmarSolicitacao gets the listener and the click comparison.
            botaoConfirmacaoAid = findViewById(R.id.botaoConfirmarSolicitacaoAid);
            botaoVoltarAid = findViewById(R.id.botaoVoltarTelaAidConfirmacao);
            txt_resumo_motivo = findViewById(R.id.txt_resumo_motivo);
            botaoConfirmarSolicitacao = findViewById(R.id.botaoConfirmarSolicitacaoAid);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela(){
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            txtTituloToolbar.setText("Confirmação");
            // The toolbar arrow acts like the back button and sets no result, so the caller does
            // not receive code 1.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // A missing part shows as empty text. An example is "Rua A, 10 - Centro".
            txt_resumo_origem.setText((novoAtendimentoDTO.getEndereco_origem().getLogradouro_origem() != null ? novoAtendimentoDTO.getEndereco_origem().getLogradouro_origem() : "") + ", " + (novoAtendimentoDTO.getEndereco_origem().getNumero_origem() != null ? novoAtendimentoDTO.getEndereco_origem().getNumero_origem() : "") + " - " + (novoAtendimentoDTO.getEndereco_origem().getBairro_origem() != null ? novoAtendimentoDTO.getEndereco_origem().getBairro_origem() : ""));
            // The destination follows the origin's pattern, so parts that are null drop out but
            // the separators remain: a null street, number "5" and a null district give ", 5 - ".
            txt_resumo_destino.setText((novoAtendimentoDTO.getEndereco_destino().getLogradouro_destino() != null ? novoAtendimentoDTO.getEndereco_destino().getLogradouro_destino() : "") + ", " + (novoAtendimentoDTO.getEndereco_destino().getNumero_destino() != null ? novoAtendimentoDTO.getEndereco_destino().getNumero_destino() : "") + " - " + (novoAtendimentoDTO.getEndereco_destino().getBairro_destino() != null ? novoAtendimentoDTO.getEndereco_destino().getBairro_destino() : ""));
            txt_resumo_placa_veiculo.setText(veiculoSelecionado.getPlaca());
            txt_resumo_marca_modelo_veiculo.setText(veiculoSelecionado.getModelo());
            // The product, service and reason are shown as their numeric ids. String.valueOf turns
            // an id such as 12 into "12", because setText with a bare int would be read as a
            // string resource id.
            txt_resumo_evento.setText(String.valueOf(novoAtendimentoDTO.getId_produto()));
            txt_resumo_servico.setText(String.valueOf(novoAtendimentoDTO.getId_servico()));
            txt_resumo_motivo.setText(String.valueOf(novoAtendimentoDTO.getId_motivo()));
            botaoConfirmarSolicitacao.setOnClickListener(this);
            botaoVoltarAid.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is sent only from the "Sim" button; "Não" just lets the dialog close.
     */
    private void alertaConfirmacao() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmacaoAidActivity.this);
            builder.setTitle("Atendimento");
            builder.setMessage("Deseja confirmar a solicitação?");
            builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    confirmarSolicitacao();
                }
            });
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void confirmarSolicitacao() {
        try {
            // The progress indicator is hidden in retornoNovoAtendimento when the reply arrives,
            // or in this method's catch if building the request fails.
            mostrarProgress(R.id.progress_confirmacao_aid);

            ClasseNovoAtendimentoDTO novoatendimento = new ClasseNovoAtendimentoDTO();
            // parseInt throws for non-numeric text, so "15" becomes 15, while a non-numeric id
            // goes to the catch: a toast is shown and nothing is sent.
            novoatendimento.setId_interveniente(Integer.parseInt(classeConfiguracaoAid.getIdInterveniente()));
            novoatendimento.setTipo_atendimento("NORMAL");
            novoatendimento.setId_associado(novoAtendimentoDTO.getId_associado());
            novoatendimento.setNumero(novoAtendimentoDTO.getNumero());
            novoatendimento.setDdd(novoAtendimentoDTO.getDdd());
            novoatendimento.setId_produto(novoAtendimentoDTO.getId_produto());
            novoatendimento.setId_servico(novoAtendimentoDTO.getId_servico());
            novoatendimento.setId_motivo(novoAtendimentoDTO.getId_motivo());
            novoatendimento.setId_veiculo(novoAtendimentoDTO.getId_veiculo());
            novoatendimento.setTipo_restricao(novoAtendimentoDTO.getTipo_restricao());
            novoatendimento.setEndereco_origem(novoAtendimentoDTO.getEndereco_origem());
            novoatendimento.setEndereco_destino(novoAtendimentoDTO.getEndereco_destino());

            // The object id follows the restriction type: "PRODUTO" with product id 7 gives
            // id_objeto 7. Any other type leaves id_objeto unset, and a null type throws into the
            // catch below.
            if (novoAtendimentoDTO.getTipo_restricao().equals("SERVICO")) {
                novoatendimento.setId_objeto(novoAtendimentoDTO.getId_servico());
            } else if (novoAtendimentoDTO.getTipo_restricao().equals("PRODUTO")) {
                novoatendimento.setId_objeto(novoAtendimentoDTO.getId_produto());
            } else if (novoAtendimentoDTO.getTipo_restricao().equals("MOTIVO")) {
                novoatendimento.setId_objeto(novoAtendimentoDTO.getId_motivo());
            }

            ClasseSalvarAtendimentoDTO classeSalvarAtendimentoDTO = new ClasseSalvarAtendimentoDTO();
            // The wrapper carries the intervening id as the raw string, while the nested request
            // carries the parsed int.
            classeSalvarAtendimentoDTO.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());
            classeSalvarAtendimentoDTO.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
            // Names the operation this payload asks for; it is sent together with the credentials
            // in the same JSON.
            classeSalvarAtendimentoDTO.setFuncao("fSalvarAtendimento");
            classeSalvarAtendimentoDTO.setAtendimento(novoatendimento);
            classeSalvarAtendimentoDTO.setChecklist(classeRespostaCheckListDTO);

            // Gson serializes the whole wrapper, including the nested request and the checklist,
            // into a single JSON string.
            _repositorioAid.novoAtendimento(_gson.toJson(classeSalvarAtendimentoDTO));
        } catch (Exception e) {
            e.printStackTrace();
            // The toast includes the exception's toString, so the user sees its class and message.
            Toast.makeText(ConfirmacaoAidActivity.this, "Erro ao processar a solicitação " + e, Toast.LENGTH_SHORT).show();
            esconderProgress(R.id.progress_confirmacao_aid);
        }
    }

    /**
     * Every branch first hides the progress indicator. A non-null mensagemErro means the send
     * failed; otherwise the reply's "success" flag decides, and "msg" holds the protocol on
     * success or the server's error text on failure. A missing key makes Gson's get return null,
     * which throws into the generic toast.
     */
    @Retorno
    @SuppressWarnings("unused")
    public void retornoNovoAtendimento(final NovoAtendimentoEvento evento) {
        try {
            esconderProgress(R.id.progress_confirmacao_aid);
            if (evento.mensagemErro == null) {
                {
                    if (evento.retornoNovoAtendimento.get("success").getAsBoolean() == true) {
                        ClasseProtocolo protocolo = new ClasseProtocolo();
                        // With msg "12345" the dialog reads "Protocolo: 12345".
                        protocolo.setProtocolo(evento.retornoNovoAtendimento.get("msg").getAsString());
                        alertaFinalizacao("Protocolo: " + protocolo.getProtocolo());

                    } else {
                        Toast.makeText(ConfirmacaoAidActivity.this, evento.retornoNovoAtendimento.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(ConfirmacaoAidActivity.this, "Erro ao enviar a solicitação, tente novamente! Se o problema persistir, contate a Associação." + evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(ConfirmacaoAidActivity.this, "Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The only button sets result code 1, which DadosAssociadoAidActivity.onActivityResult passes
     * on before closing, so the screens of the request flow unwind together.
     */
    public void alertaFinalizacao(String mensagemAlerta) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmacaoAidActivity.this).
                    setTitle("Protocolo de Atendimento").
                    setMessage(mensagemAlerta).setPositiveButton("Finalizar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty Intent is enough, because the receiver checks only the
                            // result code.
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // The handler can receive the reply only while this activity is registered, which
            // lasts from onStart until onStop.
            BusProvider.registrar(ConfirmacaoAidActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons are matched by view id: confirm opens the dialog, and back behaves like the
     * toolbar arrow.
     */
    @Override
    public void onClick(View v) {
        try {
            final int id = v.getId();
            if (id == botaoConfirmarSolicitacao.getId()) {
                alertaConfirmacao();
            } else if (id == botaoVoltarAid.getId()) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

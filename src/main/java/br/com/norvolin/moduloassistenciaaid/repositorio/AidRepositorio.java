/*
 * Sends every AID request as a JSON POST to one endpoint and reports each outcome asynchronously
 * as an event on BusProvider. Each public method serializes its query with the shared Gson
 * (novoAtendimento takes ready JSON instead) and passes it to enviar with a callback. That
 * callback copies the reply or the error text into a new event of the matching type and posts it.
 * Callers get nothing back directly, so they must be registered on the bus for that event type to
 * see a result. Nothing here reads the reply's contents; subscribers receive the raw JsonObject.
 */
package br.com.norvolin.moduloassistenciaaid.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaAtendimento;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaMotivo;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaPadrao;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaProduto;
import br.com.norvolin.moduloassistenciaaid.eventos.ChecklistEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaAtendimentoEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaMotivoEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaPlacaEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaProdutoEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaServicoEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.NovoAtendimentoEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.TipoValidacaoEvento;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseConsultaPlaca;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseConsultaServico;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Chamadas à API AID. Toda requisição vai ao mesmo endereço (link + "api") com a função no campo
 * "funcao"; a resposta de cada uma chega como o seu evento no BusProvider, com o JSON
 * {"success", "msg"} ou com mensagemErro quando a requisição falha.
 */
public class AidRepositorio {

    /**
     * Used both to build each request and to read the network state at the moment of sending.
     */
    private Context _contexto;
    /**
     * enviar appends "api" to this value as it stands, with no separator.
     */
    private String _link;
    /**
     * A single Gson is reused for every query; it writes each DTO's fields, inherited ones
     * included, under their Java names.
     */
    private Gson _gson;

    public AidRepositorio(Context context, String link) {
        this._contexto = context;
        this._link = link;
        this._gson = new Gson();
    }

    /**
     * Accepts the base type, but Gson serializes the runtime class, so a subclass passed here also
     * sends its extra fields.
     */
    public void consultaTipoValidacao(ClasseConsultaPadrao consulta) {
        // A new event is made on each call and captured by the callback; it holds no request id,
        // so overlapping calls of one kind post events that carry nothing to pair them with their
        // requests.
        final TipoValidacaoEvento evento = new TipoValidacaoEvento();
        enviar(_gson.toJson(consulta), new RespostaAid() {
            public void resultado(JsonObject r, String erro) {
                // Both fields are written on every outcome, so a subscriber checks which one is
                // non-null to choose its branch.
                evento.retornoTipovalidacao = r;
                evento.mensagemErro = erro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * The CPF lookup follows the same path and posts ConsultaPlacaEvento.
     */
    public void consultaPlaca(ClasseConsultaPlaca consulta) {
        final ConsultaPlacaEvento evento = new ConsultaPlacaEvento();
        enviar(_gson.toJson(consulta), new RespostaAid() {
            public void resultado(JsonObject r, String erro) {
                evento.retornoConsultaPlaca = r;
                evento.mensagemErro = erro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * The body carries id_veiculo plus the inherited fields, and the result is posted as
     * ConsultaProdutoEvento.
     */
    public void consultaProduto(ClasseConsultaProduto consulta) {
        final ConsultaProdutoEvento evento = new ConsultaProdutoEvento();
        enviar(_gson.toJson(consulta), new RespostaAid() {
            public void resultado(JsonObject r, String erro) {
                evento.retornoConsultaProduto = r;
                evento.mensagemErro = erro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * The result is posted as ConsultaMotivoEvento, with ids left at 0 if the caller never set
     * them.
     */
    public void consultaMotivo(ClasseConsultaMotivo consulta) {
        final ConsultaMotivoEvento evento = new ConsultaMotivoEvento();
        enviar(_gson.toJson(consulta), new RespostaAid() {
            public void resultado(JsonObject r, String erro) {
                evento.retornoConsultaMotivo = r;
                evento.mensagemErro = erro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * The result is posted as ConsultaServicoEvento.
     */
    public void consultaServico(ClasseConsultaServico consulta) {
        final ConsultaServicoEvento evento = new ConsultaServicoEvento();
        enviar(_gson.toJson(consulta), new RespostaAid() {
            public void resultado(JsonObject r, String erro) {
                evento.retornoConsultaServico = r;
                evento.mensagemErro = erro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * Takes the same type as consultaTipoValidacao, so on the wire only the funcao value set by
     * the caller tells the two requests apart.
     */
    public void consultaChecklist(ClasseConsultaPadrao consulta) {
        final ChecklistEvento evento = new ChecklistEvento();
        enviar(_gson.toJson(consulta), new RespostaAid() {
            public void resultado(JsonObject r, String erro) {
                evento.retornoChecklist = r;
                evento.mensagemErro = erro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * The result is posted as ConsultaAtendimentoEvento.
     */
    public void consultaAtendimento(ClasseConsultaAtendimento consulta) {
        final ConsultaAtendimentoEvento evento = new ConsultaAtendimentoEvento();
        enviar(_gson.toJson(consulta), new RespostaAid() {
            public void resultado(JsonObject r, String erro) {
                evento.retornoConsultaAtendimento = r;
                evento.mensagemErro = erro;
                BusProvider.post(evento);
            }
        });
    }

    /** fSalvarAtendimento: o corpo já vem serializado pela tela de confirmação. */
    public void novoAtendimento(String json) {
        // The string is sent unchanged, without passing through _gson, so its whole shape is up to
        // the caller.
        final NovoAtendimentoEvento evento = new NovoAtendimentoEvento();
        enviar(json, new RespostaAid() {
            public void resultado(JsonObject r, String erro) {
                evento.retornoNovoAtendimento = r;
                evento.mensagemErro = erro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * Links enviar to each public method's event, and each method supplies its own implementation
     * that fills and posts that event.
     */
    private interface RespostaAid {
        /** Só um dos dois vem preenchido: a resposta ou o erro da requisição. */
        void resultado(JsonObject resposta, String erro);
    }

    private void enviar(String json, final RespostaAid resposta) {
        try {
            // The network state is sampled before the request goes out, so the error text
            // describes conditions at send time rather than at the moment of failure.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            // Every function goes to this single endpoint, and the body is the only thing that
            // says which one is meant.
            new IonHelper.Builder<>(_contexto).load("POST", _link + "api")
                    .header("Content-type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            // On success the reply is passed on with a null error.
                            resposta.resultado(result, null);
                        }

                        @Override
                        public void onError(Exception error) {
                            // On failure UtilsMobile builds the message from the exception and the
                            // state sampled above, and the JsonObject passed on is null.
                            resposta.resultado(null, UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast));
                        }
                    });
        } catch (Exception e) {
            // If building or starting the request throws, the callback never runs, so no event is
            // posted and subscribers get nothing for this call.
            e.printStackTrace();
        }
    }
}

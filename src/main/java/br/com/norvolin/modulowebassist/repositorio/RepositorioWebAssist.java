/*
 * Sends the acionamento requests of the 24-hour assistance service and reports each outcome on the
 * event bus instead of returning it. Each request method appends its own path to the base link
 * given to the constructor, puts login, senha and any extra fields into a form-encoded POST body,
 * and hands that to IonHelper with a listener. The listener fills a new event object of the
 * method's own type, either with the JsonObject reply or with the text from validarErroRequisicao,
 * and posts it through BusProvider. Callers read results by listening for that event type on the
 * bus. Connectivity is sampled before sending and kept for the error mapping.
 */
package br.com.norvolin.modulowebassist.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.modulowebassist.repositorio.eventos.AtendimentoAssociadoEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.AtendimentoEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.CheckListEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.ConsultarCodigoAssistenciaParaPrestadorEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.DataCheckListEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.NovoAtendimentoEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.PosicaoPrestadorEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.ServicosDesejadosEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.SituacaoAtendimentoEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.TipoEventoEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.error.NetworkException;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Keeps no per-request state in fields: each call builds its own map, event and listener, so two
 * calls in flight never write into the same event object.
 */
public class RepositorioWebAssist {
    /**
     * Used for two things in every request method: reading connectivity through NetworkHelper and
     * building the IonHelper request.
     */
    private Context _contexto;
    /**
     * Base address that each endpoint path is appended to by plain string concatenation. The paths
     * start with "acionamento/" and carry no leading slash, so this value has to end with the
     * separator for the two to join into a valid address.
     */
    private String _linkAssistencia24Horas;

    /**
     * Stores both values as given without checks; a null link would turn into the text "null" at
     * the start of every URL once concatenated, as Java does for null in string concatenation.
     */
    public RepositorioWebAssist(Context context, String linkAssistencia24Horas) {
        _contexto = context;
        _linkAssistencia24Horas = linkAssistencia24Horas;
    }

    /**
     * Metodo para buscar a última versão do checklist para o acionamento com um usuário parceiro
     *
     * @param login
     * @param senha
     */
    public void listarUltimaVersaoComLogin( final String login,  String senha) {

        final String url = _linkAssistencia24Horas + "acionamento/checklist/listarUltimaVersao";
        // Form fields travel in the POST body under these exact keys; HashMap accepts a null
        // value, so a missing argument is still put in under its key.
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);

        // Created before the request so that whichever listener branch runs fills and posts this
        // same instance; a subscriber tells success from failure by whether retornoDataChecklist
        // or mensagemErro was set, since each branch sets only one of them.
        final DataCheckListEvento evento = new DataCheckListEvento();

        try {

            // Connectivity is read once, before sending, and captured by the listener, so
            // validarErroRequisicao classifies a failure by the network state at send time rather
            // than at the moment the request failed.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            // Unlike the other request methods here, this chain has no setTimeOut call, so
            // whatever limit IonHelper applies by default is used.
            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        // The reply object is stored without inspecting it; any status or error
                        // flag carried inside the JSON is left for the subscriber to read.
                        @Override
                        public void onResult(JsonObject retornoDataChecklist) {
                            evento.retornoDataChecklist = retornoDataChecklist;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // On failure the event carries only the readable message; the
                            // exception itself is not passed on to subscribers.
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            // Reached only if reading network state or building the request throws. The error is
            // only printed and no event is posted, so a subscriber waiting on this call receives
            // nothing.
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para buscar os dados do catálogo de check list para o acionamento de um usuário parceiro
     *
     * @param login
     * @param senha
     */
    public void listarChecklist(final String login,  String senha) {

        // Same flow as listarUltimaVersaoComLogin, against the checklist catalogue path and
        // posting a CheckListEvento.
        final String url = _linkAssistencia24Horas + "acionamento/checklist/listarChecklist";
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);

        final CheckListEvento evento = new CheckListEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            // Adds setTimeOut(10 * 1000), that is 10000; every request method below uses this same
            // value.
            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoChecklist) {
                            // The whole reply goes into retornoChecklist; no field inside it is
                            // read here.
                            evento.retornoChecklist = retornoChecklist;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // The network flags captured above are the ones in force when the
                            // request was sent, not when it failed.
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            // As in the method above, a failure before the request is sent posts no event.
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para buscar o tipo de evento para o acionamento de um usuário parceiro
     *
     * @param login
     * @param senha
     */
    public void listarTipoEvento(final String login,  String senha) {

        // Only the path and the event type differ from listarChecklist; a successful reply lands
        // in retornoTipoEvento.
        final String url = _linkAssistencia24Horas + "acionamento/evento/listarTipoEvento";
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);

        final TipoEventoEvento evento = new TipoEventoEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoTipoEvento) {
                            // Stored as received; parsing of the event types is left to the
                            // subscriber.
                            evento.retornoTipoEvento = retornoTipoEvento;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            // No event is posted when this catch runs.
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para buscar os tipos de serviços avaliados para o evento
     *
     * @param login
     * @param senha
     * @param chassi
     * @param documento
     * @param tipoEvento
     */
    public void listarServicos(final String login, final String senha, final String chassi, final String documento, final String tipoEvento) {

        final String url = _linkAssistencia24Horas + "acionamento/servicos/listarServicos";

        // Besides the credentials, chassi, documento and tipoEvento are sent exactly as given,
        // with no trimming or validation, making five form fields in all.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);
        map.put("chassi", chassi);
        map.put("documento", documento);
        map.put("tipoEvento", tipoEvento);

        // Fresh event per call, so two overlapping calls with different tipoEvento values post
        // separate events.
        final ServicosDesejadosEvento evento = new ServicosDesejadosEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoServicosDesejados) {
                            // The reply for this chassi, documento and tipoEvento combination is
                            // stored whole in retornoServicosDesejados.
                            evento.retornoServicosDesejados = retornoServicosDesejados;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // Error text comes from the shared mapping, so it reads the same as
                            // for every other request method here.
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para buscar a situação do atendimento para o acionamento de um usuário parceiro
     *
     * @param login
     * @param senha
     */
    public void listarSituacoesAtendimento(final String login, final String senha) {

        // Credential-only request like listarTipoEvento; the reply lands in
        // retornoSituacaoAtendimento.
        final String url = _linkAssistencia24Horas + "acionamento/atendimento/listarSituacoesAtendimento";
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);

        final SituacaoAtendimentoEvento evento = new SituacaoAtendimentoEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoSituacaoAtendimento) {
                            evento.retornoSituacaoAtendimento = retornoSituacaoAtendimento;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // Same mapping of the failure to a message as in the other methods.
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para buscar os dados do atendimento para o acionamento de um usuário parceiro
     *
     * @param login
     * @param senha
     * @param protocolo
     * @param codAssistencia
     */
    public void consultarAtendimentoComLogin(final String login, final String senha, final String protocolo, final String codAssistencia) {

        // Shares this path with consultarCodigoAssistenciaParaPosicaoPrestador. The two differ in
        // the fields sent (codAssistencia here, chassi there) and in the event type posted, so a
        // subscriber to AtendimentoEvento sees only replies to this method.
        final String url = _linkAssistencia24Horas + "acionamento/atendimento/consultar";
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);
        map.put("protocolo", protocolo);
        // Both protocolo and codAssistencia are sent; the service receives whatever values are
        // passed, including null.
        map.put("codAssistencia", codAssistencia);

        final AtendimentoEvento evento = new AtendimentoEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoAtendimento) {
                            // Stored whole in retornoAtendimento for the subscriber to read.
                            evento.retornoAtendimento = retornoAtendimento;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para buscar a lista de um atendimento associado a um veículo de um usuário parceiro pelo chassi ou documento
     *
     * @param login
     * @param senha
     * @param chassi
     * @param documento
     */
    public void consultarAtendimentoAssociadoComLogin(final String login, final String senha, final String chassi, final String documento) {

        // Looks up by vehicle: besides the credentials, chassi and documento are the only fields
        // sent to this path.
        final String url = _linkAssistencia24Horas + "acionamento/veiculo/listarAtendimentos";
        final Map<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);
        map.put("chassi", chassi);
        map.put("documento",documento);

        final AtendimentoAssociadoEvento evento = new AtendimentoAssociadoEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoAtendimentoAssociado) {
                            // The list of linked services comes back inside this single
                            // JsonObject; it is not unpacked here.
                            evento.retornoAtendimentoAssociado = retornoAtendimentoAssociado;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para adicionar um atendimento para um usuário parceiro
     *
     * @param login
     * @param senha
     * @param dados
     */
    public void novoAtendimentoComLogin( final  String login,  final String senha,  String dados) {

        // Creates a service rather than reading one; the reply is posted in a
        // NovoAtendimentoEvento.
        final String url = _linkAssistencia24Horas + "acionamento/atendimento/novo";
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);
        // dados goes as one form field holding whatever string the caller built; no encoding or
        // validation of its contents happens here.
        map.put("dados", dados);

        final NovoAtendimentoEvento evento = new NovoAtendimentoEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoNovoAtendimento) {
                            // Whatever the service returns about the new service is stored without
                            // checks in retornoNovoAtendimento.
                            evento.retornoNovoAtendimento = retornoNovoAtendimento;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            // If the creation request fails, only the mapped message reaches the
                            // subscriber, not the exception.
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para buscar a posição do prestador do atendimento
     *
     * @param login
     * @param senha
     * @param codAssistencia
     */
    public void consultarPosicaoPrestador( final String login,  String senha,  String codAssistencia) {

        final String url = _linkAssistencia24Horas + "acionamento/atendimento/consultarPosicaoPrestador";
        final Map<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);
        // Only codAssistencia is added to the credentials for this lookup.
        map.put("codAssistencia", codAssistencia);

        final PosicaoPrestadorEvento evento = new PosicaoPrestadorEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoPosicaoPrestador) {
                            // The position data is kept as the raw JsonObject in
                            // retornoPosicaoPrestador.
                            evento.retornoPosicaoPrestador = retornoPosicaoPrestador;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    /**
     * Metodo para buscar o código do atendimento através do número do protocolo
     *
     * @param login
     * @param senha
     * @param chassi
     * @param protocolo
     */
    public void consultarCodigoAssistenciaParaPosicaoPrestador(final String login, final String senha, final String chassi, final String protocolo) {

        final String url = _linkAssistencia24Horas + "acionamento/atendimento/consultar";
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("login", login);
        map.put("senha", senha);
        map.put("chassi", chassi);
        map.put("protocolo", protocolo);

        // A distinct event type keeps this reply apart from consultarAtendimentoComLogin's, even
        // though both hit the same path.
        final ConsultarCodigoAssistenciaParaPrestadorEvento evento = new ConsultarCodigoAssistenciaParaPrestadorEvento();

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);

            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto)
                    .load("POST", url)
                    .setBodyParameter(map)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setTimeOut(10 * 1000)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoCodigoAssistencia) {
                            // The reply goes into retornoCodigoAssistencia unparsed; pulling out
                            // any code is left to the subscriber.
                            evento.retornoCodigoAssistencia = retornoCodigoAssistencia;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            evento.mensagemErro = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });

        } catch (Exception erro) {
            erro.printStackTrace();
        }

    }

    /**
     * Turns a failed request into the text stored in mensagemErro. The checks run in order and the
     * first match wins: first an HTTP error status, then a timeout, then a failure on an active,
     * fast network. Everything else falls through to the connection message.
     */
    public String validarErroRequisicao(Exception erro, NetworkInfo info, boolean mobileConnected, boolean conexaoRapida) {
        // Any NetworkException is reported as a server failure whatever the connection state,
        // because this test runs before any network check.
        if (erro instanceof NetworkException) {
            // Only status 500 is told apart. Any other code, for example 404 or 503, takes the
            // else branch and gets the text "Falha no Servidor. Erro 400 404".
            if (((NetworkException) erro).getStatusCode() == 500) {
                return "Falha no Servidor. Erro 500";
            } else {
                return "Falha no Servidor. Erro 400 404";
            }
        } else if (erro instanceof TimeoutException) {
            // A TimeoutException gets this text even when info shows no active connection, since
            // the network flags are not consulted here.
            return "Tempo limite esgotado";
        } else if (info != null && info.isConnected() && conexaoRapida) {
            // The match on "failed" is case-sensitive, so a message holding only "Failed", or no
            // message, takes the -1 branch.
            if (erro.getMessage() != null && erro.getMessage().contains("failed") && (conexaoRapida)) {
                // Example: a message "connection failed" on a connected, fast network lands here.
                return "Um erro foi detectado. Contate o Administrador. ";

            } else {
                // Example: a message "Connection refused" on a connected, fast network lands here,
                // since it does not contain "failed".
                return "Ocorreu uma falha ao comunicar com servidor. -1";
            }
        } else {
            // No active network, or a slow one.
            return "Favor verificar sua conexão de internet.";
        }
    }

}

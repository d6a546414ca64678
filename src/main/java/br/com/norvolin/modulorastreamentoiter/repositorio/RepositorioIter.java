/*
 * Wraps four calls to the Iter API. Each is started asynchronously and answered through an event
 * on BusProvider. Login posts a JSON body with username and password. The other three are GETs
 * that send the token in the Authorization header and build their path from an id: a company's
 * vehicles, a user's devices, and a device's history between two times. Only login and history
 * report failures with a message, built by mensagemErro. The vehicle and device calls post their
 * event with the result left null.
 */
package br.com.norvolin.modulorastreamentoiter.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentoiter.evento.EventoHistoricoIter;
import br.com.norvolin.modulorastreamentoiter.evento.EventoLoginIter;
import br.com.norvolin.modulorastreamentoiter.evento.EventoUinIter;
import br.com.norvolin.modulorastreamentoiter.evento.EventoVeiculosCompanyIter;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.error.NetworkException;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Chamadas à API Iter (urlApi termina com "/"). Cada chamada publica um evento no BusProvider, com
 * a resposta ou com a falha. Depois do login, o token vai no cabeçalho Authorization.
 */
public class RepositorioIter {

    private Context context;

    /**
     * Every path is appended directly, so "login" becomes urlApi + "login".
     */
    private String urlApi;

    public RepositorioIter(Context context, String urlApi) {
        this.context = context;
        this.urlApi = urlApi;
    }

    public void loginUsuarioRastreamento(String usuario, String senha) {
        final EventoLoginIter evento = new EventoLoginIter();
        // The credentials go as a JSON body rather than form fields, so the request sets a
        // matching Content-type.
        JsonObject corpo = new JsonObject();
        corpo.addProperty("username", usuario);
        corpo.addProperty("password", senha);
        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobile = NetworkHelper.isMobileConnected(context);
            final boolean rapida = NetworkHelper.isConnectedFast(context);

            // The answer object goes into the event unchanged. A subscriber reads the token and
            // company from it.
            new IonHelper.Builder<>(context)
                    .load("POST", urlApi + "login")
                    .header("Content-type", "application/json")
                    .setJsonObjectBody(corpo)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            evento.retornoLogin = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception error) {
                            evento.mensagemErro = mensagemErro(error, info, mobile, rapida);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            // If setting up any of these requests throws, the exception is only printed and no
            // event is posted.
            e.printStackTrace();
        }
    }

    public void obterVeiculosCompany(String token, String idCompany) {
        final EventoVeiculosCompanyIter evento = new EventoVeiculosCompanyIter();
        try {
            // The token is the whole Authorization value, with no scheme prefix added here. The
            // answer is expected as a JSON array.
            new IonHelper.Builder<>(context)
                    .load("GET", urlApi + "companies/" + idCompany + "/vehicles")
                    .header("Authorization", token)
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray result) {
                            evento.retornoVeiculoscompany = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception error) {
                            // No message is kept. A null retornoVeiculoscompany is the only sign
                            // of failure a subscriber gets.
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void obterUidVeiculoUsandoPlaca(String token, String idUsuario) {
        final EventoUinIter evento = new EventoUinIter();
        try {
            // idUsuario selects whose devices are listed. Unlike the company call, this answer is
            // read as a JSON object.
            new IonHelper.Builder<>(context)
                    .load("GET", urlApi + "users/" + idUsuario + "/devices")
                    .header("Authorization", token)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            evento.retornoIdVeiculo = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception error) {
                            // As with the company call, the event is posted with retornoIdVeiculo
                            // still null.
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posições do aparelho entre dataIni e dataFim (yyyyMMddHHmmss), da mais antiga à mais nova.
     */
    public void historicoUltimasPosicoes(String token, String uin, String dataIni, String dataFim) {
        final EventoHistoricoIter evento = new EventoHistoricoIter();
        try {
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobile = NetworkHelper.isMobileConnected(context);
            final boolean rapida = NetworkHelper.isConnectedFast(context);

            // dataIni and dataFim go into the query exactly as given, with no encoding. They must
            // already be plain digits in the stated pattern.
            new IonHelper.Builder<>(context)
                    .load("GET", urlApi + "devices/" + uin + "/history?from=" + dataIni + "&to=" + dataFim)
                    .header("Authorization", token)
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray result) {
                            // Stored in a JsonElement field, although this path always delivers an
                            // array.
                            evento.retornoHistorico = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception error) {
                            evento.mensagemErro = mensagemErro(error, info, mobile, rapida);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A mensagem ("message") que a API manda com o status de erro; sem ela, a da conexão.
     */
    private String mensagemErro(Exception erro, NetworkInfo info, boolean mobile, boolean rapida) {
        // Only a NetworkException carries a JSON error body. If it is an object with "message",
        // that text is returned, so {"message":"Invalid credentials"} gives "Invalid credentials".
        if (erro instanceof NetworkException) {
            JsonElement corpo = ((NetworkException) erro).getJsonError();
            if (corpo.isJsonObject() && corpo.getAsJsonObject().has("message")) {
                return corpo.getAsJsonObject().get("message").getAsString();
            }
        }
        // Every other case falls back to UtilsMobile, which uses the network state sampled before
        // the request.
        return UtilsMobile.validarErroRequisicao(erro, info, mobile, rapida);
    }
}

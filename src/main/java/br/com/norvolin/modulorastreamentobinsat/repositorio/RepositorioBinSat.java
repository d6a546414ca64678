/*
 * Sends three remote requests (login, vehicle list and route) as form-encoded POSTs to endpoint
 * names appended to a base URL. It reports each outcome by posting an event object on BusProvider
 * instead of returning it. Each call samples the device's network state first and then starts the
 * request, and the listener fills either the JSON result or an error message into that call's
 * event. validarErroRequisicao turns a failure plus the saved network state into a Portuguese
 * message for the user.
 */
package br.com.norvolin.modulorastreamentobinsat.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.modulorastreamentobinsat.eventos.EventoAutenticacao;
import br.com.norvolin.modulorastreamentobinsat.eventos.EventoTrajeto;
import br.com.norvolin.modulorastreamentobinsat.eventos.EventoVeiculos;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.error.NetworkException;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeoutException;

public class RepositorioBinSat {

    /**
     * Used for every NetworkHelper lookup and request builder, and held for the repository's
     * lifetime.
     */
    private Context context;

    /**
     * Endpoint names are appended by plain concatenation, so this base must already end with the
     * path separator; otherwise the name is glued onto the last path segment.
     */
    private String urlConexao;

    public RepositorioBinSat(Context context, String urlConexao){
        this.context = context;
        this.urlConexao = urlConexao;
    }

    /**
     * Returns at once. The outcome arrives later as an EventoAutenticacao on the bus, with
     * retornoLogin filled on success or mensagem filled on failure; this method never sets both.
     */
    public void autenticarUsuarioBinSat(String usuario, String senha, String tokenIntegracao) {

        String url = urlConexao + "autentica";

        // A fresh event is made for each call so that overlapping logins do not overwrite each
        // other's result. It is final so the listener can fill it.
        final EventoAutenticacao eventoLogin = new EventoAutenticacao();

        java.util.HashMap<String, String> parametros = new java.util.HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("senha", senha);
        parametros.put("tokenIntegracao", tokenIntegracao);

        try {

            // Network state is sampled here, before sending, and frozen in final locals. onError
            // judges the failure against this snapshot, not against the state at the moment the
            // error occurs.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoLogin) {

                            eventoLogin.retornoLogin = retornoLogin;

                            BusProvider.post(eventoLogin);
                        }

                        @Override
                        public void onError(Exception erro) {

                            eventoLogin.mensagem = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);

                            BusProvider.post(eventoLogin);
                        }
                    });
        } catch (Exception e) {
            // If anything throws before the request is handed off, the trace is printed and no
            // event is posted, so a subscriber waiting for the reply receives nothing.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the login call, but the result is an EventoVeiculos carrying retornoVeiculos or
     * mensagem.
     */
    public void listaVeiculosBinSat(String token) {

        String url = urlConexao + "listaVeiculo";

        final EventoVeiculos eventoVeiculos = new EventoVeiculos();

        java.util.HashMap<String, String> parametros = new java.util.HashMap<>();
        parametros.put("token", token);
        // The limit is sent as the string "500" because the body parameters form a
        // String-to-String map.
        parametros.put("limite", "500");


        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoVeiculos) {

                            eventoVeiculos.retornoVeiculos = retornoVeiculos;

                            BusProvider.post(eventoVeiculos);
                        }

                        @Override
                        public void onError(Exception erro) {

                            eventoVeiculos.mensagem = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);

                            BusProvider.post(eventoVeiculos);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow again, for one vehicle's route. veiculoId is sent as text exactly as given, and
     * the result is an EventoTrajeto.
     */
    public void obtendoTrajeto(String veiculoId, String token) {
        String url = urlConexao + "trajeto";

        final EventoTrajeto eventoTrajeto = new EventoTrajeto();

        java.util.HashMap<String, String> parametros = new java.util.HashMap<>();
        parametros.put("veiculoId", veiculoId);
        parametros.put("token", token);

        try {

            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retornoTrajetos) {

                            eventoTrajeto.retornoTrajetos = retornoTrajetos;

                            BusProvider.post(eventoTrajeto);
                        }

                        @Override
                        public void onError(Exception erro) {

                            eventoTrajeto.mensagem = validarErroRequisicao(erro, info, mobileConnected, conexaoRapida);

                            BusProvider.post(eventoTrajeto);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in a fixed order and the first match wins, and every branch returns a
     * non-null message.
     */
    public String validarErroRequisicao(Exception e, NetworkInfo info, boolean mobileConnected, boolean conexaoRapida) {
        if (e instanceof NetworkException) {
            NetworkException ne = (NetworkException) e;
            // Only status 500 gets its own text; every other status code, for example 401 or 503,
            // falls into the 400 404 message.
            if (ne.getStatusCode() == 500)
                return "Falha no Servidor. Erro 500";
            else {

                return "Falha no Servidor. Erro 400 404";
            }

        } else if (e instanceof TimeoutException) {
            return "Tempo limite esgotado";
        } else {
            // quaisquer outros erros
            if (info == null || !info.isConnected() || !conexaoRapida) {
                // A null or disconnected info or a slow connection takes precedence over the message checks below.
                return "Favor verificar sua conexão de internet.";
            } else if (e.getMessage() != null && e.getMessage().contains("failed") && conexaoRapida) {
                // Reached only when info is connected and the fast-connection flag is true. For
                // example, an exception whose message is "connect failed" lands here, while the
                // same exception with a null message falls through to the generic -1 text.
                return "Um erro foi detectado. Contate o Administrador. ";
            } else {
                return "Ocorreu uma falha ao comunicar com servidor. -1";
            }
        }
    }
}

/*
 * Wraps three form-POST calls to one base address. Each public method puts its form fields in a
 * map and passes them to enviar, which sends them. Through the small Resposta callback, the method
 * then fills a fresh event and posts it on BusProvider. The context and base address are fixed at
 * construction and shared by every call.
 */
package br.com.norvolin.modulomundo7.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import java.util.HashMap;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulomundo7.evento.EventoLoginMundo7;
import br.com.norvolin.modulomundo7.evento.EventoRecuperarSenhaMundo7;
import br.com.norvolin.modulomundo7.evento.EventoVeiculoMundo7;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

/**
 * Requests to the Mundo7 tracking API (form posts). Each answer is posted on BusProvider.
 */
public class RepositorioMundo7 {

    private Context _contexto;
    private String _url;

    public RepositorioMundo7(Context context, String url) {
        this._contexto = context;
        this._url = url;
    }

    /**
     * Sends usuario and senha; the reply arrives as an EventoLoginMundo7.
     */
    public void loginUsuarioRastreamento(String usuario, String senha) {
        final EventoLoginMundo7 evento = new EventoLoginMundo7();
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("senha", senha);
        enviar("login", parametros, new Resposta() {
            @Override
            public void retorno(JsonObject resultado, String mensagemErro) {
                evento.retornoLogin = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * The credentials travel with every position request, alongside the vehicle identificador.
     */
    public void obterPosicaoVeiculo(String usuario, String senha, String identificador) {
        final EventoVeiculoMundo7 evento = new EventoVeiculoMundo7();
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("senha", senha);
        parametros.put("identificador", identificador);
        enviar("posicao", parametros, new Resposta() {
            @Override
            public void retorno(JsonObject resultado, String mensagemErro) {
                evento.retornoVeiculo = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    /** Asks the provider to send the password of the account with this e-mail. */
    public void recuperarSenha(String email) {
        final EventoRecuperarSenhaMundo7 evento = new EventoRecuperarSenhaMundo7();
        HashMap<String, String> parametros = new HashMap<>();
        // The e-mail goes in the form field named usuario, the same key the login uses.
        parametros.put("usuario", email);
        enviar("recuperarSenha", parametros, new Resposta() {
            @Override
            public void retorno(JsonObject resultado, String mensagemErro) {
                evento.retornoRecuperarSenha = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * Keeps enviar independent of event types. On success enviar passes resultado with a null
     * message; on error it passes a null resultado with a message.
     */
    private interface Resposta {
        void retorno(JsonObject resultado, String mensagemErro);
    }

    private void enviar(String caminho, HashMap<String, String> parametros, final Resposta resposta) {
        try {
            // Connectivity is sampled before sending, so that on failure validarErroRequisicao can
            // build its message from the network state at request time.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            // The path is appended with no separator, so _url must already end where the path
            // begins.
            new IonHelper.Builder<>(_contexto).load("POST", _url + caminho)
                    .setBodyParameter(parametros)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            resposta.retorno(result, null);
                        }

                        @Override
                        public void onError(Exception error) {
                            // On error no JSON is passed on; the message is derived from the
                            // exception and the connectivity samples.
                            resposta.retorno(null, UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast));
                        }
                    });
        } catch (Exception e) {
            // A failure while building the request is only printed; Resposta is not called, so no
            // event is posted.
            e.printStackTrace();
        }
    }
}

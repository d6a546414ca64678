/*
 * Sends form POSTs to the Power tracking API and turns each answer into an event on BusProvider.
 * Each public method builds its form fields and a path, then hands them to enviar with a callback
 * that fills its own event type and posts it. enviar reads the network state before sending, so
 * UtilsMobile can turn a failure into a message. Each event carries the JSON result with a null
 * message, or a null result with the message.
 */
package br.com.norvolin.modulopowerv2.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import java.util.HashMap;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopowerv2.eventos.EventoHistoricoPosicoes;
import br.com.norvolin.modulopowerv2.eventos.EventoIdVeiculo;
import br.com.norvolin.modulopowerv2.eventos.EventoLoginRegister;
import br.com.norvolin.modulopowerv2.eventos.EventoPosicaoVeiculo;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

/**
 * Requests to the Power tracking API (form posts; the token of the login goes with the others).
 * Each answer is posted on BusProvider, success or failure.
 */
public class RepositorioPower {

    private Context _contexto;
    /**
     * The base address is used as a plain prefix. A base ending in "/api/" gives "/api/veiculo",
     * so it must end with the separator.
     */
    private String _url;

    public RepositorioPower(Context context, String url) {
        this._contexto = context;
        this._url = url;
    }

    public void loginRegister(String usuario, String senha, String tokenDevice) {
        final EventoLoginRegister evento = new EventoLoginRegister();
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("senha", senha);
        // A null device token is sent as an empty string, so the form always has the tokenDevice
        // key.
        parametros.put("tokenDevice", tokenDevice == null ? "" : tokenDevice);
        // The login goes to the "loginRegister" path. The callback copies both arguments into the
        // event, so a subscriber checks mensagemErro before reading retornoLoginRegister.
        enviar("loginRegister", parametros, new Resposta() {
            @Override
            public void retorno(JsonObject resultado, String mensagemErro) {
                evento.retornoLoginRegister = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    public void obterIdVeiculoSelecionado(String token, String placa) {
        final EventoIdVeiculo evento = new EventoIdVeiculo();
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("token", token);
        parametros.put("placa", placa);
        // The plate and token go as form fields to the "veiculo" path. The answer lands in
        // retornoIdVeiculo.
        enviar("veiculo", parametros, new Resposta() {
            @Override
            public void retorno(JsonObject resultado, String mensagemErro) {
                evento.retornoIdVeiculo = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    public void obterPosicaoVeiculo(String token, String idVeiculo) {
        final EventoPosicaoVeiculo evento = new EventoPosicaoVeiculo();
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("token", token);
        parametros.put("idVeiculo", idVeiculo);
        // The answer for the "posicao" path lands in retornoPosicoes of its own event type, apart
        // from the history call.
        enviar("posicao", parametros, new Resposta() {
            @Override
            public void retorno(JsonObject resultado, String mensagemErro) {
                evento.retornoPosicoes = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    /** The stored positions of a vehicle, newest first. */
    public void obterHistoricoPosicoes(String token, String idVeiculo) {
        // Same parameters as obterPosicaoVeiculo, but posted to "historico" and delivered as an
        // EventoHistoricoPosicoes.
        final EventoHistoricoPosicoes evento = new EventoHistoricoPosicoes();
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("token", token);
        parametros.put("idVeiculo", idVeiculo);
        enviar("historico", parametros, new Resposta() {
            @Override
            public void retorno(JsonObject resultado, String mensagemErro) {
                evento.retornoHistorico = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * enviar calls this with the result and a null message on success, and with null and a message
     * on error.
     */
    private interface Resposta {
        void retorno(JsonObject resultado, String mensagemErro);
    }

    private void enviar(String caminho, HashMap<String, String> parametros, final Resposta resposta) {
        try {
            // The network state is sampled before the request starts. The error callback uses
            // these final copies to explain a failure.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            // The POST target is _url plus caminho, and every entry of parametros becomes a body
            // field.
            new IonHelper.Builder<>(_contexto).load("POST", _url + caminho)
                    .setBodyParameter(parametros)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            resposta.retorno(result, null);
                        }

                        @Override
                        public void onError(Exception error) {
                            resposta.retorno(null, UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast));
                        }
                    });
        } catch (Exception e) {
            // If building or starting the request throws, the exception is only printed and no
            // event is posted for that call.
            e.printStackTrace();
        }
    }
}

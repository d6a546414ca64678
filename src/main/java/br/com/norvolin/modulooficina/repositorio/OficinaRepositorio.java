/*
 * Sends the workshop requests to the server and turns each reply into a bus event. Each public
 * method creates its event and calls enviar with a path and the JSON body. enviar POSTs to the
 * base address plus that path, and its Resposta callback fills the event with either the parsed
 * JSON object or an error text before posting it. The screens receive each event in their @Retorno
 * method that takes that event type.
 */
package br.com.norvolin.modulooficina.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinaAvaliacaoEvento;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinasEvento;
import br.com.norvolin.modulooficina.repositorio.eventos.PortifolioOficinaEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * Consulta as oficinas credenciadas e o portfólio de cada uma e envia as avaliações. Cada
 * requisição posta um evento no BusProvider, com a resposta ou com mensagemErro.
 */
public class OficinaRepositorio {

    /**
     * Supplies the base address resource, the network state and the HTTP helper's context.
     */
    private Context _contexto;

    public OficinaRepositorio(Context context) {
        this._contexto = context;
    }

    public void consultarOficinas(String json) {
        // final so that the anonymous Resposta can fill this same instance when the reply arrives;
        // the other two methods follow the same pattern.
        final OficinasEvento evento = new OficinasEvento();
        enviar("Oficina/consultarOficinas", json, new Resposta() {
            @Override
            public void postar(JsonObject resultado, String mensagemErro) {
                evento.retornoOficinas = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    public void consultarPortifolioOficina(String json) {
        final PortifolioOficinaEvento evento = new PortifolioOficinaEvento();
        enviar("Oficina/consultarPortifolioOficina", json, new Resposta() {
            @Override
            public void postar(JsonObject resultado, String mensagemErro) {
                evento.retornoPortifolio = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    public void enviarAvaliacaoOficina(String json) {
        final OficinaAvaliacaoEvento evento = new OficinaAvaliacaoEvento();
        enviar("Oficina/avaliarOficina", json, new Resposta() {
            @Override
            public void postar(JsonObject resultado, String mensagemErro) {
                evento.retornoOficinaAvaliacao = resultado;
                evento.mensagemErro = mensagemErro;
                BusProvider.post(evento);
            }
        });
    }

    /**
     * Lets each public method choose which event receives the result. enviar passes either the
     * result with a null error or a null result with an error text.
     */
    private interface Resposta {
        void postar(JsonObject resultado, String mensagemErro);
    }

    private void enviar(String caminho, String json, final Resposta resposta) {
        // The URL is the ENDERECOCONEXAO string followed directly by the path, for example
        // followed by "Oficina/consultarOficinas", so any separator must already be at the end of
        // the resource.
        final String url = _contexto.getString(R.string.ENDERECOCONEXAO) + caminho;
        try {
            // The network state is read before sending, so an error message describes the
            // connection as it was when the request started.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            resposta.postar(result, null);
                        }

                        @Override
                        public void onError(Exception error) {
                            resposta.postar(null, UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast));
                        }
                    });
        } catch (Exception e) {
            // If building or starting the request throws, only the stack trace is printed and no
            // event is posted from here, so the caller's handler does not run.
            e.printStackTrace();
        }
    }
}

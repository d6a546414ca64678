/*
 * Sends the caller's JSON by POST to the association's branch lookup endpoint and reports the
 * outcome only through BusProvider, never by return value. The base address comes from the
 * ENDERECOCONEXAO string resource. Network state is read before the request is started, so a later
 * failure can be explained by UtilsMobile.validarErroRequisicao.
 */
package br.com.norvolin.modulofaleconosco.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.repositorio.eventos.FilialAssociacaoEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * Consulta as filiais da associação; a resposta chega como FilialAssociacaoEvento no BusProvider.
 */
public class FilialRepositorio {

    private Context _contexto;

    public FilialRepositorio(Context contexto) {
        _contexto = contexto;
    }

    public void consultarFiliaisAssociacao(String json) {
        final String url = _contexto.getString(R.string.ENDERECOCONEXAO) + "Associacao/consultarFiliaisAssociacao";
        // Created before the request so both callbacks fill and post the same object: onResult
        // sets only retornoFilial and onError sets only mensagemErro.
        final FilialAssociacaoEvento evento = new FilialAssociacaoEvento();
        try {
            // These three values are read at call time, not when an error arrives, so the error
            // text describes the connection as it was when the request started.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            evento.retornoFilial = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception erro) {
                            evento.mensagemErro = UtilsMobile.validarErroRequisicao(erro, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            // If building or starting the request throws, the exception is only printed and no
            // event is posted, so a screen waiting for FilialAssociacaoEvento gets no answer.
            e.printStackTrace();
        }
    }
}

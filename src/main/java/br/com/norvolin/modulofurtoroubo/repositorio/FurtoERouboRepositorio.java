/*
 * Posts the theft and robbery requests to the association server and reports each reply on
 * BusProvider. Both methods take an already serialized JSON string, snapshot the network state and
 * send it with Ion. Each fills a fresh event with either the JSON reply or an error message built
 * by UtilsMobile.validarErroRequisicao. Nothing is returned directly, so the caller registers on
 * BusProvider before calling, as AvisoFurtoRouboActivity does.
 */
package br.com.norvolin.modulofurtoroubo.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboAvisoEvento;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboHistoricoEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * Envia os avisos de furto e roubo e consulta o histórico. As respostas chegam como eventos no
 * BusProvider.
 */
public class FurtoERouboRepositorio {

    private Context _contexto;

    public FurtoERouboRepositorio(Context context) {
        this._contexto = context;
    }

    /**
     * History query: the reply lands in FurtoRouboHistoricoEvento.retornoFurtoRoubo, and a failure
     * only in its mensagemErro.
     */
    public void consultarFurtoRoubo(String jsonStringParam) {
        final String url = _contexto.getString(R.string.ENDERECOCONEXAO) + "FurtoRoubo/consultarHistoricoFurtoRoubo";
        final FurtoRouboHistoricoEvento evento = new FurtoRouboHistoricoEvento();

        try {
            // Taken before sending and held in finals for the listener, so the error message
            // reflects the connection at send time.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            // No Authorization header is set here, unlike the payment gateway call in the
            // financial module.
            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(jsonStringParam)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            evento.retornoFurtoRoubo = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception error) {
                            evento.mensagemErro = UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            // Errors while building or starting the request are only printed; no event is posted,
            // so the subscriber receives nothing.
            e.printStackTrace();
        }
    }

    /**
     * Sends one aviso; the reply goes to FurtoRouboAvisoEvento.retornoAviso, whose Sucesso,
     * Protocolo and RetornoErro keys the form reads.
     */
    public void enviarAvisoFurtoRoubo(String jsonStringParam) {
        final String url = _contexto.getString(R.string.ENDERECOCONEXAO) + "FurtoRoubo/enviarAvisoFurtoRoubo";
        final FurtoRouboAvisoEvento evento = new FurtoRouboAvisoEvento();

        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(jsonStringParam)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            evento.retornoAviso = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception error) {
                            // Same error translation as the history query, based on this request's
                            // own connection snapshot.
                            evento.mensagemErro = UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

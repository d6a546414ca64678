/*
 * Fetches the device's public IP address from a look-up URL kept in the app's string resources and
 * reports the outcome as an EventoRetornoEnderecoIP posted on BusProvider. The caller gets no
 * return value, so it must register a @Retorno method for that event before the answer arrives.
 */
package br.com.norvolin.genericos.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.repositorio.evento.EventoRetornoEnderecoIP;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

/**
 * Requests that belong to no module. Answers are delivered as events on BusProvider.
 */
public class RepositorioGenerico {

    private Context _contexto;

    public RepositorioGenerico(Context context) {
        this._contexto = context;
    }

    /** Asks the IP look-up service for the device's public address (plain text answer). */
    public void obterEnderecoIP() {

        final String url = _contexto.getString(R.string.URL_CONSULTA_ENDERECO_IP);
        final EventoRetornoEnderecoIP eventoRetornoEnderecoIP = new EventoRetornoEnderecoIP();

        try {
            // Network state is read before the request starts, so an error is explained by the
            // connection as it was at call time.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("GET", url)
                    .asString(new IonHelper.IonHelperListener<String>() {
                        @Override
                        public void onResult(String result) {
                            // Trimmed so that a trailing newline in the plain-text answer is not
                            // part of the address; mensagemErro stays null on success.
                            eventoRetornoEnderecoIP.retornoIP = result.trim();
                            BusProvider.post(eventoRetornoEnderecoIP);
                        }

                        @Override
                        public void onError(Exception error) {
                            // On failure only mensagemErro is set and retornoIP stays null, so
                            // receivers tell the two outcomes apart by which field is non-null.
                            eventoRetornoEnderecoIP.mensagemErro = UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast);
                            BusProvider.post(eventoRetornoEnderecoIP);
                        }
                    });

        } catch (Exception e) {
            // If building or starting the request throws, the trace is printed and no event is
            // posted, so a waiting screen hears nothing.
            e.printStackTrace();
        }
    }
}

/*
 * Sends the promotion JSON as a POST to a path appended to the configured base address, and
 * reports the outcome by posting a PromocaoEvento on BusProvider. On success the server's JSON
 * object is stored in retornoPromocao. On failure, the network state sampled before the call lets
 * UtilsMobile.validarErroRequisicao turn the exception into the message stored in mensagemErro.
 */
package br.com.norvolin.modulopromocao.controller.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopromocao.R;
import br.com.norvolin.modulopromocao.controller.repositorio.evento.PromocaoEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class PromocaoRepositorio {

    private Context _contexto;
    private Globals _globals;
    private Gson _gson;

    public PromocaoRepositorio(Context context) {
        this._contexto = context;
        this._globals = new Globals(context);
        this._gson = new Gson();
    }

    public void enviarPromocao(String json) {

        String link = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Solicitacao/solicitarPromocao";

        // Final so that both callbacks can fill and post this same instance; each outcome sets
        // only one of its two fields.
        final PromocaoEvento promocaoEvento = new PromocaoEvento();

        try {

            // Read before the request and captured by onError, so the message reflects the
            // connection at send time.
            NetworkInfo info = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(_contexto);
            boolean conexaoRapida = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.
                    Builder<JsonObject>(_contexto).
                    load("POST", link).
                    header("Content-type", "application/json").
                    setStringBody(json).
                    asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            promocaoEvento.retornoPromocao = result;
                            BusProvider.post(promocaoEvento);
                        }

                        @Override
                        public void onError(Exception e) {
                            promocaoEvento.mensagemErro = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);

                            BusProvider.post(promocaoEvento);
                        }
                    });
        } catch (Exception e) {
            // If building the request throws, the exception is only printed and no event is
            // posted.
            e.printStackTrace();

        }

    }
}

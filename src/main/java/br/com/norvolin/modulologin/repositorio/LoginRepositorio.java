/*
 * Sends login and audit-acceptance requests as JSON POSTs to paths under the ENDERECOCONEXAO base
 * address and publishes each outcome on the shared event bus instead of returning it. Each call
 * builds a fresh event: success fills its result JSON, failure fills its error message, and the
 * same event type is posted either way, so subscribers must check which field is set. Both methods
 * return at once; the response arrives later through the IonHelper listener.
 */
package br.com.norvolin.modulologin.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.dto.ClasseEntradaAuditoriaDTO;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.repositorio.evento.AuditoriaEvento;
import br.com.norvolin.modulologin.repositorio.evento.LoginEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class LoginRepositorio {

    /**
     * One Gson instance, reused to serialise request bodies.
     */
    private Gson _gson;
    private Context _contexto;

    public LoginRepositorio(Context context) {
        this._gson = new Gson();
        this._contexto = context;
    }


    public void consultarAssociado(String jsonStringParam) {

        // The path is appended with no separator, so the base address resource must end with a
        // slash.
        final String url = _contexto.getString(R.string.ENDERECOCONEXAO) + "Login/autenticarAssociadoSga";
        final LoginEvento loginEvento = new LoginEvento();

        try {
            // Network state is captured before the request and later passed with the exception to
            // validarErroRequisicao to build the error message.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            // The body is sent exactly as given; the caller passes JSON that is already
            // serialised.
            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(jsonStringParam)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            loginEvento.retornoLogin = result;
                            BusProvider.post(loginEvento);
                        }

                        @Override
                        public void onError(Exception error) {
                            // On failure only mensagemErro is set, so retornoLogin stays unset on
                            // the posted event.
                            loginEvento.mensagemErro = UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast);
                            BusProvider.post(loginEvento);
                        }
                    });

        } catch (Exception e) {
            // An exception while building or starting the request is only printed and no event is
            // posted, so subscribers receive nothing for this call.
            e.printStackTrace();
        }
    }

    public void enviarAceiteAuditoria(ClasseEntradaAuditoriaDTO classeEntradaAuditoriaDTO) {

        final String url = _contexto.getString(R.string.ENDERECOCONEXAO) + "Auditoria/aceitarAuditoriaPendente";
        final AuditoriaEvento auditoriaEvento = new AuditoriaEvento();

        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(_gson.toJson(classeEntradaAuditoriaDTO))
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            auditoriaEvento.retornoAuditoriaEvento = result;
                            BusProvider.post(auditoriaEvento);
                        }

                        @Override
                        public void onError(Exception error) {
                            // As in consultarAssociado, only the error message is filled on
                            // failure; retornoAuditoriaEvento stays unset.
                            auditoriaEvento.mensagemErro = UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast);
                            BusProvider.post(auditoriaEvento);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

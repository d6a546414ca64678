/*
 * Sends the Suntech login request and reports its outcome through the event bus instead of
 * returning it. obterVeiculos posts the key, login and MD5 password as body parameters to link +
 * "veiculos". It then publishes one EventoLoginSuntech carrying either retornoLogin or
 * mensagemErro.
 */
package br.com.norvolin.modulorastreamentosuntech.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentosuntech.eventos.EventoLoginSuntech;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Chamadas à API Suntech (link termina com "/"), identificadas pela chave da associação.
 */
public class RepositorioSuntech {

    private Context context;

    /**
     * Joined directly with "veiculos", so a base ending in "api/" gives "api/veiculos"; without
     * the trailing slash the path runs together.
     */
    private String link;

    private String chave;

    public RepositorioSuntech(Context context, String link, String chave) {
        this.context = context;
        this.link = link;
        this.chave = chave;
    }

    /**
     * Autentica o usuário (senha em MD5) e traz os veículos dele; publica EventoLoginSuntech.
     */
    public void obterVeiculos(String login, String senhaMd5) {
        // Final and shared by both callbacks; each callback fills only its own field before
        // posting.
        final EventoLoginSuntech evento = new EventoLoginSuntech();
        Map<String, String> parametros = new HashMap<>();
        parametros.put("key", chave);
        parametros.put("login", login);
        parametros.put("senha", senhaMd5);
        try {
            // The network state is read before the request starts and handed to
            // validarErroRequisicao, so an error message reflects the connection at the time of
            // the call.
            final NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobile = NetworkHelper.isMobileConnected(context);
            final boolean rapida = NetworkHelper.isConnectedFast(context);

            new IonHelper.Builder<>(context)
                    .load("POST", link + "veiculos")
                    .setBodyParameter(parametros)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            evento.retornoLogin = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception error) {
                            evento.mensagemErro = UtilsMobile.validarErroRequisicao(error, info, mobile, rapida);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            // A failure while building the request is only printed, and no event is posted in that
            // case.
            e.printStackTrace();
        }
    }
}

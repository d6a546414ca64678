/*
 * Sends one form POST to the "posicoes" path of the configured Getrak address, carrying the
 * association key, the system name and the plates. It posts an EventoPosicoesGetrak on BusProvider
 * with either the JSON answer or an error message. Network state is read before sending so
 * UtilsMobile can explain a failure.
 */
package br.com.norvolin.modulorastreamentogetrak.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentogetrak.eventos.EventoPosicoesGetrak;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

/**
 * Requests to the Getrak tracking API with the association's key and system.
 */
public class RepositorioGetrak {

    private Context _contexto;
    /**
     * Supplies url, chave and sistema for the request. The url is a plain prefix, so it must end
     * with the separator before "posicoes".
     */
    private ConfiguracaoGetrak _configuracao;

    public RepositorioGetrak(Context context, ConfiguracaoGetrak configuracao) {
        this._contexto = context;
        this._configuracao = configuracao;
    }

    /** The last positions of the vehicles with these plates. */
    public void obterUltimasPosicoes(List<String> placas) {
        final EventoPosicoesGetrak evento = new EventoPosicoesGetrak();
        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            HashMap<String, String> parametros = new HashMap<>();
            parametros.put("chave", _configuracao.getChave());
            parametros.put("sistema", _configuracao.getSistema());
            // The plates are joined with commas, so [ABC1234, XYZ9876] gives "ABC1234,XYZ9876" and
            // an empty list gives an empty string.
            parametros.put("placas", String.join(",", placas));

            new IonHelper.Builder<>(_contexto).load("POST", _configuracao.getUrl() + "posicoes")
                    .setBodyParameter(parametros)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            evento.retornoPosicoes = result;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception error) {
                            // Only the error path sets mensagemErro, so a null there means
                            // retornoPosicoes holds the answer.
                            evento.mensagemErro = UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            // A failure before the request starts is only printed, and no event is posted in that
            // case.
            e.printStackTrace();
        }
    }
}

/*
 * Sends the two benefit requests to the server and hands each outcome to the UI through
 * BusProvider. Both methods take the same steps: build the URL from the ENDERECOCONEXAO resource,
 * read the network state, POST a JSON body with IonHelper, and post one event object from
 * whichever callback runs. consultarBeneficios serializes a ClasseEntradaBeneficios itself, while
 * enviarAvaliacaoBeneficio sends the JSON string it receives. Callers see the outcome only through
 * the bus event, never through a return value.
 */
package br.com.norvolin.modulobeneficios.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficioAvaliacaoEvento;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficiosEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Consulta os benefícios da associação e envia as avaliações. Cada requisição posta um evento no
 * BusProvider, com a resposta ou com mensagemErro.
 */
public class RepositorioBeneficio {

    private Gson _gson;
    /**
     * Used for the base URL, the network checks and the Ion request builder.
     */
    private Context _contexto;

    public RepositorioBeneficio(Context context) {
        this._gson = new Gson();
        this._contexto = context;
    }

    public void consultarBeneficios(ClasseEntradaBeneficios entradaBeneficios) {
        final String url = _contexto.getString(R.string.ENDERECOCONEXAO) + "Beneficio/consultarBeneficios";
        // Created before the request and made final, so both callbacks fill and post this same
        // object. Readers check mensagemErro before retornoBeneficios.
        final BeneficiosEvento beneficiosEvento = new BeneficiosEvento();

        try {
            // The connection state is captured when the request starts. onError passes that state
            // to UtilsMobile.validarErroRequisicao, so the message reflects conditions at send
            // time.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(_gson.toJson(entradaBeneficios))
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            beneficiosEvento.retornoBeneficios = result;
                            // On success mensagemErro stays null, and BeneficiosActivity uses that
                            // to tell the two outcomes apart.
                            BusProvider.post(beneficiosEvento);
                        }

                        @Override
                        public void onError(Exception error) {
                            beneficiosEvento.mensagemErro = UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast);
                            BusProvider.post(beneficiosEvento);
                        }
                    });
        } catch (Exception e) {
            // A failure while building or starting the request is only printed, and no event is
            // posted on this path.
            e.printStackTrace();
        }
    }

    public void enviarAvaliacaoBeneficio(String json) {
        final String url = _contexto.getString(R.string.ENDERECOCONEXAO) + "Beneficio/avaliarBeneficio";
        final BeneficioAvaliacaoEvento avaliacaoEvento = new BeneficioAvaliacaoEvento();

        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            // Same pattern as consultarBeneficios, with BeneficioAvaliacaoEvento
                            // as the posted event.
                            avaliacaoEvento.retornoBeneficioAvaliacao = result;
                            BusProvider.post(avaliacaoEvento);
                        }

                        @Override
                        public void onError(Exception error) {
                            avaliacaoEvento.mensagemErro = UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast);
                            BusProvider.post(avaliacaoEvento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

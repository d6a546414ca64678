/*
 * Logs the member into the discount club and opens the club page on success. The constructor fixes
 * the context, the association's club code and the listener. requisitarLogin stamps that code on
 * the login, POSTs it as JSON and reports the outcome through the listener. A successful reply
 * also starts WebViewGenericaActivity from the same context, with the Url the server returned.
 */
package br.com.norvolin.moduloclubecerto.login;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloclubecerto.dto.EntradaLoginClubeCertoDTO;
import br.com.norvolin.moduloclubecerto.util.AutenticacaoClubeCertoListner;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Login do associado no Clube Certo. Envia o login à API do clube (CLUBE_DE_DESCONTO_CLUBECERTO_LINK)
 * com o código da associação no clube. Com sucesso avisa o listener e abre a página do clube que a
 * resposta indica (Url) em WebViewGenericaActivity; com falha passa a mensagem ao listener.
 */
public class ControleLoginClubeCerto {

    private final Context _contexto;
    private final String _codigoAssociacao;
    private final AutenticacaoClubeCertoListner _listener;

    public ControleLoginClubeCerto(Context context, String codigoAssociacao, AutenticacaoClubeCertoListner listener) {
        this._contexto = context;
        this._codigoAssociacao = codigoAssociacao;
        this._listener = listener;
    }

    public void requisitarLogin(EntradaLoginClubeCertoDTO login) {
        final String url = _contexto.getString(R.string.CLUBE_DE_DESCONTO_CLUBECERTO_LINK) + "login";
        // Writes into the caller's DTO, replacing any code it already held.
        login.setCodigoAssociacao(_codigoAssociacao);
        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);

            new IonHelper.Builder<>(_contexto).load("POST", url)
                    .header("Content-type", "application/json")
                    .setStringBody(new Gson().toJson(login))
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            // A missing "Sucesso" counts as failure, so such a reply goes to the
                            // error branch instead of throwing.
                            if (result.has("Sucesso") && result.get("Sucesso").getAsBoolean()) {
                                // The listener hears of success before the page is started. Url is
                                // read only on this branch.
                                _listener.onAutenticacaoClubeCertoConcluidaComSucesso();
                                Intent intent = new Intent(_contexto, WebViewGenericaActivity.class)
                                        .putExtra("url", result.get("Url").getAsString())
                                        .putExtra("tituloToolbarLinkExterno", "Clube Certo");
                                _contexto.startActivity(intent);
                            } else {
                                // Uses the server's Mensagem when present, and a fixed text
                                // otherwise.
                                _listener.onAutenticacaoClubeCertoConcluidaComErro(result.has("Mensagem")
                                        ? result.get("Mensagem").getAsString() : "Não foi possível entrar no Clube Certo.");
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            // Transport failures get their text from
                            // UtilsMobile.validarErroRequisicao, using the network state taken
                            // before the request.
                            _listener.onAutenticacaoClubeCertoConcluidaComErro(
                                    UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while setting up the request still reaches the listener, with the fixed
            // message.
            _listener.onAutenticacaoClubeCertoConcluidaComErro("Não foi possível entrar no Clube Certo.");
        }
    }
}

/*
 * Sends the association requests as JSON POSTs to the address in the ENDERECOCONEXAO string
 * resource plus a path. Each public method gives enviar a listener. Two of them store the result
 * or an error message in a fresh event and post it on BusProvider, while the push-token call only
 * logs failures. Error text comes from mensagemErro, which reads the network state when the error
 * is handled.
 */
package br.com.norvolin.moduloassociacao.repositorio;

import android.content.Context;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.R;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.moduloassociacao.repositorio.evento.OuvidoriaEvento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * Requisições da associação: seus dados, o token push do aparelho e a mensagem da ouvidoria. Cada
 * método recebe o corpo já em JSON; a resposta chega como evento no BusProvider.
 */
public class RepositorioAssociacao {

    private Context _contexto;

    public RepositorioAssociacao(Context contexto) {
        _contexto = contexto;
    }

    public void consultarDadosAssociacao(String json) {
        final AssociacaoEvento evento = new AssociacaoEvento();
        enviar("Associacao/consultarDadosAssociacao", json, new IonHelper.IonHelperListener<JsonObject>() {
            @Override
            public void onResult(JsonObject result) {
                evento.retornoAssociacao = result;
                BusProvider.post(evento);
            }

            @Override
            public void onError(Exception erro) {
                evento.mensagemErro = mensagemErro(erro);
                BusProvider.post(evento);
            }
        });
    }

    /** Ninguém espera a resposta do cadastro do token: só uma falha é registrada no log. */
    public void cadastrarTokenPushServer(String json) {
        enviar("Associacao/cadastrarTokenPush", json, new IonHelper.IonHelperListener<JsonObject>() {
            @Override
            public void onResult(JsonObject result) {
            }

            @Override
            public void onError(Exception erro) {
                Log.d("RepositorioAssociacao", "Falha ao cadastrar o token push: " + mensagemErro(erro));
            }
        });
    }

    public void enviarEmailOuvidoria(String json) {
        // A fresh event per call keeps concurrent sends from writing into the same object.
        final OuvidoriaEvento evento = new OuvidoriaEvento();
        enviar("Associacao/enviarEmailOuvidoria", json, new IonHelper.IonHelperListener<JsonObject>() {
            @Override
            public void onResult(JsonObject result) {
                evento.retornoOuvidoria = result;
                BusProvider.post(evento);
            }

            @Override
            public void onError(Exception erro) {
                evento.mensagemErro = mensagemErro(erro);
                BusProvider.post(evento);
            }
        });
    }

    /**
     * Any exception while building or starting the request is printed and also passed to
     * listener.onError, so callers see it through the same path as a network failure and an event
     * is still posted.
     */
    private void enviar(String caminho, String json, IonHelper.IonHelperListener<JsonObject> listener) {
        try {
            // The path is appended directly to the resource string, for example the base followed
            // by "Associacao/enviarEmailOuvidoria".
            new IonHelper.Builder<>(_contexto).load("POST", _contexto.getString(R.string.ENDERECOCONEXAO) + caminho)
                    .header("Content-type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }

    private String mensagemErro(Exception erro) {
        // Network state is queried when the error is handled, not when the request was sent, and
        // passed with the exception to UtilsMobile.validarErroRequisicao to build the text.
        NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
        return UtilsMobile.validarErroRequisicao(erro, networkInfo, NetworkHelper.isMobileConnected(_contexto), NetworkHelper.isConnectedFast(_contexto));
    }
}

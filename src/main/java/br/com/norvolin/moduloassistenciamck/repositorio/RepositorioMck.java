/*
 * Sends the service-call requests as HTTP POSTs and turns each answer into an event posted on
 * BusProvider. Each public method creates its own event and passes enviar a path plus either a
 * JSON body or form parameters. It fills the event from the Resposta callback. enviar reads the
 * network state before sending. On error it converts the exception, together with that earlier
 * state, into a message through UtilsMobile.validarErroRequisicao.
 */
package br.com.norvolin.moduloassistenciamck.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciamck.eventos.EventoEnviaAtendimento;
import br.com.norvolin.moduloassistenciamck.eventos.EventoListaAtendimento;
import br.com.norvolin.moduloassistenciamck.eventos.EventoNovoAtendimento;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chamadas à API de assistência MCK. O endereço base (terminado em "/") vem da configuração do
 * módulo. Cada chamada publica um evento no BusProvider, com a resposta ou com mensagemErro.
 */
public class RepositorioMck {

    private Context _contexto;
    private String _link;

    public RepositorioMck(Context context, String link) {
        this._contexto = context;
        this._link = link;
    }

    /** Abre um novo atendimento; a resposta traz o protocolo e as causas a completar. */
    public void verificarAtendimento(String json) {
        // A new event per call means two calls in flight never share one object; the lambda fills
        // it when the answer arrives.
        final EventoNovoAtendimento evento = new EventoNovoAtendimento();
        enviar("atendimento/verificar", json, null, (resposta, erro) -> {
            evento.retornoNovoAtendimento = resposta;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /** Envia o complemento (causa, checklist, pessoas, destino) de um atendimento aberto. */
    public void atualizarAtendimento(String json) {
        final EventoEnviaAtendimento evento = new EventoEnviaAtendimento();
        enviar("atendimento/atualizar", json, null, (resposta, erro) -> {
            evento.retornoAtendimento = resposta;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /** Lista os atendimentos do veículo (chassi). */
    public void listarAtendimento(String token, String cnpj, String chassi) {
        final EventoListaAtendimento evento = new EventoListaAtendimento();
        // LinkedHashMap keeps the parameters in insertion order; the cnpj travels as responsavel
        // and the chassi as item.
        Map<String, String> parametros = new LinkedHashMap<>();
        parametros.put("token", token);
        parametros.put("responsavel", cnpj);
        parametros.put("item", chassi);
        // A null JSON body with a non-null map makes enviar send form parameters instead of JSON.
        enviar("atendimento/listar", null, parametros, (resposta, erro) -> {
            evento.retornoListaAtendimento = resposta;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /** A resposta de uma chamada: o JSON, ou a mensagem do erro. */
    private interface Resposta {
        /**
         * enviar calls this with exactly one of the two set: the result with a null message, or
         * null with the error message.
         */
        void receber(JsonObject json, String mensagemErro);
    }

    private void enviar(String caminho, String json, Map<String, String> parametros,
                        final Resposta resposta) {
        try {
            // The network state is read before the request starts, so an error message reflects
            // the connection at send time; the values are final because the anonymous listener
            // uses them.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean mobileConnect = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectFast = NetworkHelper.isConnectedFast(_contexto);
            IonHelper.Builder<JsonObject> builder = new IonHelper.Builder<JsonObject>(_contexto).load("POST", _link + caminho);
            // A map, when given, takes the place of the JSON string, and the Content-type header
            // is set only in the JSON case.
            if (parametros != null) {
                builder.setBodyParameter(parametros);
            } else {
                builder.header("Content-type", "application/json").setStringBody(json);
            }
            builder.asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                @Override
                public void onResult(JsonObject result) {
                    resposta.receber(result, null);
                }

                @Override
                public void onError(Exception error) {
                    resposta.receber(null, UtilsMobile.validarErroRequisicao(error, networkInfo, mobileConnect, isConnectFast));
                }
            });
        } catch (Exception e) {
            // An exception while building the request is only printed; resposta is not called, so
            // no event is posted for that call.
            e.printStackTrace();
        }
    }
}

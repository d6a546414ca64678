/*
 * Stand-in for the IonHelper of the maker's networkhelper library, which no registry serves: a
 * small builder over Koush's Ion with the calls that the repositories make. An answer with an
 * HTTP error status reaches onError as a NetworkException.
 */
package br.com.nortemobile.networkhelper.ion;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.LinkedHashMap;
import java.util.Map;

import br.com.nortemobile.networkhelper.error.NetworkException;

public class IonHelper {

    public interface IonHelperListener<T> {
        void onResult(T result);

        void onError(Exception error);
    }

    public static class Builder<T> {

        private final Context contexto;
        private String metodo = "GET";
        private String url;
        private final Map<String, String> cabecalhos = new LinkedHashMap<>();
        private String corpoTexto;
        private JsonObject corpoJson;
        private Map<String, String> parametros;
        private int timeOut = 30000;

        public Builder(Context context) {
            this.contexto = context;
        }

        public Builder<T> load(String metodo, String url) {
            this.metodo = metodo;
            this.url = url;
            return this;
        }

        public Builder<T> header(String nome, String valor) {
            cabecalhos.put(nome, valor);
            return this;
        }

        public Builder<T> addHeader(String nome, String valor) {
            return header(nome, valor);
        }

        public Builder<T> setStringBody(String corpo) {
            this.corpoTexto = corpo;
            return this;
        }

        public Builder<T> setJsonObjectBody(JsonObject corpo) {
            this.corpoJson = corpo;
            return this;
        }

        public Builder<T> setBodyParameter(Map<String, String> parametros) {
            this.parametros = parametros;
            return this;
        }

        public Builder<T> setTimeOut(int milissegundos) {
            this.timeOut = milissegundos;
            return this;
        }

        public void asJsonObject(final IonHelperListener<JsonObject> listener) {
            enviar(new IonHelperListener<String>() {
                @Override
                public void onResult(String result) {
                    JsonElement json;
                    try {
                        json = JsonParser.parseString(result);
                    } catch (Exception e) {
                        listener.onError(e);
                        return;
                    }
                    if (json.isJsonObject()) {
                        listener.onResult(json.getAsJsonObject());
                    } else {
                        listener.onError(new IllegalStateException("Resposta não é um objeto JSON: " + result));
                    }
                }

                @Override
                public void onError(Exception error) {
                    listener.onError(error);
                }
            });
        }

        public void asJsonArray(final IonHelperListener<JsonArray> listener) {
            enviar(new IonHelperListener<String>() {
                @Override
                public void onResult(String result) {
                    JsonElement json;
                    try {
                        json = JsonParser.parseString(result);
                    } catch (Exception e) {
                        listener.onError(e);
                        return;
                    }
                    if (json.isJsonArray()) {
                        listener.onResult(json.getAsJsonArray());
                    } else {
                        listener.onError(new IllegalStateException("Resposta não é uma lista JSON: " + result));
                    }
                }

                @Override
                public void onError(Exception error) {
                    listener.onError(error);
                }
            });
        }

        public void asString(IonHelperListener<String> listener) {
            enviar(listener);
        }

        private void enviar(final IonHelperListener<String> listener) {
            Builders.Any.B requisicao = Ion.with(contexto).load(metodo, url).setTimeout(timeOut);
            for (Map.Entry<String, String> cabecalho : cabecalhos.entrySet()) {
                requisicao.setHeader(cabecalho.getKey(), cabecalho.getValue());
            }
            com.koushikdutta.ion.future.ResponseFuture<String> futuro;
            if (parametros != null) {
                Builders.Any.U formulario = null;
                for (Map.Entry<String, String> parametro : parametros.entrySet()) {
                    formulario = (formulario == null ? requisicao : formulario)
                            .setBodyParameter(parametro.getKey(), parametro.getValue());
                }
                futuro = formulario == null ? requisicao.asString() : formulario.asString();
            } else if (corpoJson != null) {
                futuro = requisicao.setJsonObjectBody(corpoJson).asString();
            } else if (corpoTexto != null) {
                futuro = requisicao.setStringBody(corpoTexto).asString();
            } else {
                futuro = requisicao.asString();
            }
            futuro.withResponse().setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception e, Response<String> resposta) {
                    if (e != null) {
                        listener.onError(e);
                    } else if (resposta.getHeaders().code() >= 400) {
                        listener.onError(new NetworkException(resposta.getHeaders().code(), resposta.getResult()));
                    } else {
                        listener.onResult(resposta.getResult());
                    }
                }
            });
        }
    }
}

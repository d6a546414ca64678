package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta do envio da mensagem à ouvidoria.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class OuvidoriaEvento {
    public JsonObject retornoOuvidoria;
    public String mensagemErro;
}

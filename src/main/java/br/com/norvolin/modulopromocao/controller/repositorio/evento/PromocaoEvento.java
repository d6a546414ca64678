package br.com.norvolin.modulopromocao.controller.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta do envio da participação na promoção.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class PromocaoEvento {
    public JsonObject retornoPromocao;
    public String mensagemErro;
}

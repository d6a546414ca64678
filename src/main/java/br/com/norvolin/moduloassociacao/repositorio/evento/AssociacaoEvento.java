package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta da consulta dos dados da associação.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class AssociacaoEvento {
    public JsonObject retornoAssociacao;
    public String mensagemErro;
}

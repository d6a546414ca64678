package br.com.norvolin.modulofaleconosco.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta da consulta das filiais da associação.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class FilialAssociacaoEvento {
    public JsonObject retornoFilial;
    public String mensagemErro;
}

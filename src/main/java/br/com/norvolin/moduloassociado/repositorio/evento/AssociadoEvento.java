package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta da consulta do associado (login com dados completos).
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class AssociadoEvento {
    public JsonObject retornoLogin;
    public String mensagemErro;
}

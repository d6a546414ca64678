package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta da consulta da situação financeira do associado.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class SituacaoFinanceiraEvento {
    public JsonObject retornoSituacaoFinanceira;
    public String mensagemErro;
}

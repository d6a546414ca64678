package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta da consulta dos produtos (plano) de um veículo.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class ProdutosVeiculoEvento {
    public JsonObject retornoProdutosVeiculo;
    public String mensagemErro;
}

package br.com.norvolin.modulorastreamentobinsat.eventos;

import com.google.gson.JsonObject;

/**
 * Retorno da lista de veículos (listaVeiculo): a resposta do servidor, ou a mensagem de erro da requisição.
 */
public class EventoVeiculos {

    public JsonObject retornoVeiculos;

    public String mensagem;
}

package br.com.norvolin.modulorastreamentoiter.evento;

import com.google.gson.JsonObject;

/**
 * Aparelhos (UIN) do usuário Iter com a placa de cada veículo; nulo quando a requisição falha.
 */
public class EventoUinIter {

    public JsonObject retornoIdVeiculo;
}

package br.com.norvolin.moduloassistenciamck.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta da lista de atendimentos de um veículo (listarAtendimento).
 */
public class EventoListaAtendimento {
    public String mensagemErro;
    public JsonObject retornoListaAtendimento;
}

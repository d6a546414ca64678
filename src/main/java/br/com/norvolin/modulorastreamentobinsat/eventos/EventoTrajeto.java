package br.com.norvolin.modulorastreamentobinsat.eventos;

import com.google.gson.JsonObject;

/**
 * Retorno da trajeto do veículo (trajeto): a resposta do servidor, ou a mensagem de erro da requisição.
 */
public class EventoTrajeto {

    public JsonObject retornoTrajetos;

    public String mensagem;
}

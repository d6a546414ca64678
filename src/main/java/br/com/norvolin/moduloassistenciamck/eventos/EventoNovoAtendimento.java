package br.com.norvolin.moduloassistenciamck.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta da abertura de um atendimento (verificarAtendimento).
 */
public class EventoNovoAtendimento {
    public String mensagemErro;
    public JsonObject retornoNovoAtendimento;
}

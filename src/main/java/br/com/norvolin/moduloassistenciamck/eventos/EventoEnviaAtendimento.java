package br.com.norvolin.moduloassistenciamck.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta do envio do complemento de um atendimento (atualizarAtendimento).
 */
public class EventoEnviaAtendimento {
    public String mensagemErro;
    public JsonObject retornoAtendimento;
}

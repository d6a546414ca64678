/*
 * Carries the Getrak positions answer, or the request's error message.
 */
package br.com.norvolin.modulorastreamentogetrak.eventos;

import com.google.gson.JsonObject;

public class EventoPosicoesGetrak {
    public JsonObject retornoPosicoes;
    public String mensagemErro;
}

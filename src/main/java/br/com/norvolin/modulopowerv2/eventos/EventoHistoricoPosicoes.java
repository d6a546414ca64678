/*
 * Position history reply, read through its success, aData and msg keys.
 */
package br.com.norvolin.modulopowerv2.eventos;

import com.google.gson.JsonObject;

public class EventoHistoricoPosicoes {
    public JsonObject retornoHistorico;
    public String mensagemErro;
}

/*
 * Vehicle lookup reply; the first aData entry's id is used.
 */
package br.com.norvolin.modulopowerv2.eventos;

import com.google.gson.JsonObject;

public class EventoIdVeiculo {
    public JsonObject retornoIdVeiculo;
    public String mensagemErro;
}

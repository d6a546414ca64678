/*
 * Position reply: JSON in retornoVeiculo on success, else mensagemErro.
 */
package br.com.norvolin.modulomundo7.evento;

import com.google.gson.JsonObject;

public class EventoVeiculoMundo7 {
    public JsonObject retornoVeiculo;
    public String mensagemErro;
}

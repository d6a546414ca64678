/*
 * Vehicle positions reply as a JSON object, or mensagemErro.
 */
package br.com.norvolin.modulopowerv2.eventos;

import com.google.gson.JsonObject;

public class EventoPosicaoVeiculo {
    public JsonObject retornoPosicoes;
    public String mensagemErro;
}

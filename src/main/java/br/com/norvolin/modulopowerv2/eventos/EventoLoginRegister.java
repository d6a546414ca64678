/*
 * Power login reply; its body is parsed into AutenticacaoLoginPower.
 */
package br.com.norvolin.modulopowerv2.eventos;

import com.google.gson.JsonObject;

public class EventoLoginRegister {
    public JsonObject retornoLoginRegister;
    public String mensagemErro;
}

/*
 * Recovery reply: JSON in retornoRecuperarSenha on success, else mensagemErro.
 */
package br.com.norvolin.modulomundo7.evento;

import com.google.gson.JsonObject;

public class EventoRecuperarSenhaMundo7 {
    public JsonObject retornoRecuperarSenha;
    public String mensagemErro;
}

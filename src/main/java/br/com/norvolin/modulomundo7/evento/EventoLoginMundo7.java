/*
 * Login reply: JSON in retornoLogin on success, else mensagemErro.
 */
package br.com.norvolin.modulomundo7.evento;

import com.google.gson.JsonObject;

public class EventoLoginMundo7 {
    public JsonObject retornoLogin;
    public String mensagemErro;
}

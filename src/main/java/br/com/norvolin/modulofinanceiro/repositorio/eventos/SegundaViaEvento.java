package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta do envio do boleto por e-mail.
 */
public class SegundaViaEvento {
    public String mensagemErro;
    public JsonObject retornoFatura;
}

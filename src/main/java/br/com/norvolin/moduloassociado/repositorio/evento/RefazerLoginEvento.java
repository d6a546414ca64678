package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta do novo login feito para renovar a sessão.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class RefazerLoginEvento {
    public JsonObject retornoRefazerLogin;
    public String mensagemErro;
}

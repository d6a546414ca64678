package br.com.norvolin.modulologin.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta do login do associado.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class LoginEvento {
    public JsonObject retornoLogin;
    public String mensagemErro;
}

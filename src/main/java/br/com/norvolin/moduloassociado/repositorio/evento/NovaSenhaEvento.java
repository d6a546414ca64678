package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta da troca de senha.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class NovaSenhaEvento {
    public JsonObject retornoNovaSenha;
    public String mensagemErro;
}

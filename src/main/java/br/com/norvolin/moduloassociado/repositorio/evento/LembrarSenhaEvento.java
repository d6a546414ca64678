package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta do pedido de lembrete de senha.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class LembrarSenhaEvento {
    public JsonObject retornoLembrarSenha;
    public String mensagemErro;
}

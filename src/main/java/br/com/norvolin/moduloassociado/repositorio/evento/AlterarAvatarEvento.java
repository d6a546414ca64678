package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta da gravação do avatar do associado.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class AlterarAvatarEvento {
    public JsonObject retornoAlterarAvatar;
    public String mensagemErro;
}

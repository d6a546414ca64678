package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta da alteração dos dados do associado.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class AlterarDadosEvento {
    public JsonObject retornoAlterarDados;
    public String mensagemErro;
}

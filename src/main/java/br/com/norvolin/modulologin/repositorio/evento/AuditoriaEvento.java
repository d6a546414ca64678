package br.com.norvolin.modulologin.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta do aceite de um termo (auditoria) pendente.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class AuditoriaEvento {
    public JsonObject retornoAuditoriaEvento;
    public String mensagemErro;
}

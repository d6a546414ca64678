package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/**
 * Resposta do envio do código de verificação por SMS.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class AlterarSenhaSMSEvento {
    public JsonObject retornoSms;
    public String mensagemErro;
}

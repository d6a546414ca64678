package br.com.norvolin.modulorastreamentobinsat.eventos;

import com.google.gson.JsonObject;

/**
 * Retorno da autenticação (autentica): a resposta do servidor, ou a mensagem de erro da requisição.
 */
public class EventoAutenticacao {

    public JsonObject retornoLogin;

    public String mensagem;
}

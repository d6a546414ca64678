package br.com.norvolin.modulorastreamentoiter.evento;

import com.google.gson.JsonObject;

/**
 * Retorno do login na API Iter: token e empresa, ou a mensagem de erro.
 */
public class EventoLoginIter {

    public JsonObject retornoLogin;

    public String mensagemErro;
}

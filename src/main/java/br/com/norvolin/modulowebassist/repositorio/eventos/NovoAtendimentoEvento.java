package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.novoAtendimentoComLogin: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class NovoAtendimentoEvento {
    public JsonObject retornoNovoAtendimento;
    public String mensagemErro;
}

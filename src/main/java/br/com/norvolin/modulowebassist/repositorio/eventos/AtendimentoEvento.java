package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.consultarAtendimentoComLogin: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class AtendimentoEvento {
    public JsonObject retornoAtendimento;
    public String mensagemErro;
}

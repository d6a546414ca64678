package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.listarSituacoesAtendimento: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class SituacaoAtendimentoEvento {
    public JsonObject retornoSituacaoAtendimento;
    public String mensagemErro;
}

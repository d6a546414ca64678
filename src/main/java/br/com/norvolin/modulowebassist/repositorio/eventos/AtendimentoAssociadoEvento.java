package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.consultarAtendimentoAssociadoComLogin: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class AtendimentoAssociadoEvento {
    public JsonObject retornoAtendimentoAssociado;
    public String mensagemErro;
}

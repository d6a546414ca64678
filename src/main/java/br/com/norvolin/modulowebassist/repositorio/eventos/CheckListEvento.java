package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.listarChecklist: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class CheckListEvento {
    public JsonObject retornoChecklist;
    public String mensagemErro;
}

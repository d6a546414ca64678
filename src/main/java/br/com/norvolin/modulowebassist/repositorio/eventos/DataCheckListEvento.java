package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.listarUltimaVersaoComLogin: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class DataCheckListEvento {
    public JsonObject retornoDataChecklist;
    public String mensagemErro;
}

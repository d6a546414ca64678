package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.listarTipoEvento: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class TipoEventoEvento {
    public JsonObject retornoTipoEvento;
    public String mensagemErro;
}

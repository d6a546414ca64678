package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.consultarPosicaoPrestador: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class PosicaoPrestadorEvento {
    public JsonObject retornoPosicaoPrestador;
    public String mensagemErro;
}

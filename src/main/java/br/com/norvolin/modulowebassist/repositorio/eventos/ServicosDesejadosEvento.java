package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.listarServicos: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class ServicosDesejadosEvento {
    public JsonObject retornoServicosDesejados;
    public String mensagemErro;
}

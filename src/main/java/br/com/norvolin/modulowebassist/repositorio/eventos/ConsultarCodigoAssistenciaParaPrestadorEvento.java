package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioWebAssist.consultarCodigoAssistenciaParaPosicaoPrestador: o corpo {codRetorno, mensagemErro, result} ou a
 * mensagem de erro da requisição.
 */
public class ConsultarCodigoAssistenciaParaPrestadorEvento {
    public JsonObject retornoCodigoAssistencia;
    public String mensagemErro;
}

/*
 * AidRepositorio fills the JSON on success or mensagemErro on failure, then posts it.
 */
package br.com.norvolin.moduloassistenciaaid.eventos;

import com.google.gson.JsonObject;

public class ConsultaAtendimentoEvento {
    public String mensagemErro;
    public JsonObject retornoConsultaAtendimento;
}

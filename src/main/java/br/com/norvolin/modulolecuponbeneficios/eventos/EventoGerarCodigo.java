package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioLecupon: retornoGerarCodigo, ou mensagemErro quando a chamada falha.
 */
public class EventoGerarCodigo {
    public JsonObject retornoGerarCodigo;
    public String mensagemErro;
}

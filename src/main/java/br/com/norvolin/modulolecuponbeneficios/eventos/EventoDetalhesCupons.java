package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta de RepositorioLecupon: retornoDetalhesCupons, ou mensagemErro quando a chamada falha.
 */
public class EventoDetalhesCupons {
    public JsonObject retornoDetalhesCupons;
    public String mensagemErro;
}

package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoBranches, ou mensagemErro quando a chamada falha.
 */
public class EventoFiliais {
    public JsonArray retornoBranches;
    public String mensagemErro;
}

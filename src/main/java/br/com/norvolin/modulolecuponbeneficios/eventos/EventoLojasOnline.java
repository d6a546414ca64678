package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoLojasOnLine, ou mensagemErro quando a chamada falha.
 */
public class EventoLojasOnline {
    public JsonArray retornoLojasOnLine;
    public String mensagemErro;
}

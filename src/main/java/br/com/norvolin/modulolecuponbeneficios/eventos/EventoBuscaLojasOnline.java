package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoLojasOnline, ou mensagemErro quando a chamada falha.
 */
public class EventoBuscaLojasOnline {
    public JsonArray retornoLojasOnline;
    public String mensagemErro;
}

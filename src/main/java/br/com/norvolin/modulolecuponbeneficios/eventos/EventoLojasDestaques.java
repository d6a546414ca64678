package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoLojasDestaques, ou mensagemErro quando a chamada falha.
 */
public class EventoLojasDestaques {
    public JsonArray retornoLojasDestaques;
    public String mensagemErro;
}

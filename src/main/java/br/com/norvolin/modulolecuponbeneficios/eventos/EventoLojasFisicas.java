package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoLojasFisicas, ou mensagemErro quando a chamada falha.
 */
public class EventoLojasFisicas {
    public JsonArray retornoLojasFisicas;
    public String mensagemErro;
}

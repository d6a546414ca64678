package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornolojasrecentes, ou mensagemErro quando a chamada falha.
 */
public class EventoLojasRecentes {
    public JsonArray retornolojasrecentes;
    public String mensagemErro;
}

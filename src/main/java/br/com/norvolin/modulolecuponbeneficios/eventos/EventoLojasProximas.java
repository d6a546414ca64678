package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoLojasProximas, ou mensagemErro quando a chamada falha.
 */
public class EventoLojasProximas {
    public JsonArray retornoLojasProximas;
    public String mensagemErro;
}

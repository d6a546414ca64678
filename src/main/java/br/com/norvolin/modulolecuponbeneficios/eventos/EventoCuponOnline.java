package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoCuponOnline, ou mensagemErro quando a chamada falha.
 */
public class EventoCuponOnline {
    public JsonArray retornoCuponOnline;
    public String mensagemErro;
}

package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoCuponsFilais, ou mensagemErro quando a chamada falha.
 */
public class EventoCuponFiliais {
    public JsonArray retornoCuponsFilais;
    public String mensagemErro;
}

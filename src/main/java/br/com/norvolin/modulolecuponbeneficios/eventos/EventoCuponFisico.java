package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/**
 * Resposta de RepositorioLecupon: retornoCuponFisico, ou mensagemErro quando a chamada falha.
 */
public class EventoCuponFisico {
    public JsonArray retornoCuponFisico;
    public String mensagemErro;
}

/*
 * Rating reply: the JSON body, or a null body with mensagemErro.
 */
package br.com.norvolin.modulooficina.repositorio.eventos;

import com.google.gson.JsonObject;

public class OficinaAvaliacaoEvento {
    public JsonObject retornoOficinaAvaliacao;
    public String mensagemErro;
}

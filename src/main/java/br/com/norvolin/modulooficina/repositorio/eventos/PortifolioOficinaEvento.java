/*
 * Portfolio reply: the JSON body, or a null body with mensagemErro.
 */
package br.com.norvolin.modulooficina.repositorio.eventos;

import com.google.gson.JsonObject;

public class PortifolioOficinaEvento {
    public JsonObject retornoPortifolio;
    public String mensagemErro;
}

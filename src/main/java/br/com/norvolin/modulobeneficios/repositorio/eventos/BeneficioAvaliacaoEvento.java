/*
 * Bus event for a rating reply: the JSON response, or mensagemErro on failure.
 */
package br.com.norvolin.modulobeneficios.repositorio.eventos;

import com.google.gson.JsonObject;

public class BeneficioAvaliacaoEvento {
    public JsonObject retornoBeneficioAvaliacao;
    public String mensagemErro;
}

/*
 * Bus event for a list reply: the JSON response, or mensagemErro on failure.
 */
package br.com.norvolin.modulobeneficios.repositorio.eventos;

import com.google.gson.JsonObject;

public class BeneficiosEvento {
    public JsonObject retornoBeneficios;
    public String mensagemErro;
}

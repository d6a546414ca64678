/*
 * Carries a JSON reply in retornoAviso or an error in mensagemErro.
 */
package br.com.norvolin.modulofurtoroubo.repositorio.evento;

import com.google.gson.JsonObject;

public class FurtoRouboAvisoEvento {
    public String mensagemErro;
    public JsonObject retornoAviso;
}

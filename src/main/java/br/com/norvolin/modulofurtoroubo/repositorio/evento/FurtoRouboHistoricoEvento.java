/*
 * Carries a JSON reply in retornoFurtoRoubo or an error in mensagemErro.
 */
package br.com.norvolin.modulofurtoroubo.repositorio.evento;

import com.google.gson.JsonObject;

public class FurtoRouboHistoricoEvento {
    public String mensagemErro;
    public JsonObject retornoFurtoRoubo;
}

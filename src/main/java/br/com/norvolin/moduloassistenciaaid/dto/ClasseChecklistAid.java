/*
 * Carries one checklist definition as a serializable bean: an integer id and version, plus two
 * Gson JsonArray values kept as raw JSON instead of typed objects.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class ClasseChecklistAid implements Serializable {
    private int id_checklist;
    private int versao;
    /**
     * Both arrays are the very JsonArray instances passed to the setters, and the getters hand
     * back those same references.
     */
    private JsonArray tipo;
    private JsonArray perguntas;


    public int getId_checklist() {
        return id_checklist;
    }

    public void setId_checklist(int id_checklist) {
        this.id_checklist = id_checklist;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

    public JsonArray getTipo() {
        return tipo;
    }

    public void setTipo(JsonArray tipo) {
        this.tipo = tipo;
    }

    public JsonArray getPerguntas() {
        return perguntas;
    }

    public void setPerguntas(JsonArray perguntas) {
        this.perguntas = perguntas;
    }

}

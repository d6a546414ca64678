/*
 * A motive entry from the reply. With no setters, only reflection such as Gson fills it.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

/**
 * Motivo do atendimento.
 */
public class ClasseMotivo {
    private int id_motivo;
    private String descricao;

    public int getId_motivo() {
        return id_motivo;
    }

    public String getDescricao() {
        return descricao;
    }
}

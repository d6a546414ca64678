/*
 * A service entry from the reply. With no setters, only reflection such as Gson fills it.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

/**
 * Serviço de assistência.
 */
public class ClasseServico {
    private int id_servico;
    private String descricao;

    public int getId_servico() {
        return id_servico;
    }

    public String getDescricao() {
        return descricao;
    }
}

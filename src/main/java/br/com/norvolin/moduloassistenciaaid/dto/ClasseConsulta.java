/*
 * A history record read from the AID reply. Its fields have no setters, so only reflection, as in
 * Gson parsing, fills them.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

/**
 * Atendimento do histórico: protocolo, data e situação.
 */
public class ClasseConsulta {
    private String protocolo;
    /**
     * The snake-case name is the JSON key that Gson matches by default.
     */
    private String data_cadastro;
    private String situacao;

    public String getProtocolo() {
        return protocolo;
    }

    public String getData_cadastro() {
        return data_cadastro;
    }

    public String getSituacao() {
        return situacao;
    }
}

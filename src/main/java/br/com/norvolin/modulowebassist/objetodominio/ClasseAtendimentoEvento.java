/*
 * Serializable holder for one service record: who asked for it, event type, service, whether the
 * assistance is finished, its status both as an id and as text, and address data in a
 * ClasseEnderecoComplemento. Every field is a plain value with a getter and setter and no checks,
 * so any unset field is null.
 */
package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

public class ClasseAtendimentoEvento implements Serializable {
    /**
     * Stored as text rather than a boolean; any string is accepted.
     */
    private String assistenciaFinalizada;
    private String solicitante;
    private String tipoEvento;
    /**
     * The status id and its text are set independently and nothing here keeps them consistent.
     */
    private String idSituacao, stringSituacao;
    private String servico;
    /**
     * Serialization also writes this object, so its type must be serializable for a non-null value
     * to be written.
     */
    private ClasseEnderecoComplemento enderecos;

    public String getIdSituacao() {
        return idSituacao;
    }

    public void setIdSituacao(String idSituacao) {
        this.idSituacao = idSituacao;
    }

    public String getStringSituacao() {
        return stringSituacao;
    }

    public void setStringSituacao(String stringSituacao) {
        this.stringSituacao = stringSituacao;
    }

    public String getAssistenciaFinalizada() {
        return assistenciaFinalizada;
    }

    public void setAssistenciaFinalizada(String assistenciaFinalizada) {
        this.assistenciaFinalizada = assistenciaFinalizada;
    }

    public String getSolicitante() {
        return solicitante;
    }

    public void setSolicitante(String solicitante) {
        this.solicitante = solicitante;
    }

    public String getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(String tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public String getServico() {
        return servico;
    }

    public void setServico(String servico) {
        this.servico = servico;
    }

    public ClasseEnderecoComplemento getEnderecos() {
        return enderecos;
    }

    public void setEnderecos(ClasseEnderecoComplemento enderecos) {
        this.enderecos = enderecos;
    }
}

/*
 * Holds the AID module's settings as four plain strings with getters and setters. Nothing is
 * validated, and each value stays null until it is set.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

import java.io.Serializable;

/**
 * Configuração do módulo AID montada pelo Controlador: endereço da API, interveniente e senha da associação, telefone da assistência.
 */
public class ClasseConfiguracaoAid implements Serializable {
    /**
     * If this is the link given to AidRepositorio, it must end with "/", because "api" is appended
     * with no separator: "x/" becomes "x/api", while "x" becomes "xapi".
     */
    private String linkAssistencia24Horas;
    private String idInterveniente;
    /**
     * Stored as plain text, so Java serialization of this object writes it out with the other
     * fields.
     */
    private String senhaAssociacao;
    private String telefoneAssistencia1;

    public String getLinkAssistencia24Horas() {
        return linkAssistencia24Horas;
    }

    public void setLinkAssistencia24Horas(String linkAssistencia24Horas) {
        this.linkAssistencia24Horas = linkAssistencia24Horas;
    }

    public String getIdInterveniente() {
        return idInterveniente;
    }

    public void setIdInterveniente(String idInterveniente) {
        this.idInterveniente = idInterveniente;
    }

    public String getSenhaAssociacao() {
        return senhaAssociacao;
    }

    public void setSenhaAssociacao(String senhaAssociacao) {
        this.senhaAssociacao = senhaAssociacao;
    }

    public String getTelefoneAssistencia1() {
        return telefoneAssistencia1;
    }

    public void setTelefoneAssistencia1(String telefoneAssistencia1) {
        this.telefoneAssistencia1 = telefoneAssistencia1;
    }
}

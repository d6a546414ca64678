/*
 * Serializable settings passed between screens under the "Configuracao" argument: the web assist
 * login and password, an assistance link, member data, and the association's CNPJ, name and first
 * assistance phone. Both fragments read the login and password from it for each repository
 * request. Fields have plain getters and setters with no checks, so any unset value is null.
 */
package br.com.norvolin.modulowebassist.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;

import java.io.Serializable;

public class ClasseConfiguracaoWebAssist implements Serializable {

    /*
    WebAssist
     */
    private String loginWebAssist, senhaWebAssit;
    private String linkAssistencia24Horas;

    /**
     * Serialized together with the rest, so ClasseAssociado must be serializable whenever this
     * field is set.
     */
    private ClasseAssociado dadosAssociado;


    private String cnpj;
    private String nomeAssociacao;
    private String telefoneAssistencia1;

    public String getLoginWebAssist() {
        return loginWebAssist;
    }

    public void setLoginWebAssist(String loginWebAssist) {
        this.loginWebAssist = loginWebAssist;
    }

    /**
     * Read by both fragments and sent, together with the login, in each repository lookup they
     * make.
     */
    public String getSenhaWebAssit() {
        return senhaWebAssit;
    }

    public void setSenhaWebAssit(String senhaWebAssit) {
        this.senhaWebAssit = senhaWebAssit;
    }

    public String getLinkAssistencia24Horas() {
        return linkAssistencia24Horas;
    }

    public void setLinkAssistencia24Horas(String linkAssistencia24Horas) {
        this.linkAssistencia24Horas = linkAssistencia24Horas;
    }

    public ClasseAssociado getDadosAssociado() {
        return dadosAssociado;
    }

    public void setDadosAssociado(ClasseAssociado dadosAssociado) {
        this.dadosAssociado = dadosAssociado;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getNomeAssociacao() {
        return nomeAssociacao;
    }

    public void setNomeAssociacao(String nomeAssociacao) {
        this.nomeAssociacao = nomeAssociacao;
    }

    public String getTelefoneAssistencia1() {
        return telefoneAssistencia1;
    }

    public void setTelefoneAssistencia1(String telefoneAssistencia1) {
        this.telefoneAssistencia1 = telefoneAssistencia1;
    }
}

/*
 * Holds the fields for a password reminder request, filled by setters only. Under Gson's default
 * naming each field name, capitals included, is its JSON key, so renaming a field changes the body
 * that is sent.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo do pedido de lembrete de senha.
 */
public class ClasseLembrarSenhaDTO {
    private int CodigoAssociacao;
    private String Login;
    private String EmailCelular;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.CodigoAssociacao = codigoAssociacao;
    }

    public void setLogin(String login) {
        this.Login = login;
    }

    public void setEmailCelular(String emailCelular) {
        this.EmailCelular = emailCelular;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.SessaoAplicativo = sessaoAplicativo;
    }
}

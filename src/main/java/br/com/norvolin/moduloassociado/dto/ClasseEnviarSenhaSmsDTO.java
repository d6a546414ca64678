/*
 * Holds the fields for sending a verification code by SMS, the same as the e-mail body minus
 * NomeDestinatario. With Gson's default naming each field name, capital first letter included, is
 * its JSON key, so renaming a field changes the body.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo do envio do código de verificação por SMS.
 */
public class ClasseEnviarSenhaSmsDTO {
    private int CodigoAssociacao;
    private String Destinatario;
    private String Mensagem;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.CodigoAssociacao = codigoAssociacao;
    }

    public void setDestinatario(String destinatario) {
        this.Destinatario = destinatario;
    }

    public void setMensagem(String mensagem) {
        this.Mensagem = mensagem;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.SessaoAplicativo = sessaoAplicativo;
    }
}

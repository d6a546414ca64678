/*
 * Holds the fields for sending a verification code by e-mail, set one by one and read only as a
 * whole object. With Gson's default naming the capitalised field names become the JSON keys, so
 * renaming one changes the body.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo do envio do código de verificação por e-mail.
 */
public class ClasseEnviarSenhaEmailDTO {
    private int CodigoAssociacao;
    private String Destinatario;
    private String Mensagem;
    /**
     * NomeDestinatario is the one field the e-mail body has beyond the SMS body.
     */
    private String NomeDestinatario;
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

    public void setNomeDestinatario(String nomeDestinatario) {
        this.NomeDestinatario = nomeDestinatario;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.SessaoAplicativo = sessaoAplicativo;
    }
}

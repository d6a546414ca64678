/*
 * Holds the fields for saving the associate's avatar, with login and password alongside the image
 * text and the session. Fields are set one by one and read only as a whole; with Gson's default
 * naming each field name is its JSON key.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo da gravação do avatar do associado (imagem JPEG em Base64).
 */
public class ImagemAvatarDTO {
    private String Login;
    private String Senha;
    private int CodigoAssociacao;
    private String ImagemBase64;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setLogin(String login) {
        this.Login = login;
    }

    public void setSenha(String senha) {
        this.Senha = senha;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.CodigoAssociacao = codigoAssociacao;
    }

    public void setImagemBase64(String imagemBase64) {
        this.ImagemBase64 = imagemBase64;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.SessaoAplicativo = sessaoAplicativo;
    }
}

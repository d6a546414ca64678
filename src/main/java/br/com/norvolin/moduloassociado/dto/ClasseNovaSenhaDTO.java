/*
 * Holds the fields for a password change: the current login and password, the CPF, the new
 * password, two extra authentication values and the session. Only setters exist, so the object is
 * filled and handed off whole. With Gson's default naming each field name is its JSON key.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo da troca de senha, com o dado extra de autenticação.
 */
public class ClasseNovaSenhaDTO {
    private String ExtraId;
    private String ExtraDado;
    /**
     * CodigoAssociacao is a String here, unlike the int in the other bodies, so under Gson it goes
     * out as a JSON string.
     */
    private String CodigoAssociacao;
    private String Login;
    private String Senha;
    private String Cpf;
    private String NovaSenha;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setExtraId(String extraId) {
        this.ExtraId = extraId;
    }

    public void setExtraDado(String extraDado) {
        this.ExtraDado = extraDado;
    }

    public void setCodigoAssociacao(String codigoAssociacao) {
        this.CodigoAssociacao = codigoAssociacao;
    }

    public void setLogin(String login) {
        this.Login = login;
    }

    public void setSenha(String senha) {
        this.Senha = senha;
    }

    public void setCpf(String cpf) {
        this.Cpf = cpf;
    }

    public void setNovaSenha(String novaSenha) {
        this.NovaSenha = novaSenha;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.SessaoAplicativo = sessaoAplicativo;
    }
}

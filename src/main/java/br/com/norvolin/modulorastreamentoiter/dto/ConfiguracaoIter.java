/*
 * Serializable holder, with getters and setters, for the Iter API address and the account's user
 * name and password, so it can travel as an Intent extra.
 */
package br.com.norvolin.modulorastreamentoiter.dto;

import java.io.Serializable;

/**
 * Endereço da API Iter e credenciais da conta da associação, montados pelo Controlador.
 */
public class ConfiguracaoIter implements Serializable {

    private String url_Api_Iter;

    private String usuario;

    /**
     * Kept as plain text in this object and in any serialised copy of it.
     */
    private String senha;

    public String getUrl_Api_Iter() {
        return url_Api_Iter;
    }

    public void setUrl_Api_Iter(String url_Api_Iter) {
        this.url_Api_Iter = url_Api_Iter;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}

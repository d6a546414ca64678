/*
 * Plain Serializable holder, so the whole configuration can travel as one Intent extra; every
 * field is set and read through plain accessors.
 */
package br.com.norvolin.modulomundo7.dto;

import java.io.Serializable;
import java.util.List;

import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;

/**
 * Configuration handed between the Mundo7 screens: the provider's address, the login and the
 * vehicles that the login returned.
 */
public class ConfiguracaoMundo7DTO implements Serializable {

    private String url;
    private String usuario;
    private String senha;
    /**
     * Serialization succeeds only if the List assigned here is itself serializable, such as an
     * ArrayList; ClasseVeiculoMundo7 already is.
     */
    private List<ClasseVeiculoMundo7> listaVeiculos;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public List<ClasseVeiculoMundo7> getListaVeiculos() {
        return listaVeiculos;
    }

    public void setListaVeiculos(List<ClasseVeiculoMundo7> listaVeiculos) {
        this.listaVeiculos = listaVeiculos;
    }
}

/*
 * Holds the Power service's address, the account, the device token and the member's vehicle list
 * as a plain mutable bean. Because it is Serializable, an instance serializes only if the list and
 * each ClasseVeiculo in it are serializable too.
 */
package br.com.norvolin.modulopowerv2.objetodominio;

import java.io.Serializable;
import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

/**
 * Configuration of the Power tracking service: address, service login, the member's vehicles and
 * the device's push token.
 */
public class ConfiguracaoPower implements Serializable {

    private String urlPower;
    private String usuario;
    private String senha;
    private String tokenDevice;
    private List<ClasseVeiculo> listaVeiculos;

    public String getUrlPower() {
        return urlPower;
    }

    /**
     * None of the setters checks its value, so any field, including the list, may hold null.
     */
    public void setUrlPower(String urlPower) {
        this.urlPower = urlPower;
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

    public String getTokenDevice() {
        return tokenDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }

    public List<ClasseVeiculo> getListaVeiculos() {
        return listaVeiculos;
    }

    /**
     * The list is stored as given, so later changes made to it by the caller also show through
     * getListaVeiculos.
     */
    public void setListaVeiculos(List<ClasseVeiculo> listaVeiculos) {
        this.listaVeiculos = listaVeiculos;
    }
}

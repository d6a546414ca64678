/*
 * Holds one request address, filled through setters only. It is Serializable, so it can be put
 * into an Intent or a Bundle.
 */
package br.com.norvolin.modulowebassist.dto;

import java.io.Serializable;

/**
 * Endereço de origem ou de destino de um novo atendimento, sem acentos.
 */
public class ClasseEnderecoDTO implements Serializable {
    private String logradouro;
    private String numero;
    private String bairro;
    private String cidade;
    private String uf;
    private String referencia;
    /**
     * lat and lng default to 0.0 when never set, which is a real coordinate rather than an absent
     * one.
     */
    private double lat;
    private double lng;

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}

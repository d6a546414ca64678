/*
 * Holds one address for a service call as plain strings, coordinates included, filled through
 * setters, and only complemento can be read back. It implements Serializable because
 * ClasseVerificaAtendimento keeps one in its local field, and Java serialisation of that request
 * needs every non-transient field to be serialisable too.
 */
package br.com.norvolin.moduloassistenciamck.objetodominio;

import java.io.Serializable;

/**
 * Endereço de origem ou destino de um atendimento, no formato da API MCK.
 */
public class ClasseEnderecoMCK implements Serializable {
    private String endereco;
    private String numero;
    private String bairro;
    private String cidade;
    private String estado;
    /**
     * Latitude and longitude are kept as text, so the caller that sets them decides how the
     * numbers are formatted.
     */
    private String latitude;
    private String longitude;
    private String complemento;

    public void setEndereco(String endereco) {
        this.endereco = endereco;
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

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }
}

/*
 * Holds one postal address (street, number, district, city, state, postcode, country) together
 * with the latitude and longitude it belongs to, as a serializable bean whose accessors pass
 * values through unchanged.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Endereço obtido a partir de uma localização.
 */
public class ClasseEndereco implements Serializable {
    private String Logradouro;
    private String Numero;
    private String Bairro;
    private String Cidade;
    private String Estado;
    /**
     * Cep is a String, so a leading zero and a hyphen, as in 01001-000, are kept as given.
     */
    private String Cep;
    private String Pais;
    /**
     * Coordinates are doubles defaulting to 0.0, so an address whose position was never set reads
     * as 0,0 rather than as missing; nothing here checks the -90..90 and -180..180 ranges.
     */
    private double Latitude;
    private double Longitude;

    public String getLogradouro() {
        return Logradouro;
    }

    public void setLogradouro(String logradouro) {
        Logradouro = logradouro;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public String getBairro() {
        return Bairro;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public String getCep() {
        return Cep;
    }

    public void setCep(String cep) {
        Cep = cep;
    }

    public String getPais() {
        return Pais;
    }

    public void setPais(String pais) {
        Pais = pais;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }
}

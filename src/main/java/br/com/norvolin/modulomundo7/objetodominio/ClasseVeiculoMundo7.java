package br.com.norvolin.modulomundo7.objetodominio;

import java.io.Serializable;

/**
 * A vehicle of the Mundo7 account with its last position (as the provider sends it, in text).
 */
public class ClasseVeiculoMundo7 implements Serializable {

    private String identificador;
    private String latitude;
    private String longitude;
    private String data;
    private String velocidade;

    public String getIdentificador() {
        return identificador;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getData() {
        return data;
    }

    public String getVelocidade() {
        return velocidade;
    }
}

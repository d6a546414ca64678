/*
 * Carries the module's connection settings from PrincipalLecuponActivity to HomeFragment: the URL,
 * key and secret sent with repository calls, and Cpf, which is sent as the user id at
 * authentication. Being Serializable lets HomeFragment put it in an Intent extra.
 */
package br.com.norvolin.modulolecuponbeneficios.dto;

import java.io.Serializable;

public class ConfiguracoesLecuponDto implements Serializable {
    private String Api_secret;
    private String Api_key;
    private String Cpf;
    private String UrlConnection;

    public String getApi_secret() {
        return Api_secret;
    }

    public void setApi_secret(String api_secret) {
        Api_secret = api_secret;
    }

    public String getApi_key() {
        return Api_key;
    }

    public void setApi_key(String api_key) {
        Api_key = api_key;
    }

    public String getCpf() {
        return Cpf;
    }

    public void setCpf(String cpf) {
        Cpf = cpf;
    }

    public String getUrlConnection() {
        return UrlConnection;
    }

    public void setUrlConnection(String urlConnection) {
        UrlConnection = urlConnection;
    }
}

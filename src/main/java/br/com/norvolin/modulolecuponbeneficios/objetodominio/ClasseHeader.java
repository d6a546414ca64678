package br.com.norvolin.modulolecuponbeneficios.objetodominio;

import java.io.Serializable;

/**
 * Sessão da LeCupon: os cabeçalhos que a resposta do token traz e que toda chamada seguinte
 * devolve. Serializable porque passa entre as telas no extra "headers".
 */
public class ClasseHeader implements Serializable {
    private String accesstoken;
    private String client;
    private String expiry;
    private String tokentype;
    private String uid;

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getTokentype() {
        return tokentype;
    }

    public void setTokentype(String tokentype) {
        this.tokentype = tokentype;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

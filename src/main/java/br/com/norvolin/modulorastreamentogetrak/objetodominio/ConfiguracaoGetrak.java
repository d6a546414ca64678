package br.com.norvolin.modulorastreamentogetrak.objetodominio;

import java.io.Serializable;

/**
 * Configuration of the Getrak tracking service that Controlador hands on: the address, the
 * association's key and its system name.
 */
public class ConfiguracaoGetrak implements Serializable {

    private String url;
    private String chave;
    private String sistema;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }
}

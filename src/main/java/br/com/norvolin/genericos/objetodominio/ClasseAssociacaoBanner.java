/*
 * Holds one banner's image link, the name of the screen to open and an external link, as three
 * plain Strings with pass-through accessors and no checks.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Banner (story) da associação exibido na tela principal.
 */
public class ClasseAssociacaoBanner implements Serializable {
    private String Link;
    /**
     * A free-form String; nothing here limits it to known screen names.
     */
    private String TelaDestino;
    private String LinkExterno;

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getTelaDestino() {
        return TelaDestino;
    }

    public void setTelaDestino(String telaDestino) {
        TelaDestino = telaDestino;
    }

    public String getLinkExterno() {
        return LinkExterno;
    }

    public void setLinkExterno(String linkExterno) {
        LinkExterno = linkExterno;
    }
}

/*
 * Holds one document link with its description and a flag that marks it as a regulation or
 * terms-of-use document, as plain fields with accessors.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Link de documento da associação (regulamento, termos de uso e outros).
 */
public class ClasseDocumento implements Serializable {
    private String Descricao;
    private String Link;
    /**
     * False by default, so a document whose flag was never set counts as an ordinary link.
     */
    private boolean RegulamentoTermoUso;

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public boolean isRegulamentoTermoUso() {
        return RegulamentoTermoUso;
    }

    public void setRegulamentoTermoUso(boolean regulamentoTermoUso) {
        RegulamentoTermoUso = regulamentoTermoUso;
    }
}

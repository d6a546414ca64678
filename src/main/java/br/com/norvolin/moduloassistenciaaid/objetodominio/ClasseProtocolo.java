/*
 * A single protocol string with a getter and a setter, null until it is set.
 */
package br.com.norvolin.moduloassistenciaaid.objetodominio;

/**
 * Protocolo do atendimento aberto.
 */
public class ClasseProtocolo {
    private String protocolo;

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }
}

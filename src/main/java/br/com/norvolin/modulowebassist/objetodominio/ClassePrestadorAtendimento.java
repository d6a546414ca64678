package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

/**
 * Posição do prestador em texto; as duas vazias quando o atendimento terminou ou foi cancelado.
 */
public class ClassePrestadorAtendimento implements Serializable {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

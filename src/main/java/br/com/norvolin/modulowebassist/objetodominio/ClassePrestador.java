/*
 * Holds a provider's position as a ClassePrestadorAtendimento and whether a service is currently
 * open, with plain getters and setters.
 */
package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

public class ClassePrestador implements Serializable {

    private ClassePrestadorAtendimento posicao;
    /**
     * A boxed Boolean, so it is null when unset; unboxing that null into a boolean throws
     * NullPointerException.
     */
    private Boolean atendimentoAberto;

    public ClassePrestadorAtendimento getPosicao() {
        return posicao;
    }

    public void setPosicao(ClassePrestadorAtendimento posicao) {
        this.posicao = posicao;
    }

    public Boolean getAtendimentoAberto() {
        return atendimentoAberto;
    }

    public void setAtendimentoAberto(Boolean atendimentoAberto) {
        this.atendimentoAberto = atendimentoAberto;
    }
}

/*
 * Groups an origin address and a destination address into one serializable value, so both travel
 * together wherever a pair of addresses is needed.
 */
package br.com.norvolin.modulowebassist.dto;

import java.io.Serializable;

public class ClasseEnderecoAuxDTO implements Serializable {

    private ClasseEnderecoDTO origem;
    private ClasseEnderecoDTO destino;

    public ClasseEnderecoDTO getOrigem() {
        return origem;
    }

    public void setOrigem(ClasseEnderecoDTO origem) {
        this.origem = origem;
    }

    public ClasseEnderecoDTO getDestino() {
        return destino;
    }

    public void setDestino(ClasseEnderecoDTO destino) {
        this.destino = destino;
    }
}

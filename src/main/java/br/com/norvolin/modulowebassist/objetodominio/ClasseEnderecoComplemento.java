package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

/**
 * Endereços de origem e de destino de um atendimento consultado, já em texto.
 */
public class ClasseEnderecoComplemento implements Serializable {
    private String origem;
    private String destino;

    public String getOrigem() {
        return origem;
    }

    public String getDestino() {
        return destino;
    }
}

package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import java.io.Serializable;

/**
 * Pergunta respondida, enviada só pelo id.
 */
public class ClassePerguntaDTO implements Serializable {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}

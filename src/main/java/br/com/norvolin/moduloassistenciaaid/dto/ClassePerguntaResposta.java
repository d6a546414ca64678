/*
 * Pairs one ClassePerguntaDTO with one ClasseRespostaDTO, so that an answer travels together with
 * the item it answers.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClassePerguntaDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaDTO;

import java.io.Serializable;

public class ClassePerguntaResposta implements Serializable {
    /**
     * These fields have no access modifier, so code in the same package can read and replace them
     * directly without the setters. The constructor stores both arguments as given and does not
     * check for null.
     */
    ClassePerguntaDTO pergunta;
    ClasseRespostaDTO resposta;

    public ClassePerguntaResposta(ClassePerguntaDTO pergunta, ClasseRespostaDTO resposta) {
        this.pergunta = pergunta;
        this.resposta = resposta;
    }

    public ClassePerguntaDTO getPergunta() {
        return pergunta;
    }

    public void setPergunta(ClassePerguntaDTO pergunta) {
        this.pergunta = pergunta;
    }

    public ClasseRespostaDTO getResposta() {
        return resposta;
    }

    public void setResposta(ClasseRespostaDTO resposta) {
        this.resposta = resposta;
    }
}

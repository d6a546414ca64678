/*
 * Groups a checklist id with its list of question-answer pairs for one filled-in checklist.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

import java.io.Serializable;
import java.util.List;

public class ClasseRespostaCheckList implements Serializable {
    private int id_checklist;
    /**
     * The list is kept by reference: the getter returns the instance the setter received, so a
     * caller who changes that list changes this object. It stays null until set.
     */
    private List<ClassePerguntaResposta> perguntaResposta;

    public int getId_checklist() {
        return id_checklist;
    }

    public void setId_checklist(int id_checklist) {
        this.id_checklist = id_checklist;
    }

    public List<ClassePerguntaResposta> getPerguntaResposta() {
        return perguntaResposta;
    }

    public void setPerguntaResposta(List<ClassePerguntaResposta> perguntaResposta) {
        this.perguntaResposta = perguntaResposta;
    }
}

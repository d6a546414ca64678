/*
 * Has the same shape as dto.ClasseRespostaCheckList, a checklist id plus its question-answer
 * pairs, but is a separate type in this package, and nothing here converts between the two.
 * ClasseSalvarAtendimentoDTO uses it as its checklist part.
 */
package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import br.com.norvolin.moduloassistenciaaid.dto.ClassePerguntaResposta;

import java.io.Serializable;
import java.util.List;

public class ClasseRespostaCheckListDTO implements Serializable {
    private int id_checklist;
    /**
     * The list is held by reference and is null until set.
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

/*
 * Bundles a new atendimento and its checklist answers into one object, on top of whatever it
 * inherits from ClasseConsultaPadrao. The two parts are independent references and stay null until
 * their setters are called.
 */
package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaPadrao;

import java.io.Serializable;

public class ClasseSalvarAtendimentoDTO extends ClasseConsultaPadrao implements Serializable {
    private ClasseNovoAtendimentoDTO atendimento;
    private ClasseRespostaCheckListDTO checklist;

    public ClasseNovoAtendimentoDTO getAtendimento() {
        return atendimento;
    }

    public void setAtendimento(ClasseNovoAtendimentoDTO atendimento) {
        this.atendimento = atendimento;
    }

    public ClasseRespostaCheckListDTO getChecklist() {
        return checklist;
    }

    public void setChecklist(ClasseRespostaCheckListDTO checklist) {
        this.checklist = checklist;
    }
}

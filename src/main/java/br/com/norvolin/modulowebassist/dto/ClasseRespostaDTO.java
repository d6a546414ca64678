/*
 * One answer in the same tree as ClassePerguntasDTO. It has an id, a description, an instruction
 * text and a boolean that its name ties to blocking the request. Its perguntas list holds the
 * follow-up questions, which link back to ClassePerguntasDTO and make the structure recursive.
 */
package br.com.norvolin.modulowebassist.dto;

import java.io.Serializable;
import java.util.List;

public class ClasseRespostaDTO implements Serializable {
    private int id;
    private String descricao;
    private boolean impedeAcionamento;
    private String instrucao;
    /**
     * Follow-up questions under this answer; each is a ClassePerguntasDTO with its own answers,
     * continuing the nesting.
     */
    private List<ClassePerguntasDTO> perguntas;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isImpedeAcionamento() {
        return impedeAcionamento;
    }

    public void setImpedeAcionamento(boolean impedeAcionamento) {
        this.impedeAcionamento = impedeAcionamento;
    }

    public String getInstrucao() {
        return instrucao;
    }

    public void setInstrucao(String instrucao) {
        this.instrucao = instrucao;
    }

    public List<ClassePerguntasDTO> getPerguntas() {
        return perguntas;
    }

    public void setPerguntas(List<ClassePerguntasDTO> perguntas) {
        this.perguntas = perguntas;
    }
}

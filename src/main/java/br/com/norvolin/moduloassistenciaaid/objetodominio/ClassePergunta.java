/*
 * A checklist question parsed from the reply, with its answer options held as ClasseRespostaDTO
 * items.
 */
package br.com.norvolin.moduloassistenciaaid.objetodominio;

import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaDTO;

import java.util.List;

/**
 * Pergunta do checklist com as respostas possíveis.
 */
public class ClassePergunta {
    private int id;
    private String descricao;
    private List<ClasseRespostaDTO> respostas;

    public int getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the held list itself, not a copy, and returns null when the reply had no respostas
     * key.
     */
    public List<ClasseRespostaDTO> getRespostas() {
        return respostas;
    }
}

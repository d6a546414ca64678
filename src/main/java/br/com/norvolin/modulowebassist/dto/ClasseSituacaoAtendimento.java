package br.com.norvolin.modulowebassist.dto;

import java.io.Serializable;

/**
 * Situação de um atendimento (aberto, a caminho, finalizado...), pelo id que o histórico traz.
 */
public class ClasseSituacaoAtendimento implements Serializable {
    private String id;
    private String descricao;

    public String getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}

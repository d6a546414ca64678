package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import java.io.Serializable;

/**
 * Resposta do checklist: as opções vêm com descrição e permitir_observacao (Y/N); a escolhida vai com id e observação.
 */
public class ClasseRespostaDTO implements Serializable {
    private int id;
    private String descricao;
    private String permitir_observacao;
    private String observacao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getPermitir_observacao() {
        return permitir_observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}

/*
 * Request body for the service lookup. Gson writes these three fields by name, along with the
 * inherited credential and funcao fields.
 */
package br.com.norvolin.moduloassistenciaaid.objetodominio;

import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaPadrao;

/**
 * Consulta dos serviços de um produto e motivo (fConsultaServico).
 */
public class ClasseConsultaServico extends ClasseConsultaPadrao {
    private int id_produto;
    private int id_motivo_atendimento;
    /**
     * If left null, a default Gson omits this field, while the two ints are always sent, as 0 when
     * unset.
     */
    private String tipo_restricao;

    public void setId_produto(int id_produto) {
        this.id_produto = id_produto;
    }

    public void setId_motivo_atendimento(int id_motivo_atendimento) {
        this.id_motivo_atendimento = id_motivo_atendimento;
    }

    public void setTipo_restricao(String tipo_restricao) {
        this.tipo_restricao = tipo_restricao;
    }
}

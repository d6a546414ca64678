/*
 * Request body for the motive lookup. Gson writes these three ints under their field names, next
 * to the inherited interveniente, senha and funcao fields.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

/**
 * Consulta dos motivos de um produto (fConsultaMotivo).
 */
public class ClasseConsultaMotivo extends ClasseConsultaPadrao {
    /**
     * An id that is never set still goes out, as 0.
     */
    private int id_produto;
    private int id_veiculo;
    private int id_associado;

    public void setId_produto(int id_produto) {
        this.id_produto = id_produto;
    }

    public void setId_veiculo(int id_veiculo) {
        this.id_veiculo = id_veiculo;
    }

    public void setId_associado(int id_associado) {
        this.id_associado = id_associado;
    }
}

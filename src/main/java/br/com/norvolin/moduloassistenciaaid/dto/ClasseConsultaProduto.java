package br.com.norvolin.moduloassistenciaaid.dto;

/**
 * Consulta dos produtos de assistência do veículo (fConsultaProduto).
 */
public class ClasseConsultaProduto extends ClasseConsultaPadrao {
    private int id_veiculo;

    public void setId_veiculo(int id_veiculo) {
        this.id_veiculo = id_veiculo;
    }
}

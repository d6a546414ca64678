package br.com.norvolin.modulowebassist.dto;

/**
 * Serviço oferecido para o veículo e o tipo de evento.
 */
public class ClasseServicoDesejadoDTO {
    private String id;
    private String descricao;

    public String getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}

package br.com.norvolin.modulowebassist.dto;

/**
 * Tipo de evento (pane, colisão...) que a assistência atende.
 */
public class ClasseTipoEventoDTO {
    private String id;
    private String descricao;

    public String getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}

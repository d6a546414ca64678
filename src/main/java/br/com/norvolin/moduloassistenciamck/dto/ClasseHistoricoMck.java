package br.com.norvolin.moduloassistenciamck.dto;

/**
 * Um atendimento do histórico de um veículo, como a API MCK o lista.
 */
public class ClasseHistoricoMck {
    private String status;
    private String previsao;
    private String causa;
    private String protocolo;

    public String getStatus() {
        return status;
    }

    public String getPrevisao() {
        return previsao;
    }

    public String getCausa() {
        return causa;
    }

    public String getProtocolo() {
        return protocolo;
    }
}

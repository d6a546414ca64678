package br.com.norvolin.moduloassistenciamck.dto;

import java.io.Serializable;

/**
 * Resposta da API MCK ao abrir ou atualizar um atendimento (lida pelo Gson pelos nomes dos campos).
 */
public class ClasseRetornoNovoAtendimentoMckDTO implements Serializable {
    private Integer protocolo;
    private String retornoMensagem;

    public Integer getProtocolo() {
        return protocolo;
    }

    public String getRetornoMensagem() {
        return retornoMensagem;
    }
}

package br.com.norvolin.moduloassistenciamck.dto;

import java.io.Serializable;

/**
 * Pergunta do checklist de uma causa. tipoResposta é "ABERTA" (texto livre) ou as opções
 * separadas por "/" (ex.: "SIM/NÃO").
 */
public class ClassePerguntasMckDTO implements Serializable {
    private String id;
    private String pergunta;
    private String tipoResposta;

    public String getId() {
        return id;
    }

    public String getPergunta() {
        return pergunta;
    }

    public String getTipoResposta() {
        return tipoResposta;
    }
}

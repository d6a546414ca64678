package br.com.norvolin.moduloassistenciamck.objetodominio;

import java.io.Serializable;
import java.util.List;

import br.com.norvolin.moduloassistenciamck.dto.ClassePerguntasMckDTO;

/**
 * Causa possível de um atendimento aberto, com as perguntas do seu checklist.
 */
public class ClasseCausaAtendimento implements Serializable {
    private String id;
    private String causa;
    private List<ClassePerguntasMckDTO> perguntas;

    public String getId() {
        return id;
    }

    public String getCausa() {
        return causa;
    }

    public List<ClassePerguntasMckDTO> getPerguntas() {
        return perguntas;
    }
}

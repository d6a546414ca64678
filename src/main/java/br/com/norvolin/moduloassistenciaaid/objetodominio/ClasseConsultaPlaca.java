package br.com.norvolin.moduloassistenciaaid.objetodominio;

import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaPadrao;

/**
 * Consulta dos veículos do associado pelo CPF (fConsultaPlaca).
 */
public class ClasseConsultaPlaca extends ClasseConsultaPadrao {
    private String cpf;

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}

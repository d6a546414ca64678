package br.com.norvolin.moduloassistenciaaid.dto;

/**
 * Consulta dos atendimentos do associado (fConsultarAtendimento).
 */
public class ClasseConsultaAtendimento extends ClasseConsultaPadrao {
    private String cpf;

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}

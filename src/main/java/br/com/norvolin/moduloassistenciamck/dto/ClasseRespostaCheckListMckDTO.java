package br.com.norvolin.moduloassistenciamck.dto;

/**
 * Resposta a uma pergunta do checklist, enviada na atualização do atendimento.
 */
public class ClasseRespostaCheckListMckDTO {
    public int perguntaId;
    public String resposta;
}

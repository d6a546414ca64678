package br.com.norvolin.modulowebassist.dto;

/**
 * Resposta dada a uma pergunta do checklist: o id da pergunta e o texto digitado (descritiva) ou o
 * id da resposta escolhida.
 */
public class ClasseRespostaCheckListDTO {
    public boolean respostaDescritiva;
    public String pergunta;
    public String resposta;
}

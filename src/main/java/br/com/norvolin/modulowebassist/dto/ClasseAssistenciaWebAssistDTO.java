/*
 * Collects the fields of a new-service request through setters only, with no getters, so its
 * content is only reachable by serializing it. Phones and checklist answers are lists, while
 * addresses are a single auxiliary object. Any field never set stays null.
 */
package br.com.norvolin.modulowebassist.dto;

import java.util.List;

/**
 * Pedido de um novo atendimento, enviado pelo Gson no campo "dados" de acionamento/atendimento/novo.
 */
public class ClasseAssistenciaWebAssistDTO {
    private String chassi;
    private String documento;
    private String servico;
    private String tipoEvento;
    private String observacao;
    private String solicitante;
    private List<String> telefones;
    /**
     * Each entry says whether resposta is free text or an answer id.
     */
    private List<ClasseRespostaCheckListDTO> checklists;
    /**
     * A single ClasseEnderecoAuxDTO, not a list.
     */
    private ClasseEnderecoAuxDTO enderecos;

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setServico(String servico) {
        this.servico = servico;
    }

    public void setTipoEvento(String tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setSolicitante(String solicitante) {
        this.solicitante = solicitante;
    }

    public void setTelefones(List<String> telefones) {
        this.telefones = telefones;
    }

    public void setChecklists(List<ClasseRespostaCheckListDTO> checklists) {
        this.checklists = checklists;
    }

    public void setEnderecos(ClasseEnderecoAuxDTO enderecos) {
        this.enderecos = enderecos;
    }
}

/*
 * Request body for complementing an open MCK service, built through setters only. It has no
 * getters, so its content is read only through serialization. Unset ints go out as 0 and an unset
 * boolean as false, while unset references stay null.
 */
package br.com.norvolin.moduloassistenciamck.dto;

import java.util.List;

import br.com.norvolin.moduloassistenciamck.objetodominio.ClasseEnderecoMCK;

/**
 * Complemento de um atendimento já aberto (causa, checklist, pessoas, origem e destino).
 */
public class ClasseAtualizaAtendimentoMckDTO {
    private String token;
    private String responsavel;
    private String item;
    private String telefoneToken;
    /**
     * This is an int, while ClasseRetornoNovoAtendimentoMckDTO returns an Integer, so passing a
     * null protocol from there to setProtocolo throws on unboxing.
     */
    private int protocolo;
    private int causaId;
    private int quantidadePessoaNoVeiculo;
    /**
     * The caller's list is kept as the same reference, so changes made to it before sending are
     * included.
     */
    private List<ClasseRespostaCheckListMckDTO> respostas;
    /**
     * The place of the service; it shares the ClasseEnderecoMCK type with destino.
     */
    private ClasseEnderecoMCK local;
    private ClasseEnderecoMCK destino;
    /**
     * Stays false when never set.
     */
    private boolean pessoaEspecialLocal;

    public void setToken(String token) {
        this.token = token;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setTelefoneToken(String telefoneToken) {
        this.telefoneToken = telefoneToken;
    }

    public void setProtocolo(int protocolo) {
        this.protocolo = protocolo;
    }

    public void setCausaId(int causaId) {
        this.causaId = causaId;
    }

    public void setQuantidadePessoaNoVeiculo(int quantidadePessoaNoVeiculo) {
        this.quantidadePessoaNoVeiculo = quantidadePessoaNoVeiculo;
    }

    public void setRespostas(List<ClasseRespostaCheckListMckDTO> respostas) {
        this.respostas = respostas;
    }

    public void setLocal(ClasseEnderecoMCK local) {
        this.local = local;
    }

    public void setDestino(ClasseEnderecoMCK destino) {
        this.destino = destino;
    }

    public void setPessoaEspecialLocal(boolean pessoaEspecialLocal) {
        this.pessoaEspecialLocal = pessoaEspecialLocal;
    }
}

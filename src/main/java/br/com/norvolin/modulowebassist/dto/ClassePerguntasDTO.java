/*
 * One question in a nested question and answer tree. Each question holds a list of
 * ClasseRespostaDTO answers, and each answer can hold further questions, so the two classes
 * alternate down the tree to any depth. Besides an id and a description, a question carries
 * vehicle-type and service lists whose element type is not declared, plus a boolean flag, and it
 * exposes its answers both as a public field and through accessors.
 */
package br.com.norvolin.modulowebassist.dto;

import java.io.Serializable;
import java.util.List;

public class ClassePerguntasDTO implements Serializable {
    private int id;
    private String descricao;
    /**
     * Raw lists: the element type is not fixed here and is whatever the deserializer produces.
     */
    private List tiposVeiculo;
    private List servicos;
    private boolean respostaDescritiva;
    public List<ClasseRespostaDTO> respostas;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List getTiposVeiculo() {
        return tiposVeiculo;
    }

    public void setTiposVeiculo(List tiposVeiculo) {
        this.tiposVeiculo = tiposVeiculo;
    }

    public List getServicos() {
        return servicos;
    }

    public void setServicos(List servicos) {
        this.servicos = servicos;
    }

    public boolean isRespostaDescritiva() {
        return respostaDescritiva;
    }

    public void setRespostaDescritiva(boolean respostaDescritiva) {
        this.respostaDescritiva = respostaDescritiva;
    }

    public List<ClasseRespostaDTO> getRespostas() {
        return respostas;
    }

    public void setRespostas(List<ClasseRespostaDTO> respostas) {
        this.respostas = respostas;
    }

}

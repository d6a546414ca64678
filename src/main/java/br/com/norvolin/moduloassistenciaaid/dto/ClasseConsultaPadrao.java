package br.com.norvolin.moduloassistenciaaid.dto;

import java.io.Serializable;

/**
 * Campos de toda requisição à API AID: o interveniente, a senha e a função chamada.
 */
public class ClasseConsultaPadrao implements Serializable {
    private String id_interveniente;
    private String senha;
    private String funcao;

    public void setId_interveniente(String id_interveniente) {
        this.id_interveniente = id_interveniente;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setFuncao(String funcao) {
        this.funcao = funcao;
    }
}

/*
 * Request body for rating a workshop, filled through setters only.
 */
package br.com.norvolin.modulooficina.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Entrada da avaliação de uma oficina (de 1 a 5 estrelas) pelo associado.
 */
public class ClasseEntradaAvaliarOficina {

    private int CodigoAssociacao;
    private int IdOficina;
    private String CpfAssociado;
    /**
     * The setter stores any int as given; no range is checked here.
     */
    private int AvaliacaoUsuario;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setIdOficina(int idOficina) {
        IdOficina = idOficina;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setAvaliacaoUsuario(int avaliacaoUsuario) {
        AvaliacaoUsuario = avaliacaoUsuario;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}

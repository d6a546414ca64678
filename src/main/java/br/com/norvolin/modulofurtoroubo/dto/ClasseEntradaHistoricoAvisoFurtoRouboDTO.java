/*
 * Identifies the member for furto-roubo requests by association code, CPF and app session.
 * ClasseEntradaAvisoFurtoRouboDTO extends it with the aviso itself, and Gson serializes these
 * inherited fields under their capitalized names alongside the subclass field.
 */
package br.com.norvolin.modulofurtoroubo.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Entrada da consulta do histórico de avisos de furto e roubo do associado.
 */
public class ClasseEntradaHistoricoAvisoFurtoRouboDTO {
    private int CodigoAssociacao;
    private String CpfAssociado;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}

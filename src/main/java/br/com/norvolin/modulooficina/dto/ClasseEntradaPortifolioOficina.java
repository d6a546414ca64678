/*
 * Request body for one workshop's portfolio, which PortifolioOficinasActivity serializes with
 * Gson, so the field names are the JSON keys.
 */
package br.com.norvolin.modulooficina.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Entrada da consulta do portfólio de uma oficina.
 */
public class ClasseEntradaPortifolioOficina {

    private int CodigoAssociacao;
    /**
     * Taken from ClasseOficina.getId of the workshop passed to the portfolio screen.
     */
    private int IdOficina;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setIdOficina(int idOficina) {
        IdOficina = idOficina;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}

/*
 * Request body for the branch list, serialized by Gson with field names as keys.
 * setEntradaSessaoAplicativo fills SessaoAplicativo, so the JSON key is SessaoAplicativo.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo da consulta das filiais da associação.
 */
public class ClasseEntradaFiliais {
    private int CodigoAssociacao;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.CodigoAssociacao = codigoAssociacao;
    }

    public void setEntradaSessaoAplicativo(ClasseEntradaSessaoAplicativo entradaSessaoAplicativo) {
        this.SessaoAplicativo = entradaSessaoAplicativo;
    }
}

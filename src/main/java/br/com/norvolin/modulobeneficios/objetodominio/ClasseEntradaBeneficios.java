/*
 * Write-only request body. BeneficiosActivity fills it through every setter, and
 * RepositorioBeneficio.consultarBeneficios serializes it with Gson, with the field names becoming
 * JSON keys.
 */
package br.com.norvolin.modulobeneficios.objetodominio;

import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Entrada da consulta de benefícios. Uma ListaCategorias vazia traz todas as categorias.
 */
public class ClasseEntradaBeneficios {

    private int CodigoAssociacao;
    private List<Integer> ListaCategorias;
    private String CpfAssociado;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;
    /**
     * Coordinates travel as text; BeneficiosActivity fills them with String.valueOf of the
     * Localizacao values.
     */
    private String LatitudeUsuario;
    private String LongitudeUsuario;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    /**
     * The list reference is kept exactly as passed.
     */
    public void setListaCategorias(List<Integer> listaCategorias) {
        ListaCategorias = listaCategorias;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }

    public void setLatitudeUsuario(String latitudeUsuario) {
        LatitudeUsuario = latitudeUsuario;
    }

    public void setLongitudeUsuario(String longitudeUsuario) {
        LongitudeUsuario = longitudeUsuario;
    }
}

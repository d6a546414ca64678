/*
 * Request body that OficinasActivity serializes with Gson for the workshop list. The field names,
 * capitals included, become the JSON keys, so renaming a field changes what the server receives.
 */
package br.com.norvolin.modulooficina.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Entrada da consulta das oficinas credenciadas; a posição do associado dá a distância de cada uma.
 */
public class ClasseEntradaOficinas {

    private int CodigoAssociacao;
    /**
     * OficinasActivity fills this from Globals.consultarLogin.
     */
    private String CpfAssociado;
    /**
     * Latitude and longitude are text, filled by OficinasActivity through String.valueOf of the
     * Localizacao readings.
     */
    private String LatitudeUsuario;
    private String LongitudeUsuario;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setLatitudeUsuario(String latitudeUsuario) {
        LatitudeUsuario = latitudeUsuario;
    }

    public void setLongitudeUsuario(String longitudeUsuario) {
        LongitudeUsuario = longitudeUsuario;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}

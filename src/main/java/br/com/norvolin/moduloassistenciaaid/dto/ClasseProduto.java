/*
 * A product entry from the reply. With no setters, only reflection such as Gson fills it.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

/**
 * Produto de assistência.
 */
public class ClasseProduto {
    private int id_produto;
    private String descricao;

    public int getId_produto() {
        return id_produto;
    }

    public String getDescricao() {
        return descricao;
    }
}

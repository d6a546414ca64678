/*
 * Read-only view of one invoice as returned by the API. The fields have getters but no setters or
 * constructor, so deserialization fills them by matching each snake_case field name to its key.
 */
package br.com.norvolin.modulofinanceiro.objetodominio;

import java.io.Serializable;

/**
 * Boleto (segunda via) do associado, como vem da API: os nomes dos campos são as chaves do JSON.
 */
public class ClasseBoleto implements Serializable {
    /**
     * Raw date text; UtilsLib.formatarData can turn it into dd/MM/yyyy but returns null when it
     * cannot read it.
     */
    private String data_vencimento;
    /**
     * Amounts stay as strings, so any sum or comparison needs parsing first.
     */
    private String valor;
    private String valor_total;
    private String valor_total_multa;
    private String valor_total_mora;
    private String linha_digitavel;
    private String descricao_situacao;
    private String url;
    private String placas;

    public String getData_vencimento() {
        return data_vencimento;
    }

    public String getValor() {
        return valor;
    }

    public String getValor_total() {
        return valor_total;
    }

    public String getValor_total_multa() {
        return valor_total_multa;
    }

    public String getValor_total_mora() {
        return valor_total_mora;
    }

    public String getLinha_digitavel() {
        return linha_digitavel;
    }

    public String getDescricao_situacao() {
        return descricao_situacao;
    }

    public String getUrl() {
        return url;
    }

    public String getPlacas() {
        return placas;
    }
}

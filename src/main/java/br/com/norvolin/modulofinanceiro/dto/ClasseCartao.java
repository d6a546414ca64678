/*
 * Carries card number, holder name, expiry and security code as plain strings with setters only.
 * Being Serializable, it can travel between screens, and a field-based serializer such as Gson
 * keys each value by its capitalized field name.
 */
package br.com.norvolin.modulofinanceiro.dto;

import java.io.Serializable;

/**
 * Dados do cartão de crédito informados pelo associado (pagamento avulso e cadastro).
 */
public class ClasseCartao implements Serializable {
    private String NumeroCartao;
    private String NomeTitular;
    private String Validade;
    private String CodigoSeguranca;

    public void setNumeroCartao(String numeroCartao) {
        NumeroCartao = numeroCartao;
    }

    public void setNomeTitular(String nomeTitular) {
        NomeTitular = nomeTitular;
    }

    public void setValidade(String validade) {
        Validade = validade;
    }

    public void setCodigoSeguranca(String codigoSeguranca) {
        CodigoSeguranca = codigoSeguranca;
    }
}

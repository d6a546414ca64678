/*
 * Request body for the invoice queries: credentials, association code, a box count and the app
 * session. It is filled through setters only, so the values leave the object only when a
 * field-based serializer such as Gson writes each field under its capitalized name.
 */
package br.com.norvolin.modulofinanceiro.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Entrada das consultas de faturas do associado (boletos e situação financeira).
 */
public class ClasseEntradaSegundaVia {
    private String Login;
    private String Senha;
    private int CodigoAssociacao;
    /**
     * Kept as text rather than a number; whatever string the caller sets is sent as is.
     */
    private String TotalBoletos;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setLogin(String login) {
        Login = login;
    }

    public void setSenha(String senha) {
        Senha = senha;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setTotalBoletos(String totalBoletos) {
        TotalBoletos = totalBoletos;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}

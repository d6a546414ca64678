/*
 * Carries everything sent to authenticate an associate: association code, login, password, app
 * version, a completeness flag and the app session. Each private field has one getter and one
 * setter that store or return the value unchanged, with no checks or conversion.
 */
package br.com.norvolin.genericos.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo da requisição de autenticação do associado.
 */
public class AutenticacaoDTO {
    /**
     * An int, so it reads 0 until the setter is called, never null.
     */
    private int CodigoAssociacao;
    private String Login;
    private String Senha;
    private String VersaoApp;
    /**
     * Defaults to false when the setter is never called.
     */
    private boolean DadosCompletos;
    /**
     * Keeps the very ClasseEntradaSessaoAplicativo object passed in, so later changes to that
     * object show up here; null until set.
     */
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public int getCodigoAssociacao() {
        return CodigoAssociacao;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getSenha() {
        return Senha;
    }

    public void setSenha(String senha) {
        Senha = senha;
    }

    public String getVersaoApp() {
        return VersaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        VersaoApp = versaoApp;
    }

    public boolean isDadosCompletos() {
        return DadosCompletos;
    }

    public void setDadosCompletos(boolean dadosCompletos) {
        DadosCompletos = dadosCompletos;
    }

    public ClasseEntradaSessaoAplicativo getSessaoAplicativo() {
        return SessaoAplicativo;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}

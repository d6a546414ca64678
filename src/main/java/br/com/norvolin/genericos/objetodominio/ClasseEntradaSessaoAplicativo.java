/*
 * Describes the app session sent with a request: association code, operating system name and
 * version, device, login and app version. It is a serializable bean with pass-through accessors,
 * and the same object can be referenced from several request bodies, such as AutenticacaoDTO and
 * ClasseEntradaAuditoriaDTO.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Dados da sessão do aplicativo enviados em todas as requisições.
 */
public class ClasseEntradaSessaoAplicativo implements Serializable {
    /**
     * An int defaulting to 0, stored apart from the association code in AutenticacaoDTO, so the
     * two can differ when only one of them is set.
     */
    private int CodigoAssociacao;
    private String VersaoSistemaOperacional;
    private String SistemaOperacional;
    private String Dispositivo;
    /**
     * AutenticacaoDTO also has a login field; nothing ties the two copies together.
     */
    private String Login;
    private String VersaoApp;

    public int getCodigoAssociacao() {
        return CodigoAssociacao;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public String getVersaoSistemaOperacional() {
        return VersaoSistemaOperacional;
    }

    public void setVersaoSistemaOperacional(String versaoSistemaOperacional) {
        VersaoSistemaOperacional = versaoSistemaOperacional;
    }

    public String getSistemaOperacional() {
        return SistemaOperacional;
    }

    public void setSistemaOperacional(String sistemaOperacional) {
        SistemaOperacional = sistemaOperacional;
    }

    public String getDispositivo() {
        return Dispositivo;
    }

    public void setDispositivo(String dispositivo) {
        Dispositivo = dispositivo;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getVersaoApp() {
        return VersaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        VersaoApp = versaoApp;
    }
}

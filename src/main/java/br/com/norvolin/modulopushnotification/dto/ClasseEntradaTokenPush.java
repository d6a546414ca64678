/*
 * Collects, through setters only, the user, push token, association code, app version, device name
 * and operating system for a token registration. The capitalised field names are what a
 * field-based serialiser would write as keys.
 */
package br.com.norvolin.modulopushnotification.dto;

/**
 * Body of the push-token registration: the member's login, the device's FCM token and the device.
 */
public class ClasseEntradaTokenPush {

    private String Usuario;
    private String Token;
    /**
     * An int, so it reads 0 when never set.
     */
    private int CodigoAssociacao;
    private String VersaoApp;
    private String NomeDispositivo;
    private String SistemaOperacional;

    public void setUsuario(String usuario) {
        Usuario = usuario;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setVersaoApp(String versaoApp) {
        VersaoApp = versaoApp;
    }

    public void setNomeDispositivo(String nomeDispositivo) {
        NomeDispositivo = nomeDispositivo;
    }

    public void setSistemaOperacional(String sistemaOperacional) {
        SistemaOperacional = sistemaOperacional;
    }
}

/*
 * Write-only login body that Gson turns into JSON, with the field names as keys.
 * ControleLoginClubeCerto.requisitarLogin overwrites CodigoAssociacao with its own code before
 * sending, so callers fill the other five fields.
 */
package br.com.norvolin.moduloclubecerto.dto;

/**
 * Login do associado no Clube Certo (enviado como JSON pelos nomes dos campos).
 */
public class EntradaLoginClubeCertoDTO {
    private String CodigoAssociacao;
    private String Cpf;
    private String Dispositivo;
    private String VersaoSo;
    private String VersaoApp;
    private String SistemaOperacional;

    public void setCodigoAssociacao(String codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setCpf(String cpf) {
        Cpf = cpf;
    }

    public void setDispositivo(String dispositivo) {
        Dispositivo = dispositivo;
    }

    public void setVersaoSo(String versaoSo) {
        VersaoSo = versaoSo;
    }

    public void setVersaoApp(String versaoApp) {
        VersaoApp = versaoApp;
    }

    public void setSistemaOperacional(String sistemaOperacional) {
        SistemaOperacional = sistemaOperacional;
    }
}

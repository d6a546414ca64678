/*
 * One theft or robbery notice: the form fills plate, type and account. Protocol and registration
 * date have getters only, so they can be filled only by deserializing a server reply.
 */
package br.com.norvolin.modulofurtoroubo.objetodominio;

import java.io.Serializable;

/**
 * Aviso de furto ou roubo de um veículo: enviado pelo formulário e devolvido no histórico.
 */
public class ClasseFurtoRoubo implements Serializable {
    private String Placa;
    /**
     * The form stores either ROUBO or FURTO here.
     */
    private String TipoOcorrencia;
    private String Relato;
    private String Protocolo;
    private String DataCadastro;

    public String getPlaca() {
        return Placa;
    }

    public void setPlaca(String placa) {
        Placa = placa;
    }

    public String getTipoOcorrencia() {
        return TipoOcorrencia;
    }

    public void setTipoOcorrencia(String tipoOcorrencia) {
        TipoOcorrencia = tipoOcorrencia;
    }

    public String getRelato() {
        return Relato;
    }

    public void setRelato(String relato) {
        Relato = relato;
    }

    public String getProtocolo() {
        return Protocolo;
    }

    public String getDataCadastro() {
        return DataCadastro;
    }
}

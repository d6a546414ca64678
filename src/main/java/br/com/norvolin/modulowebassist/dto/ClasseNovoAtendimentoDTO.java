/*
 * Carries the reply to opening a new service request: a protocol, a message text and the
 * impediments. The impediments are kept as a raw Gson JSON tree rather than a typed class, so its
 * shape is left to the caller.
 */
package br.com.norvolin.modulowebassist.dto;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class ClasseNovoAtendimentoDTO implements Serializable {

    private String protocolo;
    private String mensagemAssistencia;
    /**
     * Untyped JSON, left for the caller to inspect as whatever structure the server sent.
     */
    private JsonElement impedimentos;

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public String getMensagemAssistencia() {
        return mensagemAssistencia;
    }

    public void setMensagemAssistencia(String mensagemAssistencia) {
        this.mensagemAssistencia = mensagemAssistencia;
    }

    public JsonElement getImpedimentos() {
        return impedimentos;
    }

    public void setImpedimentos(JsonElement impedimentos) {
        this.impedimentos = impedimentos;
    }
}

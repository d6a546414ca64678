/*
 * One entry of the assistance history: protocol, status, assistance code, forecast and
 * registration date-time, all kept as strings. It is Serializable because FragmentoListaEventos
 * receives a list of them through its "ListaEventos" argument.
 */
package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

public class ClasseHistoricoAssistencia24h implements Serializable {
    private String protocolo;
    private String situacao;
    private String codAssistencia;
    private String previsao;
    /**
     * Kept as text; nothing here parses or validates the date.
     */
    private String dataHoraCadastro;

    /**
     * The protocol and codAssistencia are the two values the events screen sends to look up the
     * chosen entry.
     */
    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getCodAssistencia() {
        return codAssistencia;
    }

    public void setCodAssistencia(String codAssistencia) {
        this.codAssistencia = codAssistencia;
    }

    public String getPrevisao() {
        return previsao;
    }

    public void setPrevisao(String previsao) {
        this.previsao = previsao;
    }

    public String getDataHoraCadastro() {
        return dataHoraCadastro;
    }

    public void setDataHoraCadastro(String dataHoraCadastro) {
        this.dataHoraCadastro = dataHoraCadastro;
    }
}

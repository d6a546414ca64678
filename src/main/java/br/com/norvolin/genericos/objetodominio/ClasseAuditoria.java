/*
 * Describes one audit document awaiting acceptance: association and associate ids, the document
 * URL, the associate's CPF and e-mail, and where, on which platform and from which IP address the
 * acceptance was given. Fields are private, with pass-through accessors and no validation.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Auditoria (termo) pendente de aceite pelo associado.
 */
public class ClasseAuditoria implements Serializable {
    /**
     * An int defaulting to 0, while IdAssociado is a String and defaults to null.
     */
    private int CodigoAssociacao;
    private String IdAssociado;
    private String UrlDocumentoSGA;
    private String Cpf;
    private String Email;
    /**
     * Coordinates are Strings here, unlike the doubles in ClasseEndereco, so converting a number
     * to text is left to the caller and the text is sent exactly as written.
     */
    private String LatitudeAceite;
    private String LongitudeAceite;
    private String PlataformaAceite;
    private String IPOrigem;

    public int getCodigoAssociacao() {
        return CodigoAssociacao;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public String getIdAssociado() {
        return IdAssociado;
    }

    public void setIdAssociado(String idAssociado) {
        IdAssociado = idAssociado;
    }

    public String getUrlDocumentoSGA() {
        return UrlDocumentoSGA;
    }

    public void setUrlDocumentoSGA(String urlDocumentoSGA) {
        UrlDocumentoSGA = urlDocumentoSGA;
    }

    public String getCpf() {
        return Cpf;
    }

    public void setCpf(String cpf) {
        Cpf = cpf;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLatitudeAceite() {
        return LatitudeAceite;
    }

    public void setLatitudeAceite(String latitudeAceite) {
        LatitudeAceite = latitudeAceite;
    }

    public String getLongitudeAceite() {
        return LongitudeAceite;
    }

    public void setLongitudeAceite(String longitudeAceite) {
        LongitudeAceite = longitudeAceite;
    }

    public String getPlataformaAceite() {
        return PlataformaAceite;
    }

    public void setPlataformaAceite(String plataformaAceite) {
        PlataformaAceite = plataformaAceite;
    }

    public String getIPOrigem() {
        return IPOrigem;
    }

    public void setIPOrigem(String ipOrigem) {
        IPOrigem = ipOrigem;
    }
}

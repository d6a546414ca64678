/*
 * Holds one association's settings as a serializable bean: identity, contact phones and e-mails,
 * social links, display texts and logo URL, four on/off flags, and nested lists of documents and
 * banners plus a vehicle photo guide. Every field is private and has one getter and one setter
 * that store or return the value unchanged, with no validation. Because the class implements
 * Serializable and declares no serialVersionUID, the JVM derives that id from the class shape, so
 * adding, removing or renaming a field makes copies serialized before the change unreadable.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;
import java.util.List;

/**
 * Dados da associação, lidos do objeto JSON "Associacao" da API.
 */
public class ClasseAssociacao implements Serializable {
    /**
     * An int with default 0, so an object built but never filled reports code 0 rather than null.
     */
    private int Codigo;
    private String Nome;
    private String Cnpj;
    private String LinkAdesaoOnline;
    /**
     * Phone numbers are Strings kept exactly as received; no digits are stripped or checked, so
     * formatting and empty values pass straight through to the caller.
     */
    private String TelefoneAssociacao;
    private String TelefoneAssociacao2;
    /**
     * Assistance and theft numbers each have three fixed slots; any slot may be null or empty, so
     * code that shows them must test each one.
     */
    private String TelefoneAssistencia;
    private String TelefoneAssistencia2;
    private String TelefoneAssistencia3;
    private String TelefoneFurtoRoubo;
    private String TelefoneFurtoRoubo2;
    private String TelefoneFurtoRoubo3;
    private String Instagram;
    private String Facebook;
    private String EmailPrincipal;
    private String EmailSegundaViaFatura;
    private String MensagemIndicado;
    private String TextoAssociacao;
    private String UrlLogomarca;
    /**
     * Stored as a single String; nothing in this class splits or parses it.
     */
    private String SituacoesVeiculoRevistoria;
    /**
     * The four boolean flags default to false, so a bean whose flags were never set reads false
     * for each feature.
     */
    private boolean ValidarSenhaAppAssociado;
    private boolean UtilizaRevistoria;
    private boolean UtilizaEditarDadosAssociado;
    private boolean UtilizaPagamentoAvulso;
    /**
     * Null until set; the setter keeps the caller's List itself and the getter hands that same
     * List back, so additions through either side are shared.
     */
    private List<ClasseDocumento> ListaLinkDocumento;
    private List<ClasseAssociacaoBanner> ListaBanners;
    /**
     * The element classes of both lists and this nested object are Serializable, which serializing
     * a ClasseAssociacao needs; a List implementation that is not Serializable would make it throw
     * NotSerializableException.
     */
    private ClasseRetornoFotoGuiaRevistoria RetornoFotoGuiaRevistoria;

    public int getCodigo() {
        return Codigo;
    }

    public void setCodigo(int codigo) {
        Codigo = codigo;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getCnpj() {
        return Cnpj;
    }

    public void setCnpj(String cnpj) {
        Cnpj = cnpj;
    }

    public String getLinkAdesaoOnline() {
        return LinkAdesaoOnline;
    }

    public void setLinkAdesaoOnline(String linkAdesaoOnline) {
        LinkAdesaoOnline = linkAdesaoOnline;
    }

    public String getTelefoneAssociacao() {
        return TelefoneAssociacao;
    }

    public void setTelefoneAssociacao(String telefoneAssociacao) {
        TelefoneAssociacao = telefoneAssociacao;
    }

    public String getTelefoneAssociacao2() {
        return TelefoneAssociacao2;
    }

    public void setTelefoneAssociacao2(String telefoneAssociacao2) {
        TelefoneAssociacao2 = telefoneAssociacao2;
    }

    public String getTelefoneAssistencia() {
        return TelefoneAssistencia;
    }

    public void setTelefoneAssistencia(String telefoneAssistencia) {
        TelefoneAssistencia = telefoneAssistencia;
    }

    public String getTelefoneAssistencia2() {
        return TelefoneAssistencia2;
    }

    public void setTelefoneAssistencia2(String telefoneAssistencia2) {
        TelefoneAssistencia2 = telefoneAssistencia2;
    }

    public String getTelefoneAssistencia3() {
        return TelefoneAssistencia3;
    }

    public void setTelefoneAssistencia3(String telefoneAssistencia3) {
        TelefoneAssistencia3 = telefoneAssistencia3;
    }

    public String getTelefoneFurtoRoubo() {
        return TelefoneFurtoRoubo;
    }

    public void setTelefoneFurtoRoubo(String telefoneFurtoRoubo) {
        TelefoneFurtoRoubo = telefoneFurtoRoubo;
    }

    public String getTelefoneFurtoRoubo2() {
        return TelefoneFurtoRoubo2;
    }

    public void setTelefoneFurtoRoubo2(String telefoneFurtoRoubo2) {
        TelefoneFurtoRoubo2 = telefoneFurtoRoubo2;
    }

    public String getTelefoneFurtoRoubo3() {
        return TelefoneFurtoRoubo3;
    }

    public void setTelefoneFurtoRoubo3(String telefoneFurtoRoubo3) {
        TelefoneFurtoRoubo3 = telefoneFurtoRoubo3;
    }

    public String getInstagram() {
        return Instagram;
    }

    public void setInstagram(String instagram) {
        Instagram = instagram;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    public String getEmailPrincipal() {
        return EmailPrincipal;
    }

    public void setEmailPrincipal(String emailPrincipal) {
        EmailPrincipal = emailPrincipal;
    }

    public String getEmailSegundaViaFatura() {
        return EmailSegundaViaFatura;
    }

    public void setEmailSegundaViaFatura(String emailSegundaViaFatura) {
        EmailSegundaViaFatura = emailSegundaViaFatura;
    }

    public String getMensagemIndicado() {
        return MensagemIndicado;
    }

    public void setMensagemIndicado(String mensagemIndicado) {
        MensagemIndicado = mensagemIndicado;
    }

    public String getTextoAssociacao() {
        return TextoAssociacao;
    }

    public void setTextoAssociacao(String textoAssociacao) {
        TextoAssociacao = textoAssociacao;
    }

    public String getUrlLogomarca() {
        return UrlLogomarca;
    }

    public void setUrlLogomarca(String urlLogomarca) {
        UrlLogomarca = urlLogomarca;
    }

    public String getSituacoesVeiculoRevistoria() {
        return SituacoesVeiculoRevistoria;
    }

    public void setSituacoesVeiculoRevistoria(String situacoesVeiculoRevistoria) {
        SituacoesVeiculoRevistoria = situacoesVeiculoRevistoria;
    }

    public boolean isValidarSenhaAppAssociado() {
        return ValidarSenhaAppAssociado;
    }

    public void setValidarSenhaAppAssociado(boolean validarSenhaAppAssociado) {
        ValidarSenhaAppAssociado = validarSenhaAppAssociado;
    }

    public boolean isUtilizaRevistoria() {
        return UtilizaRevistoria;
    }

    public void setUtilizaRevistoria(boolean utilizaRevistoria) {
        UtilizaRevistoria = utilizaRevistoria;
    }

    public boolean isUtilizaEditarDadosAssociado() {
        return UtilizaEditarDadosAssociado;
    }

    public void setUtilizaEditarDadosAssociado(boolean utilizaEditarDadosAssociado) {
        UtilizaEditarDadosAssociado = utilizaEditarDadosAssociado;
    }

    public boolean isUtilizaPagamentoAvulso() {
        return UtilizaPagamentoAvulso;
    }

    public void setUtilizaPagamentoAvulso(boolean utilizaPagamentoAvulso) {
        UtilizaPagamentoAvulso = utilizaPagamentoAvulso;
    }

    public List<ClasseDocumento> getListaLinkDocumento() {
        // Returns the stored reference, so callers get null, not an empty list, when none was set.
        return ListaLinkDocumento;
    }

    public void setListaLinkDocumento(List<ClasseDocumento> listaLinkDocumento) {
        ListaLinkDocumento = listaLinkDocumento;
    }

    public List<ClasseAssociacaoBanner> getListaBanners() {
        // Same as the document list: the stored List itself, or null.
        return ListaBanners;
    }

    public void setListaBanners(List<ClasseAssociacaoBanner> listaBanners) {
        ListaBanners = listaBanners;
    }

    public ClasseRetornoFotoGuiaRevistoria getRetornoFotoGuiaRevistoria() {
        return RetornoFotoGuiaRevistoria;
    }

    public void setRetornoFotoGuiaRevistoria(ClasseRetornoFotoGuiaRevistoria retornoFotoGuiaRevistoria) {
        RetornoFotoGuiaRevistoria = retornoFotoGuiaRevistoria;
    }
}

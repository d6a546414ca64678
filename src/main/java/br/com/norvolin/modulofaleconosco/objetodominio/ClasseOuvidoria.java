/*
 * Plain data holder for one message form, with a getter and setter for each field and no
 * validation.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

public class ClasseOuvidoria {

    /**
     * The int field defaults to 0 and every String field defaults to null until its setter is
     * called. Each value is stored exactly as given, including null or empty strings.
     */
    private int CodigoAssociacao;
    private String NomeAssociado;
    private String EmailAssociado;
    private String TelefoneAssociado;
    private String Mensagem;
    private String TipoOuvidoria;
    private String Token;

    public int getCodigoAssociacao() {
        return CodigoAssociacao;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public String getNomeAssociado() {
        return NomeAssociado;
    }

    public void setNomeAssociado(String nomeAssociado) {
        NomeAssociado = nomeAssociado;
    }

    public String getEmailAssociado() {
        return EmailAssociado;
    }

    public void setEmailAssociado(String emailAssociado) {
        EmailAssociado = emailAssociado;
    }

    public String getTelefoneAssociado() {
        return TelefoneAssociado;
    }

    public void setTelefoneAssociado(String telefoneAssociado) {
        TelefoneAssociado = telefoneAssociado;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public String getTipoOuvidoria() {
        return TipoOuvidoria;
    }

    public void setTipoOuvidoria(String tipoOuvidoria) {
        TipoOuvidoria = tipoOuvidoria;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}

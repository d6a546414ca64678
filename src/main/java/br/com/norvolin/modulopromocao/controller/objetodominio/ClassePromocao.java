/*
 * Holds a member's entry in a promotion: association code, name, tax id, contact details, full
 * address, and the question, promotion title and answer. The class has setters only, so values are
 * written through it and read some other way. The capitalised field names are what a field-based
 * serialiser would emit as keys.
 */
package br.com.norvolin.modulopromocao.controller.objetodominio;

/**
 * Participação do associado na promoção.
 */
public class ClassePromocao {
    /**
     * An int, so a code that was never set stays 0 rather than null.
     */
    private int CodigoAssociacao;
    private String NomeAssociado;
    private String CpfAssociado;
    private String EmailAssociado;
    private String TelefoneAssociado;
    private String Logradouro;
    private String Numero;
    private String Complemento;
    private String Bairro;
    private String Cidade;
    private String Estado;
    /**
     * The postal code is kept as text, so leading zeros and any punctuation stay as given.
     */
    private String Cep;
    private String Pergunta;
    private String TituloPromocao;
    private String Resposta;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.CodigoAssociacao = codigoAssociacao;
    }

    public void setNomeAssociado(String nomeAssociado) {
        this.NomeAssociado = nomeAssociado;
    }

    /**
     * The CPF is also text, kept exactly as passed, with or without formatting.
     */
    public void setCpfAssociado(String cpfAssociado) {
        this.CpfAssociado = cpfAssociado;
    }

    public void setEmailAssociado(String emailAssociado) {
        this.EmailAssociado = emailAssociado;
    }

    public void setTelefoneAssociado(String telefoneAssociado) {
        this.TelefoneAssociado = telefoneAssociado;
    }

    public void setLogradouro(String logradouro) {
        this.Logradouro = logradouro;
    }

    public void setNumero(String numero) {
        this.Numero = numero;
    }

    public void setComplemento(String complemento) {
        this.Complemento = complemento;
    }

    public void setBairro(String bairro) {
        this.Bairro = bairro;
    }

    public void setCidade(String cidade) {
        this.Cidade = cidade;
    }

    public void setEstado(String estado) {
        this.Estado = estado;
    }

    public void setCep(String cep) {
        this.Cep = cep;
    }

    public void setPergunta(String pergunta) {
        this.Pergunta = pergunta;
    }

    public void setTituloPromocao(String tituloPromocao) {
        this.TituloPromocao = tituloPromocao;
    }

    public void setResposta(String resposta) {
        this.Resposta = resposta;
    }
}

/*
 * Holds the associate's data for an update: identification and credentials, phones and e-mail, the
 * address, a document image and the session. Every field has only a setter, so the object is
 * filled and then handed off whole. With Gson's default naming the capitalised field names are the
 * JSON keys, and String fields never set stay null, which Gson leaves out of the output by
 * default.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo da alteração dos dados do associado, com a foto do comprovante de residência.
 */
public class DadosUsuarioDTO {
    /**
     * A primitive int, so it goes out as 0 when never set rather than being left out.
     */
    private int CodigoAssociacao;
    private String Cpf;
    private String Login;
    private String Senha;
    private String Telefone;
    private String Celular;
    private String Cep;
    private String Email;
    private String Logradouro;
    private String Numero;
    private String Bairro;
    private String Cidade;
    private String Complemento;
    private String ImagemDocumento;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        this.CodigoAssociacao = codigoAssociacao;
    }

    public void setCpf(String cpf) {
        this.Cpf = cpf;
    }

    public void setLogin(String login) {
        this.Login = login;
    }

    public void setSenha(String senha) {
        this.Senha = senha;
    }

    public void setTelefone(String telefone) {
        this.Telefone = telefone;
    }

    public void setCelular(String celular) {
        this.Celular = celular;
    }

    public void setCep(String cep) {
        this.Cep = cep;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setLogradouro(String logradouro) {
        this.Logradouro = logradouro;
    }

    public void setNumero(String numero) {
        this.Numero = numero;
    }

    public void setBairro(String bairro) {
        this.Bairro = bairro;
    }

    public void setCidade(String cidade) {
        this.Cidade = cidade;
    }

    public void setComplemento(String complemento) {
        this.Complemento = complemento;
    }

    public void setImagemDocumento(String imagemDocumento) {
        this.ImagemDocumento = imagemDocumento;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.SessaoAplicativo = sessaoAplicativo;
    }
}

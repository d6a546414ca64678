/*
 * Gathers the data for opening a new service call: the token, the responsible party, the vehicle
 * item, the phone numbers and name involved, and the origin address as a ClasseEnderecoMCK. It is
 * filled only through setters and has no getters, so the whole object is handed on as one unit.
 */
package br.com.norvolin.moduloassistenciamck.objetodominio;

import java.io.Serializable;

/**
 * Pedido de novo atendimento: quem pede, o veículo (chassi) e o local de origem.
 */
public class ClasseVerificaAtendimento implements Serializable {
    private String token;
    private String responsavel;
    private String item;
    private String telefoneToken;
    private String telefoneSolicitante;
    private String pessoaNoLocalTelefone;
    private String pessoaNoLocalNome;
    /**
     * Because ClasseEnderecoMCK is Serializable, this request can be serialised as a whole,
     * address included.
     */
    private ClasseEnderecoMCK local;

    public void setToken(String token) {
        this.token = token;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setTelefoneToken(String telefoneToken) {
        this.telefoneToken = telefoneToken;
    }

    public void setTelefoneSolicitante(String telefoneSolicitante) {
        this.telefoneSolicitante = telefoneSolicitante;
    }

    public void setPessoaNoLocalTelefone(String pessoaNoLocalTelefone) {
        this.pessoaNoLocalTelefone = pessoaNoLocalTelefone;
    }

    public void setPessoaNoLocalNome(String pessoaNoLocalNome) {
        this.pessoaNoLocalNome = pessoaNoLocalNome;
    }

    public void setLocal(ClasseEnderecoMCK local) {
        this.local = local;
    }
}

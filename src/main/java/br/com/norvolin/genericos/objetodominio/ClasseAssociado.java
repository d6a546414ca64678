/*
 * Holds one associate's profile as a serializable bean: name and CPF, e-mail, postal address,
 * several phone numbers split into area code and number, birth and registration dates, avatar URL,
 * login credentials and the list of vehicles. Each private field has a getter and a setter that
 * pass the value through unchanged. With no serialVersionUID declared, the JVM computes one from
 * the fields, so changing the field set breaks reading of copies serialized earlier.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;
import java.util.List;

/**
 * Dados do associado, lidos do objeto JSON "Associado" do login.
 */
public class ClasseAssociado implements Serializable {
    private String Nome;
    /**
     * A String rather than a number, so leading zeros survive: "01234567890" keeps all 11
     * characters, where a long would drop the first zero.
     */
    private String Cpf;
    private String Email;
    /**
     * Address parts are separate Strings and nothing joins them, so a caller building a one-line
     * address must handle any null part, such as an absent Complemento.
     */
    private String Logradouro;
    private String Numero;
    private String Complemento;
    private String Bairro;
    private String Cidade;
    private String Estado;
    private String Cep;
    /**
     * Area code and number are kept apart in three pairs (landline, mobile, auxiliary mobile),
     * while Telefone_comercial has no area-code field of its own.
     */
    private String Ddd;
    private String Telefone;
    private String Ddd_celular;
    private String Telefone_celular;
    private String Ddd_celular_aux;
    private String Telefone_celular_aux;
    private String Telefone_comercial;
    /**
     * Both dates are Strings with no parsing here, so their format is whatever was stored, and any
     * comparison must parse them first.
     */
    private String Data_nascimento;
    private String Data_cadastro;
    /**
     * Only the image's URL is held here, not the image itself.
     */
    private String UrlAvatar;
    private String Login;
    private String Senha;
    /**
     * Null until set; the getter returns the stored List itself, so a caller that adds or removes
     * a vehicle through it changes this associate's list.
     */
    private List<ClasseVeiculo> ListaVeiculos;

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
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

    public String getLogradouro() {
        return Logradouro;
    }

    public void setLogradouro(String logradouro) {
        Logradouro = logradouro;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public String getComplemento() {
        return Complemento;
    }

    public void setComplemento(String complemento) {
        Complemento = complemento;
    }

    public String getBairro() {
        return Bairro;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public String getCep() {
        return Cep;
    }

    public void setCep(String cep) {
        Cep = cep;
    }

    public String getDdd() {
        return Ddd;
    }

    public void setDdd(String ddd) {
        Ddd = ddd;
    }

    public String getTelefone() {
        return Telefone;
    }

    public void setTelefone(String telefone) {
        Telefone = telefone;
    }

    public String getDdd_celular() {
        return Ddd_celular;
    }

    public void setDdd_celular(String ddd_celular) {
        Ddd_celular = ddd_celular;
    }

    public String getTelefone_celular() {
        return Telefone_celular;
    }

    public void setTelefone_celular(String telefone_celular) {
        Telefone_celular = telefone_celular;
    }

    public String getDdd_celular_aux() {
        return Ddd_celular_aux;
    }

    public void setDdd_celular_aux(String ddd_celular_aux) {
        Ddd_celular_aux = ddd_celular_aux;
    }

    public String getTelefone_celular_aux() {
        return Telefone_celular_aux;
    }

    public void setTelefone_celular_aux(String telefone_celular_aux) {
        Telefone_celular_aux = telefone_celular_aux;
    }

    public String getTelefone_comercial() {
        return Telefone_comercial;
    }

    public void setTelefone_comercial(String telefone_comercial) {
        Telefone_comercial = telefone_comercial;
    }

    public String getData_nascimento() {
        return Data_nascimento;
    }

    public void setData_nascimento(String data_nascimento) {
        Data_nascimento = data_nascimento;
    }

    public String getData_cadastro() {
        return Data_cadastro;
    }

    public void setData_cadastro(String data_cadastro) {
        Data_cadastro = data_cadastro;
    }

    public String getUrlAvatar() {
        return UrlAvatar;
    }

    public void setUrlAvatar(String urlAvatar) {
        UrlAvatar = urlAvatar;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getSenha() {
        return Senha;
    }

    public void setSenha(String senha) {
        Senha = senha;
    }

    public List<ClasseVeiculo> getListaVeiculos() {
        return ListaVeiculos;
    }

    public void setListaVeiculos(List<ClasseVeiculo> listaVeiculos) {
        ListaVeiculos = listaVeiculos;
    }
}

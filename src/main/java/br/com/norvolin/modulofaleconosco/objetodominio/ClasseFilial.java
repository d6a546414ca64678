/*
 * Read-only branch model that Gson fills by field name. Here the coordinates are doubles, unlike
 * the text coordinates of ClasseBeneficio, so a missing key leaves 0.0. Missing text fields stay
 * null.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

/**
 * Filial da associação, lida da lista JSON "ListaFiliais".
 */
public class ClasseFilial {
    private String Nome;
    private String Endereco;
    private String Bairro;
    private String Cidade;
    private String Uf;
    private String Descricao;
    /**
     * The three phone fields are independent, and any of them can be null when its key is absent.
     */
    private String Telefone1;
    private String Telefone2;
    private String Telefone3;
    private String Email;
    private double Latitude;
    private double Longitude;

    public String getNome() {
        return Nome;
    }

    public String getEndereco() {
        return Endereco;
    }

    public String getBairro() {
        return Bairro;
    }

    public String getCidade() {
        return Cidade;
    }

    public String getUf() {
        return Uf;
    }

    public String getDescricao() {
        return Descricao;
    }

    public String getTelefone1() {
        return Telefone1;
    }

    public String getTelefone2() {
        return Telefone2;
    }

    public String getTelefone3() {
        return Telefone3;
    }

    public String getEmail() {
        return Email;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }
}

/*
 * Gson fills these fields straight from each ListaOficinas entry, both from the server's reply and
 * from the copy cached in Globals. There are no setters. A field whose name no longer matches its
 * key is left null, or 0 for Id, in fresh and cached lists alike.
 */
package br.com.norvolin.modulooficina.objetodominio;

/**
 * Oficina credenciada, como vem em ListaOficinas. Latitude, Longitude, Distancia ("0" quando
 * desconhecida) e AvaliacaoUsuario (a nota que o associado deu, "0" se nenhuma) vêm em texto.
 */
public class ClasseOficina {

    /**
     * Sent as IdOficina in the portfolio request.
     */
    private int Id;
    /**
     * Used as the portfolio screen's toolbar title.
     */
    private String Nome;
    private String Cidade;
    private String Bairro;
    private String Endereco;
    private String Uf;
    private String DescricaoCurta;
    private String Descricao;
    private String Email;
    private String Telefone1;
    private String Telefone2;
    private String Foto;
    private String FotoBackground;
    private String Latitude;
    private String Longitude;
    /**
     * Text, not a number; any arithmetic on it needs parsing first.
     */
    private String Distancia;
    private String AvaliacaoUsuario;

    public int getId() {
        return Id;
    }

    public String getNome() {
        return Nome;
    }

    public String getCidade() {
        return Cidade;
    }

    public String getBairro() {
        return Bairro;
    }

    public String getEndereco() {
        return Endereco;
    }

    public String getUf() {
        return Uf;
    }

    public String getDescricaoCurta() {
        return DescricaoCurta;
    }

    public String getDescricao() {
        return Descricao;
    }

    public String getEmail() {
        return Email;
    }

    public String getTelefone1() {
        return Telefone1;
    }

    public String getTelefone2() {
        return Telefone2;
    }

    public String getFoto() {
        return Foto;
    }

    public String getFotoBackground() {
        return FotoBackground;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getDistancia() {
        return Distancia;
    }

    public String getAvaliacaoUsuario() {
        return AvaliacaoUsuario;
    }
}

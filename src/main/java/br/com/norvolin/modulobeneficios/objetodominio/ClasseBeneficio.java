/*
 * Read-only model of one benefit. Gson fills it from the ListaBeneficios array in
 * BeneficiosActivity and from the "Beneficio" extra of the QR code screen. Gson maps JSON keys to
 * fields by name, so these capitalized field names are the wire format. Renaming a field silently
 * leaves it at its default value.
 */
package br.com.norvolin.modulobeneficios.objetodominio;

/**
 * Benefício de um parceiro da associação, como vem em ListaBeneficios. Nota é a média das
 * avaliações em texto ("4.5"); Latitude e Longitude em texto, vazias quando não há endereço.
 */
public class ClasseBeneficio {

    /**
     * Stays 0 when the JSON has no Id.
     */
    private int Id;
    private String Titulo;
    private String Empresa;
    private String DescricaoCategoria;
    private String DescricaoLonga;
    private String Endereco;
    private String Bairro;
    private String Cidade;
    private String Uf;
    private String Telefone;
    private String WhatsApp;
    private String Email;
    private String Imagem;
    private String FotoBackground;
    private String Nota;
    /**
     * Stays false when the key is absent from the JSON.
     */
    private boolean Destaque;
    private String Latitude;
    private String Longitude;

    public int getId() {
        return Id;
    }

    public String getTitulo() {
        return Titulo;
    }

    public String getEmpresa() {
        return Empresa;
    }

    public String getDescricaoCategoria() {
        return DescricaoCategoria;
    }

    public String getDescricaoLonga() {
        return DescricaoLonga;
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

    public String getTelefone() {
        return Telefone;
    }

    public String getWhatsApp() {
        return WhatsApp;
    }

    public String getEmail() {
        return Email;
    }

    public String getImagem() {
        return Imagem;
    }

    public String getFotoBackground() {
        return FotoBackground;
    }

    public String getNota() {
        return Nota;
    }

    public boolean isDestaque() {
        return Destaque;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }
}

/*
 * Holds one vehicle of an associate: type id, plate, make, model, model and manufacture years,
 * chassis, status, registration date and an image string. It is a serializable bean whose
 * accessors store and return values unchanged, and it is the element type of ClasseAssociado's
 * vehicle list.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Veículo do associado, lido da lista JSON "ListaVeiculos" do login.
 */
public class ClasseVeiculo implements Serializable {
    /**
     * An int type id that reads 0 when never set; nothing in this class matches it against
     * ClasseTipoVeiculoBaseSGA.
     */
    private int Id_Tipo_Veiculo;
    private String Placa;
    private String Marca;
    private String Modelo;
    /**
     * Both years are Strings, so comparing them as text only works while both have the same number
     * of digits; parse them before any arithmetic.
     */
    private String Ano_modelo;
    private String Ano_fabricacao;
    private String Chassi;
    /**
     * Free text; nothing here limits it to a known set of values.
     */
    private String Situacao;
    private String Data_cadastro;
    /**
     * Only a String is kept, so no image decoding or loading happens in this class.
     */
    private String Imagem_Veiculo;

    public int getId_Tipo_Veiculo() {
        return Id_Tipo_Veiculo;
    }

    public void setId_Tipo_Veiculo(int id_Tipo_Veiculo) {
        Id_Tipo_Veiculo = id_Tipo_Veiculo;
    }

    public String getPlaca() {
        return Placa;
    }

    public void setPlaca(String placa) {
        Placa = placa;
    }

    public String getMarca() {
        return Marca;
    }

    public void setMarca(String marca) {
        Marca = marca;
    }

    public String getModelo() {
        return Modelo;
    }

    public void setModelo(String modelo) {
        Modelo = modelo;
    }

    public String getAno_modelo() {
        return Ano_modelo;
    }

    public void setAno_modelo(String ano_modelo) {
        Ano_modelo = ano_modelo;
    }

    public String getAno_fabricacao() {
        return Ano_fabricacao;
    }

    public void setAno_fabricacao(String ano_fabricacao) {
        Ano_fabricacao = ano_fabricacao;
    }

    public String getChassi() {
        return Chassi;
    }

    public void setChassi(String chassi) {
        Chassi = chassi;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getData_cadastro() {
        return Data_cadastro;
    }

    public void setData_cadastro(String data_cadastro) {
        Data_cadastro = data_cadastro;
    }

    public String getImagem_Veiculo() {
        return Imagem_Veiculo;
    }

    public void setImagem_Veiculo(String imagem_Veiculo) {
        Imagem_Veiculo = imagem_Veiculo;
    }
}

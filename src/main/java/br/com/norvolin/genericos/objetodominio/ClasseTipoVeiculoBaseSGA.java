/*
 * Pairs a vehicle-type id with that type's image, as a serializable bean with pass-through
 * accessors.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Tipo de veículo da base SGA com a sua imagem (Base64).
 */
public class ClasseTipoVeiculoBaseSGA implements Serializable {
    private int Id_TipoVeiculoBaseSga;
    /**
     * Held as one String; when it holds Base64 text, every 3 bytes of image take 4 characters, so
     * a 30,000-byte image becomes a 40,000-character String.
     */
    private String ImagemTipoVeiculo;

    public int getId_TipoVeiculoBaseSga() {
        return Id_TipoVeiculoBaseSga;
    }

    public void setId_TipoVeiculoBaseSga(int id_TipoVeiculoBaseSga) {
        Id_TipoVeiculoBaseSga = id_TipoVeiculoBaseSga;
    }

    public String getImagemTipoVeiculo() {
        return ImagemTipoVeiculo;
    }

    public void setImagemTipoVeiculo(String imagemTipoVeiculo) {
        ImagemTipoVeiculo = imagemTipoVeiculo;
    }
}

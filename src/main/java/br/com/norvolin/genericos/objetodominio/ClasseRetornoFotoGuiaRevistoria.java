package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;
import java.util.List;

/**
 * Guia de fotos da revistoria da associação, com a imagem padrão de cada tipo de veículo.
 */
public class ClasseRetornoFotoGuiaRevistoria implements Serializable {
    private List<ClasseTipoVeiculoBaseSGA> TipoVeiculoBaseSga;

    public List<ClasseTipoVeiculoBaseSGA> getTipoVeiculoBaseSga() {
        return TipoVeiculoBaseSga;
    }

    public void setTipoVeiculoBaseSga(List<ClasseTipoVeiculoBaseSGA> tipoVeiculoBaseSga) {
        TipoVeiculoBaseSga = tipoVeiculoBaseSga;
    }
}

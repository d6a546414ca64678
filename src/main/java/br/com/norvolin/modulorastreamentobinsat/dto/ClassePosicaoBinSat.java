/*
 * Read-only record of a vehicle's latest position, filled only through deserialisation. It holds
 * the coordinates, heading, speed and address parts.
 */
package br.com.norvolin.modulorastreamentobinsat.dto;

import java.io.Serializable;

/**
 * Última posição de um veículo (campo "ultimaPosicao" da lista de veículos).
 */
public class ClassePosicaoBinSat implements Serializable {

    /**
     * A boxed Double, so a missing coordinate stays null. Unboxing it to a double would throw, so
     * check it first.
     */
    private Double latitude;

    private Double longitude;

    private String direcao;

    private String velocidade;

    private String endereco;

    private String numero;

    private String cidade;

    private String estado;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getDirecao() {
        return direcao;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getNumero() {
        return numero;
    }

    public String getCidade() {
        return cidade;
    }

    public String getEstado() {
        return estado;
    }
}

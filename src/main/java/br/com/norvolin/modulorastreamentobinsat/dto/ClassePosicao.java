/*
 * Read-only record of one trip position. With no setters, its values arrive only through
 * deserialisation. Coordinates are numbers, while address, ignition, heading, speed and time stay
 * text as received.
 */
package br.com.norvolin.modulorastreamentobinsat.dto;

import java.io.Serializable;

/**
 * Posição de um trajeto (item de "posicoes" do relatório).
 */
public class ClassePosicao implements Serializable {

    private String endereco;

    private String ignicao;

    private String direcao;

    private String velocidade;

    /**
     * A primitive double, so a missing coordinate reads as 0.0, not null.
     */
    private double latitude;

    private double longitude;

    private String data;

    public String getEndereco() {
        return endereco;
    }

    public String getIgnicao() {
        return ignicao;
    }

    public String getDirecao() {
        return direcao;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getData() {
        return data;
    }
}

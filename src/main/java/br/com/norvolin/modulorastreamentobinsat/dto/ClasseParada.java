package br.com.norvolin.modulorastreamentobinsat.dto;

import java.io.Serializable;

/**
 * Parada de um trajeto (item de "paradas" do relatório).
 */
public class ClasseParada implements Serializable {

    private String endereco;

    private double latitude;

    private double longitude;

    public String getEndereco() {
        return endereco;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

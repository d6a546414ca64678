/*
 * Holds one tracked vehicle as Gson reads it from the configuration JSON, with getters only. Speed
 * and position time stay as text and are shown verbatim.
 */
package br.com.norvolin.modulorastreamentosuntech.objetodominio;

import java.io.Serializable;

/**
 * Veículo rastreado pela Suntech, com a última posição recebida.
 */
public class DadosVeiculoSuntech implements Serializable {

    private String placa;

    private String modelo;

    private double latitude;

    private double longitude;

    /**
     * Text, not a number, so it is concatenated as received.
     */
    private String velocidade;

    private String dataPosicao;

    public String getPlaca() {
        return placa;
    }

    public String getModelo() {
        return modelo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public String getDataPosicao() {
        return dataPosicao;
    }
}

/*
 * One position of a tracked vehicle, which Gson parses from an entry of the history's aData array.
 * Each field name must match the service's key, underscores included, or the value stays null.
 */
package br.com.norvolin.modulopowerv2.dto;

/**
 * A position of a Power vehicle with its readings, all in text as the service sends them.
 */
public class DadosPower {

    private String latitude;
    private String longitude;
    /**
     * Used as the date in the list rows and in the report's Data column.
     */
    private String dh_comunicacao;
    private String velocidade;
    private String horimetro;
    private String sentido;
    private String odometro;
    private String battery_charging;
    private String eqpt_serial;
    private String endereco_proximo;
    /**
     * The address that HistoricoPowerActivity shows in the list and in the report.
     */
    private String endereco_aproximado;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDh_comunicacao() {
        return dh_comunicacao;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public String getHorimetro() {
        return horimetro;
    }

    public String getSentido() {
        return sentido;
    }

    public String getOdometro() {
        return odometro;
    }

    public String getBattery_charging() {
        return battery_charging;
    }

    public String getEqpt_serial() {
        return eqpt_serial;
    }

    public String getEndereco_proximo() {
        return endereco_proximo;
    }

    public String getEndereco_aproximado() {
        return endereco_aproximado;
    }
}

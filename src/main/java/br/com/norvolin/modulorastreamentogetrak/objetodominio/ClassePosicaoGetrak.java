/*
 * One vehicle's last Getrak position, mapped by Gson from an item of the "veiculos" array by field
 * name.
 */
package br.com.norvolin.modulorastreamentogetrak.objetodominio;

/**
 * The last position of a vehicle on the Getrak service.
 */
public class ClassePosicaoGetrak {

    private String placa;
    private double latitude;
    private double longitude;
    private String data;
    /**
     * Kept as text. The activity appends " km/h" when listing it.
     */
    private String velocidade;

    public String getPlaca() {
        return placa;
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

    public String getVelocidade() {
        return velocidade;
    }
}

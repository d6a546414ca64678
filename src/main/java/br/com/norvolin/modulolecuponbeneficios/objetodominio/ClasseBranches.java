/*
 * Branch record read from the API's JSON, with fields named after its keys. It has no setters, so
 * values arrive only through reflection-based parsing such as Gson's.
 */
package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * Filial de uma loja; horários no formato ISO ("2000-01-01T08:00:00.000-03:00").
 */
public class ClasseBranches {
    private String id;
    private String name;
    /**
     * Distance is kept as the text received.
     */
    private String distance_km;
    private String full_address;
    private String opening_time;
    private String closing_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDistance_km() {
        return distance_km;
    }

    public String getFull_address() {
        return full_address;
    }

    public String getOpening_time() {
        return opening_time;
    }

    public String getClosing_time() {
        return closing_time;
    }
}

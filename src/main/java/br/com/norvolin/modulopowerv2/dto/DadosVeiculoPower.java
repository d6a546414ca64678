package br.com.norvolin.modulopowerv2.dto;

/**
 * A vehicle of the Power service, found by its plate.
 */
public class DadosVeiculoPower {

    private String id;

    public String getId() {
        return id;
    }
}

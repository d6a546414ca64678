/*
 * An Iter vehicle with only its plate and owning user_id, both text and set only through
 * deserialisation.
 */
package br.com.norvolin.modulorastreamentoiter.dto;

import java.io.Serializable;

/**
 * Veículo da empresa na API Iter.
 */
public class Vehicle implements Serializable {

    private String plate;

    private String user_id;

    public String getPlate() {
        return plate;
    }

    public String getUser_id() {
        return user_id;
    }
}

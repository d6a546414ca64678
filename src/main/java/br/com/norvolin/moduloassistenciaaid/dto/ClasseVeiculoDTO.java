/*
 * A vehicle row from the plate lookup. The two ids have getters only, so they arrive through
 * parsing, while marca, modelo and placa can also be changed in code.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

import java.io.Serializable;

/**
 * Veículo do associado como a API AID o devolve (fConsultaPlaca).
 */
public class ClasseVeiculoDTO implements Serializable {
    /**
     * If the reply lacks this key, the int keeps 0, so an id of 0 cannot be told apart from a
     * missing one.
     */
    private int id_associado;
    private int id_veiculo;
    private String marca;
    private String modelo;
    private String placa;

    public int getId_associado() {
        return id_associado;
    }

    public int getId_veiculo() {
        return id_veiculo;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }
}

/*
 * Bundles a vehicle record with a total count and a logged-in flag. It inherits every vehicle
 * field from ClasseVeiculoBinSat and also holds a second, separate vehicle reference.
 */
package br.com.norvolin.modulorastreamentobinsat.dto;

import java.io.Serializable;

public class ClasseDadosVeiculoBinSat extends ClasseVeiculoBinSat implements Serializable {

    /**
     * Distinct from the vehicle fields this object inherits; it stays null until set.
     */
    private ClasseVeiculoBinSat veiculoBinSat;

    private int quantidadeTotal;

    private boolean logado;

    public ClasseVeiculoBinSat getVeiculoBinSat() {
        return veiculoBinSat;
    }

    public void setVeiculoBinSat(ClasseVeiculoBinSat veiculoBinSat) {
        this.veiculoBinSat = veiculoBinSat;
    }

    public int getQuantidadeTotal() {
        return quantidadeTotal;
    }

    public void setQuantidadeTotal(int quantidadeTotal) {
        this.quantidadeTotal = quantidadeTotal;
    }

    public boolean isLogado() {
        return logado;
    }

    public void setLogado(boolean logado) {
        this.logado = logado;
    }
}

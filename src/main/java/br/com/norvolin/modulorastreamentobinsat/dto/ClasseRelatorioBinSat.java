/*
 * Groups one report's stops, positions, summary and driver events. Each setter stores the
 * reference it is given, without copying, and each getter returns it, so every part stays null
 * until its setter runs.
 */
package br.com.norvolin.modulorastreamentobinsat.dto;

import java.io.Serializable;
import java.util.List;

public class ClasseRelatorioBinSat implements Serializable {

    private List<ClasseParada> paradas;

    private List<ClassePosicao> posicoes;

    private ClasseResumo resumo;

    /**
     * The elements are ClasseEventoMotorista, which declares no fields of its own.
     */
    private List<ClasseEventoMotorista> eventoMotorista;

    public List<ClasseParada> getParadas() {
        return paradas;
    }

    public void setParadas(List<ClasseParada> paradas) {
        this.paradas = paradas;
    }

    public List<ClassePosicao> getPosicoes() {
        return posicoes;
    }

    public void setPosicoes(List<ClassePosicao> posicoes) {
        this.posicoes = posicoes;
    }

    public ClasseResumo getResumo() {
        return resumo;
    }

    public void setResumo(ClasseResumo resumo) {
        this.resumo = resumo;
    }

    public List<ClasseEventoMotorista> getEventoMotorista() {
        return eventoMotorista;
    }

    public void setEventoMotorista(List<ClasseEventoMotorista> eventoMotorista) {
        this.eventoMotorista = eventoMotorista;
    }
}

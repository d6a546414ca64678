/*
 * Serializable holder for one tracked vehicle: identity and description, owner and driver names,
 * the installed equipment, two transmission-interval numbers, ignition and anchor state with
 * matching alert flags, and its last known position. It holds no logic; every accessor reads or
 * writes one field directly. Values are therefore whatever the caller last set, and nothing is
 * checked or derived. Ints default to 0, booleans to false and references to null until their
 * setters run.
 */
package br.com.norvolin.modulorastreamentobinsat.dto;

import java.io.Serializable;

public class ClasseVeiculoBinSat implements Serializable {

    /**
     * Defaults to 0 until setId runs; nothing here enforces uniqueness.
     */
    private int id;

    /**
     * The accessors keep the lowercase leading o in their names: isoIgnicao and setoIgnicao here,
     * and likewise isoAncora and setoAncora for oAncora.
     */
    private boolean oIgnicao;

    private boolean oAncora;

    /**
     * Null until setUltimaPosicao is called. The reference is stored as given, so later changes to
     * that position object show through this vehicle.
     */
    private ClassePosicaoBinSat ultimaPosicao;

    private String modelo;

    private String placa;

    private String marca;

    private String icone;

    /**
     * Kept separate from oIgnicao and oAncora; this class never derives an alert flag from the
     * state flag, or the reverse.
     */
    private boolean alertaIgnicao;

    private boolean alertaAncora;

    private String clienteNome;

    private String cor;

    private String condutorNome;

    /**
     * Plain int with no range check; defaults to 0.
     */
    private int tipo;

    /**
     * Stored as an int with no validation, so 0 means either that it was never set or that it was
     * set to 0.
     */
    private int anoModelo;

    private String equipamentoCodigo;

    private String equipamentoTelefone;

    private String equipamentoModelo;

    /**
     * The two transmission numbers are independent ints. No unit is fixed here, they are not
     * checked against each other, and both default to 0.
     */
    private int tempoTransmissaoLigado;

    private int tempoTransmissaoDesligado;

    public boolean isoIgnicao() {
        return oIgnicao;
    }

    public void setoIgnicao(boolean oIgnicao) {
        this.oIgnicao = oIgnicao;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getTempoTransmissaoLigado() {
        return tempoTransmissaoLigado;
    }

    public void setTempoTransmissaoLigado(int tempoTransmissaoLigado) {
        this.tempoTransmissaoLigado = tempoTransmissaoLigado;
    }

    public String getCondutorNome() {
        return condutorNome;
    }

    public void setCondutorNome(String condutorNome) {
        this.condutorNome = condutorNome;
    }

    public int getTempoTransmissaoDesligado() {
        return tempoTransmissaoDesligado;
    }

    public void setTempoTransmissaoDesligado(int tempoTransmissaoDesligado) {
        this.tempoTransmissaoDesligado = tempoTransmissaoDesligado;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public boolean isAlertaAncora() {
        return alertaAncora;
    }

    public void setAlertaAncora(boolean alertaAncora) {
        this.alertaAncora = alertaAncora;
    }

    public boolean isoAncora() {
        return oAncora;
    }

    public void setoAncora(boolean oAncora) {
        this.oAncora = oAncora;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public boolean isAlertaIgnicao() {
        return alertaIgnicao;
    }

    public void setAlertaIgnicao(boolean alertaIgnicao) {
        this.alertaIgnicao = alertaIgnicao;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getEquipamentoModelo() {
        return equipamentoModelo;
    }

    public void setEquipamentoModelo(String equipamentoModelo) {
        this.equipamentoModelo = equipamentoModelo;
    }

    public ClassePosicaoBinSat getUltimaPosicao() {
        return ultimaPosicao;
    }

    public void setUltimaPosicao(ClassePosicaoBinSat ultimaPosicao) {
        this.ultimaPosicao = ultimaPosicao;
    }

    public String getClienteNome() {
        return clienteNome;
    }

    public void setClienteNome(String clienteNome) {
        this.clienteNome = clienteNome;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAnoModelo() {
        return anoModelo;
    }

    public void setAnoModelo(int anoModelo) {
        this.anoModelo = anoModelo;
    }

    public String getEquipamentoTelefone() {
        return equipamentoTelefone;
    }

    public void setEquipamentoTelefone(String equipamentoTelefone) {
        this.equipamentoTelefone = equipamentoTelefone;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getEquipamentoCodigo() {
        return equipamentoCodigo;
    }

    public void setEquipamentoCodigo(String equipamentoCodigo) {
        this.equipamentoCodigo = equipamentoCodigo;
    }
}

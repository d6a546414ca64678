/*
 * Carries the MCK module's tokens, link, CNPJ, associate and vehicles between screens as one
 * Serializable object. Java serialization writes every field, so ClasseAssociado, ClasseVeiculo
 * and the list's runtime class must also be Serializable, or writing fails with
 * NotSerializableException. All fields are null until set, and no setter checks its value.
 */
package br.com.norvolin.moduloassistenciamck.dto;

import java.io.Serializable;
import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

/**
 * Configuração do módulo MCK montada pelo Controlador e repassada entre as telas do fluxo.
 */
public class ConfiguracaoMck implements Serializable {
    private String tokenDevice;
    /**
     * There is no getter, so the phone number set here cannot be read back through this class.
     */
    private String telefoneAssistencia1;
    private String linkAssistencia24Horas;
    private String tokenAssistencia;
    private String cnpjAssociacao;
    /**
     * Stored and returned as the same reference, so changes made through the getter affect this
     * configuration.
     */
    private ClasseAssociado dadosAssociado;
    /**
     * The list itself is kept and returned, not a copy, so edits through getListaVeiculos change
     * this object.
     */
    private List<ClasseVeiculo> listaVeiculos;

    public String getTokenDevice() {
        return tokenDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }

    public void setTelefoneAssistencia1(String telefoneAssistencia1) {
        this.telefoneAssistencia1 = telefoneAssistencia1;
    }

    public String getLinkAssistencia24Horas() {
        return linkAssistencia24Horas;
    }

    public void setLinkAssistencia24Horas(String linkAssistencia24Horas) {
        this.linkAssistencia24Horas = linkAssistencia24Horas;
    }

    public String getTokenAssistencia() {
        return tokenAssistencia;
    }

    public void setTokenAssistencia(String tokenAssistencia) {
        this.tokenAssistencia = tokenAssistencia;
    }

    public String getCnpjAssociacao() {
        return cnpjAssociacao;
    }

    public void setCnpjAssociacao(String cnpjAssociacao) {
        this.cnpjAssociacao = cnpjAssociacao;
    }

    public ClasseAssociado getDadosAssociado() {
        return dadosAssociado;
    }

    public void setDadosAssociado(ClasseAssociado dadosAssociado) {
        this.dadosAssociado = dadosAssociado;
    }

    public List<ClasseVeiculo> getListaVeiculos() {
        return listaVeiculos;
    }

    public void setListaVeiculos(List<ClasseVeiculo> listaVeiculos) {
        this.listaVeiculos = listaVeiculos;
    }
}

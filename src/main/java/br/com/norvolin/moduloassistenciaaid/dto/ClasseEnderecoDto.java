/*
 * Carries one address, with a caller filling either the origem group or the destino group. A
 * default Gson leaves null fields out, so the unused side is omitted from the JSON rather than
 * sent empty. For example, setting logradouro_origem "Rua A" and numero_origem "10" gives
 * {"logradouro_origem":"Rua A","numero_origem":"10"}.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

import java.io.Serializable;

/**
 * Endereço de origem ou de destino do atendimento: a mesma classe serve aos dois, com os campos do seu lado preenchidos.
 */
public class ClasseEnderecoDto implements Serializable {
    private String logradouro_origem;
    private String numero_origem;
    private String bairro_origem;
    /**
     * There is no getter, so the city can be read back only by serializing the whole object.
     */
    private String cidade_origem;
    private String logradouro_destino;
    private String numero_destino;
    private String bairro_destino;
    /**
     * Like cidade_origem, this has a setter but no getter.
     */
    private String cidade_destino;

    public String getLogradouro_origem() {
        return logradouro_origem;
    }

    public void setLogradouro_origem(String logradouro_origem) {
        this.logradouro_origem = logradouro_origem;
    }

    public String getNumero_origem() {
        return numero_origem;
    }

    public void setNumero_origem(String numero_origem) {
        this.numero_origem = numero_origem;
    }

    public String getBairro_origem() {
        return bairro_origem;
    }

    public void setBairro_origem(String bairro_origem) {
        this.bairro_origem = bairro_origem;
    }

    public void setCidade_origem(String cidade_origem) {
        this.cidade_origem = cidade_origem;
    }

    public String getLogradouro_destino() {
        return logradouro_destino;
    }

    public void setLogradouro_destino(String logradouro_destino) {
        this.logradouro_destino = logradouro_destino;
    }

    public String getNumero_destino() {
        return numero_destino;
    }

    public void setNumero_destino(String numero_destino) {
        this.numero_destino = numero_destino;
    }

    public String getBairro_destino() {
        return bairro_destino;
    }

    public void setBairro_destino(String bairro_destino) {
        this.bairro_destino = bairro_destino;
    }

    public void setCidade_destino(String cidade_destino) {
        this.cidade_destino = cidade_destino;
    }
}

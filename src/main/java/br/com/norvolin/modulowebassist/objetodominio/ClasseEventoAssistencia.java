/*
 * Groups the data for an assistance request: member, vehicle, event and service as strings, and
 * origin and destination addresses. Getters and setters do no checks and set no defaults, so unset
 * fields are null. Unlike the other holders it does not implement Serializable, so it cannot be
 * put in a Bundle with putSerializable the way the configuration is.
 */
package br.com.norvolin.modulowebassist.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

public class ClasseEventoAssistencia {
    private ClasseAssociado associado;
    private ClasseVeiculo veiculo;
    private String evento;
    private String servico;

    /**
     * Origin and destination are set separately; either can be null while the other is filled.
     */
    private ClasseEndereco origem;
    private ClasseEndereco destino;


    public ClasseAssociado getAssociado() {
        return associado;
    }

    public void setAssociado(ClasseAssociado associado) {
        this.associado = associado;
    }

    public ClasseVeiculo getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(ClasseVeiculo veiculo) {
        this.veiculo = veiculo;
    }

    public String getEvento() {
        return evento;
    }

    public void setEvento(String evento) {
        this.evento = evento;
    }

    public String getServico() {
        return servico;
    }

    public void setServico(String servico) {
        this.servico = servico;
    }

    public ClasseEndereco getOrigem() {
        return origem;
    }

    public void setOrigem(ClasseEndereco origem) {
        this.origem = origem;
    }

    public ClasseEndereco getDestino() {
        return destino;
    }

    public void setDestino(ClasseEndereco destino) {
        this.destino = destino;
    }
}

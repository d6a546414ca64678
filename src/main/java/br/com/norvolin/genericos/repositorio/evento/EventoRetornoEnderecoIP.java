package br.com.norvolin.genericos.repositorio.evento;

/**
 * Answer of RepositorioGenerico.obterEnderecoIP: the device's public IP address, or the error
 * message.
 */
public class EventoRetornoEnderecoIP {
    public String retornoIP;
    public String mensagemErro;
}

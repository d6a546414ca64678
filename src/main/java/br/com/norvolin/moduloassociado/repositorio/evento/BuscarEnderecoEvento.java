package br.com.norvolin.moduloassociado.repositorio.evento;

/**
 * Resposta da consulta de endereço pelo CEP, como texto (JSON).
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class BuscarEnderecoEvento {
    public String retornoEndereco;
    public String mensagemErro;
}

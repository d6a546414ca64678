package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta da consulta de permissão de revistoria.
 * Um dos dois campos vem preenchido: a resposta do servidor ou a mensagem de erro da requisição.
 */
public class PermissaoRevistoriaEvento {
    public JsonObject retornoPermissaoRevistoria;
    public String mensagemErro;
}

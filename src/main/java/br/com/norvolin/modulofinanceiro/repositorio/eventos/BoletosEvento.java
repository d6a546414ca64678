package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta da consulta dos boletos do associado.
 */
public class BoletosEvento {
    public String mensagemErro;
    public JsonObject retornoBoletos;
}

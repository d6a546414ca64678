package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

import br.com.norvolin.modulofinanceiro.objetodominio.ClasseImagem;

/**
 * Resposta do envio de uma foto da revistoria.
 */
public class FotoRevistoriaEvento {
    public String mensagemErro;
    public JsonObject retornoFotoRevistoria;
    public ClasseImagem imagem;
}

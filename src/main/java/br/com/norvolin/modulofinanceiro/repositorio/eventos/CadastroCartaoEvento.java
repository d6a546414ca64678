package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta do cadastro do cartão.
 */
public class CadastroCartaoEvento {
    public String mensagemErro;
    public JsonObject retornoCadastroCartao;
}

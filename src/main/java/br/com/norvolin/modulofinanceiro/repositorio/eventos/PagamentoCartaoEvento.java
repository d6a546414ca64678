package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Resposta do gateway ao pagamento com cartão.
 */
public class PagamentoCartaoEvento {
    public String mensagemErro;
    public JsonObject retornoPagamento;
}

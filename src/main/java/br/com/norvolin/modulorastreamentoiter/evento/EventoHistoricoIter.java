package br.com.norvolin.modulorastreamentoiter.evento;

import com.google.gson.JsonElement;

/**
 * Histórico de posições de um aparelho (lista JSON), ou a mensagem de erro.
 */
public class EventoHistoricoIter {

    public JsonElement retornoHistorico;

    public String mensagemErro;
}

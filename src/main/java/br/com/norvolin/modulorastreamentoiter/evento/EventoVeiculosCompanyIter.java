package br.com.norvolin.modulorastreamentoiter.evento;

import com.google.gson.JsonArray;

/**
 * Veículos da empresa na API Iter; nulo quando a requisição falha.
 */
public class EventoVeiculosCompanyIter {

    public JsonArray retornoVeiculoscompany;
}

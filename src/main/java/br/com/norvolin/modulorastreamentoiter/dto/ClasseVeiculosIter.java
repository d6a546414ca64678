package br.com.norvolin.modulorastreamentoiter.dto;

/**
 * Declarada nas telas, sem dados lidos.
 */
public class ClasseVeiculosIter {

}

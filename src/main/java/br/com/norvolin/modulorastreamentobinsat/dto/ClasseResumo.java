package br.com.norvolin.modulorastreamentobinsat.dto;

import java.io.Serializable;

/**
 * Resumo do relatório de trajeto; nenhum campo é lido pelo app.
 */
public class ClasseResumo implements Serializable {

}

package br.com.norvolin.moduloassistenciamck.objetodominio;

import java.io.Serializable;

/**
 * Complemento do atendimento passado da localização à tela de informações complementares.
 */
public class ClasseComplementoAssistenciaMck implements Serializable {
}

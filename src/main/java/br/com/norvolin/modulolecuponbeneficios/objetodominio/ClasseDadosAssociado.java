package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * Os dados do associado de genericos, com o nome que este módulo usa.
 */
public class ClasseDadosAssociado extends br.com.norvolin.genericos.objetodominio.ClasseAssociado {
}

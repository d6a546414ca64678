package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * O endereço de genericos, com o nome que este módulo usa.
 */
public class ClasseEndereco extends br.com.norvolin.genericos.objetodominio.ClasseEndereco {
}

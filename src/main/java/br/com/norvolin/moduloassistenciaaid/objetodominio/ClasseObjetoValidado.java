package br.com.norvolin.moduloassistenciaaid.objetodominio;

/**
 * Objeto validado pela restrição do interveniente.
 */
public class ClasseObjetoValidado {
}

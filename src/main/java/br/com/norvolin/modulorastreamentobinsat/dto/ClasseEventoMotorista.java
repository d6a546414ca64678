/*
 * Empty serializable type used as the element of the report's driver-event list.
 */
package br.com.norvolin.modulorastreamentobinsat.dto;

import java.io.Serializable;

public class ClasseEventoMotorista implements Serializable{

}

package br.com.norvolin.modulofurtoroubo.dto;

import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

/**
 * Entrada do envio de um aviso de furto ou roubo: o associado e o aviso.
 */
public class ClasseEntradaAvisoFurtoRouboDTO extends ClasseEntradaHistoricoAvisoFurtoRouboDTO {
    private ClasseFurtoRoubo FurtoRoubo;

    public void setFurtoRoubo(ClasseFurtoRoubo furtoRoubo) {
        FurtoRoubo = furtoRoubo;
    }
}

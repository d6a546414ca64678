/*
 * Bundles an audit, the app session, a sender and a list of copies into one request body; the four
 * fields are plain references, set and read through pass-through accessors.
 */
package br.com.norvolin.genericos.dto;

import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo da requisição de aceite de uma auditoria pendente.
 */
public class ClasseEntradaAuditoriaDTO {
    private ClasseAuditoria Auditoria;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;
    private String Remetente;
    /**
     * The array is stored and returned as given, not copied, so a caller that edits it after
     * setCopias changes what this object holds; null until set.
     */
    private String[] Copias;

    public ClasseAuditoria getAuditoria() {
        return Auditoria;
    }

    public void setAuditoria(ClasseAuditoria auditoria) {
        Auditoria = auditoria;
    }

    public ClasseEntradaSessaoAplicativo getSessaoAplicativo() {
        return SessaoAplicativo;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }

    public String getRemetente() {
        return Remetente;
    }

    public void setRemetente(String remetente) {
        Remetente = remetente;
    }

    public String[] getCopias() {
        return Copias;
    }

    public void setCopias(String[] copias) {
        Copias = copias;
    }
}

/*
 * Request body for an ombudsman message: the ClasseOuvidoria, a sender, a Copias array and the app
 * session. Gson sends them under these field names.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Corpo do envio de uma mensagem à ouvidoria.
 */
public class ClasseEntradaOuvidoria {
    private ClasseOuvidoria Ouvidoria;
    private String Remetente;
    /**
     * setCopias keeps the array passed in, so later changes to it show up in the body.
     */
    private String[] Copias;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setOuvidoria(ClasseOuvidoria ouvidoria) {
        this.Ouvidoria = ouvidoria;
    }

    public void setRemetente(String remetente) {
        this.Remetente = remetente;
    }

    public void setCopias(String[] copias) {
        this.Copias = copias;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        this.SessaoAplicativo = sessaoAplicativo;
    }
}

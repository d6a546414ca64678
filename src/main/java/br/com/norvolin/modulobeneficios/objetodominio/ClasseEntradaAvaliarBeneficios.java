/*
 * Write-only request body for rating one benefit. Gson turns it into JSON with the field names as
 * keys, and it has no getters.
 */
package br.com.norvolin.modulobeneficios.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Entrada da avaliação de um benefício (de 1 a 5 estrelas) pelo associado.
 */
public class ClasseEntradaAvaliarBeneficios {

    private int CodigoAssociacao;
    private int IdBeneficio;
    private String CpfAssociado;
    private int AvaliacaoUsuario;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setIdBeneficio(int idBeneficio) {
        IdBeneficio = idBeneficio;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    /**
     * Stored as given; this class checks no range for the score.
     */
    public void setAvaliacaoUsuario(int avaliacaoUsuario) {
        AvaliacaoUsuario = avaliacaoUsuario;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}

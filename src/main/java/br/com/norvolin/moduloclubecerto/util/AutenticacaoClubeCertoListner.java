package br.com.norvolin.moduloclubecerto.util;

/**
 * Resultado do login no Clube Certo, entregue a quem o pediu (a tela principal).
 */
public interface AutenticacaoClubeCertoListner {
    void onAutenticacaoClubeCertoConcluidaComSucesso();

    void onAutenticacaoClubeCertoConcluidaComErro(String error);
}

package br.com.norvolin.modulolecuponbeneficios.controller;

/**
 * Receives the login outcome; the error call carries the event's message.
 */
public interface AutenticacaoLeCuponListener {
     void onAutenticacaoSucesso();

     void onAutenticacaoErro(String mensagemErro);
}

package br.com.norvolin.configuracoeschat;

import java.io.Serializable;

/**
 * Configuração do chat online montada pelo Controlador: a associação e, no EZChat, o endereço do
 * chat. Sem endereço (JIVOChat), a tela usa o do JIVOChat.
 */
public class ConfiguracoesChat implements Serializable {
    private String codigoAssociacao;
    private String linkChat;

    public String getCodigoAssociacao() {
        return codigoAssociacao;
    }

    public void setCodigoAssociacao(String codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public String getLinkChat() {
        return linkChat;
    }

    public void setLinkChat(String linkChat) {
        this.linkChat = linkChat;
    }
}

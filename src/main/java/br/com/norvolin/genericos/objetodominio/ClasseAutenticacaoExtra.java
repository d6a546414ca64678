package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Dado extra de autenticação, lido do objeto JSON "Autenticacao_extra" do login.
 */
public class ClasseAutenticacaoExtra implements Serializable {
    private String Extra_id;

    public String getExtra_id() {
        return Extra_id;
    }

    public void setExtra_id(String extra_id) {
        Extra_id = extra_id;
    }
}

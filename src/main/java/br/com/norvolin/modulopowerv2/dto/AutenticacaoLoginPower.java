package br.com.norvolin.modulopowerv2.dto;

import java.io.Serializable;

/**
 * The Power login's answer: the session token used by the other requests.
 */
public class AutenticacaoLoginPower implements Serializable {

    private boolean success;
    private String token;

    public String getToken() {
        return token;
    }
}

/*
 * Read-only coupon details filled by field name from the API JSON; rules, template, activation_url
 * and code are kept as raw strings.
 */
package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * Detalhes de um cupom (GET .../coupons/{id}).
 */
public class ClasseDetalhesCupons {
    private String rules;
    private String template;
    private String activation_url;
    private String code;

    public String getRules() {
        return rules;
    }

    public String getTemplate() {
        return template;
    }

    public String getActivation_url() {
        return activation_url;
    }

    public String getCode() {
        return code;
    }
}

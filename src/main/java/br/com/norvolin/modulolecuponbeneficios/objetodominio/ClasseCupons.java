package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * Cupom da lista de uma loja; template: link, qrcode, default, coupon_code ou null.
 */
public class ClasseCupons {
    private String id;
    private String title;
    private String description;
    private String template;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplate() {
        return template;
    }
}

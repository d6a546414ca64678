/*
 * Read-only result of a redemption, filled by field name from the JSON.
 */
package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * Pedido que resgatou um cupom (POST .../orders).
 */
public class ClasseSucessoQRcode {
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives; a JSON number becomes a
     * Double.
     */
    private Object number;
    private String coupon_number;
    private String coupon_description;
    private String created_at;

    public Object getNumber() {
        return number;
    }

    public String getIcoupon_numberd() {
        return coupon_number;
    }

    public String getCoupon_description() {
        return coupon_description;
    }

    public String getCreated_at() {
        return created_at;
    }
}

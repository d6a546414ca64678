/*
 * Store record whose field names match the API's JSON keys; it exposes only getters.
 */
package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/**
 * Loja (organization) da LeCupon, lida pelo Gson com os nomes da API.
 */
public class ClasseLojas {
    private String id;
    private String name;
    private String cover_picture;
    private String background_picture;
    private String category_name;
    /**
     * distance_km and best_discount_percent stay strings, so callers must parse them before doing
     * arithmetic or sorting.
     */
    private String distance_km;
    private String best_discount_percent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public String getBackground_picture() {
        return background_picture;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getDistance_km() {
        return distance_km;
    }

    public String getBest_discount_percent() {
        return best_discount_percent;
    }
}

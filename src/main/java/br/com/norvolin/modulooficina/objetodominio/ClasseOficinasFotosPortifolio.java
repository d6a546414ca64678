package br.com.norvolin.modulooficina.objetodominio;

/**
 * Um serviço do portfólio da oficina: data do sinistro (yyyy-MM-dd), descrição e fotos de antes e
 * depois em Base64.
 */
public class ClasseOficinasFotosPortifolio {

    private String DataSinistro;
    private String Descricao;
    private String FotoAntes;
    private String FotoDepois;

    public String getDataSinistro() {
        return DataSinistro;
    }

    public String getDescricao() {
        return Descricao;
    }

    public String getFotoAntes() {
        return FotoAntes;
    }

    public String getFotoDepois() {
        return FotoDepois;
    }
}

package br.com.norvolin.moduloassistenciaaid.objetodominio;

/**
 * Tipo de restrição do interveniente: SERVICO, PRODUTO ou MOTIVO.
 */
public class ClasseTipoValidacao {
    private String tipo_restricao;

    public String getTipo_restricao() {
        return tipo_restricao;
    }
}

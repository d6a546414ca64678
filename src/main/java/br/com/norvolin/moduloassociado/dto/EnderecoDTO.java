package br.com.norvolin.moduloassociado.dto;

/**
 * Endereço devolvido pela consulta de CEP (chaves em minúsculas, como na resposta).
 */
public class EnderecoDTO {
    private String logradouro;
    private String bairro;
    private String localidade;

    public String getLogradouro() {
        return logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public String getLocalidade() {
        return localidade;
    }
}

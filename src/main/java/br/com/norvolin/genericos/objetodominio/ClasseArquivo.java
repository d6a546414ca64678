/*
 * Holds one image file in several forms at once: an id, a name, a path, the File itself, a Base64
 * text and a flag for whether sending it worked. Nothing here keeps these fields consistent with
 * each other; the caller fills each one.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.File;
import java.io.Serializable;

/**
 * Arquivo de imagem (foto) anexado pelo associado.
 */
public class ClasseArquivo implements Serializable {
    private String Id_arquivo;
    private String NomeArquivo;
    private String CaminhoArquivo;
    /**
     * java.io.File is Serializable and carries only its path, so serializing this object keeps the
     * path but none of the file's bytes.
     */
    private File ArquivoImagem;
    private String ImagemBase64;
    /**
     * False until set, so an object never sent and one whose send failed look the same.
     */
    private boolean SucessoAoEnviar;

    public String getId_arquivo() {
        return Id_arquivo;
    }

    public void setId_arquivo(String id_arquivo) {
        Id_arquivo = id_arquivo;
    }

    public String getNomeArquivo() {
        return NomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        NomeArquivo = nomeArquivo;
    }

    public String getCaminhoArquivo() {
        return CaminhoArquivo;
    }

    public void setCaminhoArquivo(String caminhoArquivo) {
        CaminhoArquivo = caminhoArquivo;
    }

    public File getArquivoImagem() {
        return ArquivoImagem;
    }

    public void setArquivoImagem(File arquivoImagem) {
        ArquivoImagem = arquivoImagem;
    }

    public String getImagemBase64() {
        return ImagemBase64;
    }

    public void setImagemBase64(String imagemBase64) {
        ImagemBase64 = imagemBase64;
    }

    public boolean isSucessoAoEnviar() {
        return SucessoAoEnviar;
    }

    public void setSucessoAoEnviar(boolean sucessoAoEnviar) {
        SucessoAoEnviar = sucessoAoEnviar;
    }
}

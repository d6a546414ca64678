/*
 * Tracks one captured photo by its file path, together with three upload flags that start false
 * and are flipped by whoever drives the upload; the path is fixed at construction.
 */
package br.com.norvolin.modulofinanceiro.objetodominio;

/**
 * Foto da revistoria tirada pela câmera: o arquivo local e o estado do envio ao servidor.
 */
public class ClasseImagem {
    /**
     * No setter: a photo's path never changes, so the instance identifies the file, and
     * RepositorioFinanceiro.enviarFotoRevistoria puts this same object into the reply event.
     */
    private String caminhoArquivo;
    private boolean enviando;
    private boolean exibirProgress;
    private boolean sucessoAoEnviar;

    public ClasseImagem(String caminhoArquivo) {
        this.caminhoArquivo = caminhoArquivo;
    }

    public String getCaminhoArquivo() {
        return caminhoArquivo;
    }

    public boolean isEnviando() {
        return enviando;
    }

    public void setEnviando(boolean enviando) {
        this.enviando = enviando;
    }

    public boolean isExibirProgress() {
        return exibirProgress;
    }

    public void setExibirProgress(boolean exibirProgress) {
        this.exibirProgress = exibirProgress;
    }

    public boolean isSucessoAoEnviar() {
        return sucessoAoEnviar;
    }

    public void setSucessoAoEnviar(boolean sucessoAoEnviar) {
        this.sucessoAoEnviar = sucessoAoEnviar;
    }
}

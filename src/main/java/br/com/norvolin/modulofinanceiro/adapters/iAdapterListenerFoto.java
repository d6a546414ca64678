package br.com.norvolin.modulofinanceiro.adapters;

/**
 * Ações numa foto da grade: excluir e ampliar.
 */
public interface iAdapterListenerFoto<T> {
    void itemClickedFotoDelete(T item);

    void itemClickedFotoPopUp(T item);
}

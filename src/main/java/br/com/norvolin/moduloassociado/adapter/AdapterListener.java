package br.com.norvolin.moduloassociado.adapter;

/**
 * Recebe o item tocado de uma lista (FotosAdapter: a foto cujo botão excluir foi tocado).
 */
public interface AdapterListener<T> {
    void itemClicked(T item);
}

package br.com.norvolin.modulolecuponbeneficios.adapter;

/**
 * Callback for a clicked item, where T is the item type.
 */
public interface iListenerBotoes<T> {
    void itemClickedBotoes(T item);
}

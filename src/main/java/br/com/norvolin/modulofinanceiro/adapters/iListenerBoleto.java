package br.com.norvolin.modulofinanceiro.adapters;

/**
 * Toque numa linha da lista de boletos.
 */
public interface iListenerBoleto<T> {
    void itemClickedBoleto(T item);
}

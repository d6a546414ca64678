package br.com.norvolin.modulolecuponbeneficios.adapter;

import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseLojas;

/**
 * T is unused here; the callback always receives a ClasseLojas.
 */
public interface iListenerLojasDestaques<T>{
    void itemClickedLojasDestaques(ClasseLojas loja);
}

/*
 * Callback that receives a tapped Address and a search view id.
 */
package br.com.norvolin.moduloassistenciaaid.adapter;

import android.location.Address;

public interface iListerClickEndereco<T> {
    void enderecoClick(Address endereco, int searchViewId);

}

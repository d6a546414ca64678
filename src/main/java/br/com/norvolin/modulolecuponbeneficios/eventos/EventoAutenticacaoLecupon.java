/*
 * Bus event carrying an authentication reply; HomeFragment treats a null mensagemErro as success
 * and then reads retornoValidacao and classeHeader.
 */
package br.com.norvolin.modulolecuponbeneficios.eventos;

import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseHeader;

import com.google.gson.JsonObject;

public class EventoAutenticacaoLecupon {
    public JsonObject retornoValidacao;
    public ClasseHeader classeHeader;
    public String mensagemErro;
}

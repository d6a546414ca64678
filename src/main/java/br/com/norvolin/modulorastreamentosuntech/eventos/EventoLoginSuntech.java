package br.com.norvolin.modulorastreamentosuntech.eventos;

import com.google.gson.JsonObject;

/**
 * Retorno do login Suntech (success, msg e os veículos em data), ou a mensagem de erro.
 */
public class EventoLoginSuntech {

    public JsonObject retornoLogin;

    public String mensagemErro;
}

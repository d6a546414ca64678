package br.com.norvolin.modulowebassist.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.norvolin.modulowebassist.dto.ClassePerguntasDTO;

/**
 * Guarda no aparelho o checklist do WebAssist e a data da sua última versão, para só baixá-lo de
 * novo quando o servidor tiver outra versão.
 */
public class WebAssistUtils {
    private static final String PREFERENCIAS = "WebAssistCheckList";
    private static final String CHAVE_CHECKLIST = "CheckList";
    private static final String CHAVE_DATA = "DataUltimoCheckList";

    private final SharedPreferences _preferencias;

    public WebAssistUtils(Context context) {
        _preferencias = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /** True quando não há checklist guardado ou a data do servidor é outra. */
    public boolean atualizarDadosCheckList(String dataUltimaVersaoServidor) {
        return !_preferencias.contains(CHAVE_CHECKLIST)
                || !String.valueOf(dataUltimaVersaoServidor).equals(_preferencias.getString(CHAVE_DATA, null));
    }

    /** Uma lista nova a cada chamada (vazia se nada foi guardado). */
    public List<ClassePerguntasDTO> consultarCheckList() {
        String json = _preferencias.getString(CHAVE_CHECKLIST, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, ClassePerguntasDTO[].class)));
    }

    public void gravarCheckList(JsonArray perguntas) {
        _preferencias.edit().putString(CHAVE_CHECKLIST, perguntas.toString()).apply();
    }

    public void gravarDataUltimoCheckList(String data) {
        _preferencias.edit().putString(CHAVE_DATA, data).apply();
    }
}

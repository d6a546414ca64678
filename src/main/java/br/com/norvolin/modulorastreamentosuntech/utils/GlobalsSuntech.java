/*
 * Keeps the Suntech login and password in a private SharedPreferences file, so separate instances
 * on the same app see the same values. Reads return "" when a key is absent. Writes use apply,
 * which saves asynchronously, and limparRegistrosSalvos removes both keys in one edit.
 */
package br.com.norvolin.modulorastreamentosuntech.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login e senha Suntech lembrados no aparelho.
 */
public class GlobalsSuntech {

    private static final String PREFERENCIAS = "rastreamento_suntech";
    private static final String USUARIO = "usuario";
    private static final String SENHA = "senha";

    private final SharedPreferences preferencias;

    public GlobalsSuntech(Context context) {
        preferencias = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    public String consultarUsuario() {
        // An empty result means no user is remembered, which is what the selection screen tests.
        return preferencias.getString(USUARIO, "");
    }

    public String consultarSenha() {
        return preferencias.getString(SENHA, "");
    }

    public void gravarUsuario(String usuario) {
        preferencias.edit().putString(USUARIO, usuario).apply();
    }

    public void gravarSenha(String senha) {
        preferencias.edit().putString(SENHA, senha).apply();
    }

    public void limparRegistrosSalvos() {
        preferencias.edit().remove(USUARIO).remove(SENHA).apply();
    }
}

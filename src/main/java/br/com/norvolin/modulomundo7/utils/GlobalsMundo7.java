/*
 * Stores and reads the remembered Mundo7 user and password as strings in the app's default
 * SharedPreferences, under two fixed keys.
 */
package br.com.norvolin.modulomundo7.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The Mundo7 login that the member chose to remember.
 */
public class GlobalsMundo7 {

    private static final String USUARIO = "UsuarioMundo7";
    private static final String SENHA = "SenhaMundo7";

    private SharedPreferences _sharedPref;

    public GlobalsMundo7(Context context) {
        _sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void gravarUsuario(String usuario) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        _sharedPref.edit().putString(USUARIO, usuario).apply();
    }

    public String consultarUsuario() {
        // If nothing was stored yet, this returns the default given here, not null.
        return _sharedPref.getString(USUARIO, "");
    }

    public void gravarSenha(String senha) {
        _sharedPref.edit().putString(SENHA, senha).apply();
    }

    public String consultarSenha() {
        return _sharedPref.getString(SENHA, "");
    }
}

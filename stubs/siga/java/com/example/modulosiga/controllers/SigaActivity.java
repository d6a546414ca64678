// Stand-in for the SIGA events module (package com.example.modulosiga), a module of another
// package root that the app opens from Controlador.moduloEvento() when MODULOS_EXTERNOS[3] is
// "SIGA". None of its code is here and nothing says what it does, so this screen only says what
// it stands in for, so that the "SIGA" events entry opens.
package com.example.modulosiga.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class SigaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView texto = new TextView(this);
        texto.setGravity(Gravity.CENTER);
        texto.setPadding(32, 32, 32, 32);
        texto.setTextColor(0xFF212121);
        texto.setBackgroundColor(0xFFFFFFFF);
        texto.setText("Eventos (SIGA)\n\nMódulo externo de eventos, que não faz parte deste código.");
        setContentView(texto);
    }
}

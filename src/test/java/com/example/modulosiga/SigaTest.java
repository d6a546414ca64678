/*
 * Starts SigaActivity under Robolectric from a plain intent and checks that the first child of its
 * content view is a TextView whose text begins with "Eventos (SIGA)".
 */
package com.example.modulosiga;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.TesteComServidor;
import com.example.modulosiga.controllers.SigaActivity;

public class SigaTest extends TesteComServidor {

    @Test
    public void entradaSigaDeEventosAbre() {
        // Controlador.moduloEvento() with MODULOS_EXTERNOS[3] = "SIGA": no extras.
        SigaActivity tela = Robolectric.buildActivity(SigaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SigaActivity.class)).setup().get();
        // The cast assumes the activity's root view is a TextView, so any other root fails this
        // test with a ClassCastException before the assertion runs.
        TextView texto = (TextView) ((ViewGroup) tela.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(texto.getText().toString().startsWith("Eventos (SIGA)"));
    }
}

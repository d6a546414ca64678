/*
 * Checks that the friend-referral screen shows the association's referral message and shares that
 * same text. The test stores the first association from the server data, opens the screen and
 * reads the message view. It then clicks share and unwraps the started chooser to the ACTION_SEND
 * intent it carries.
 */
package br.com.norvolin.moduloindicacao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloindicacao.controllers.IndicacaoAmigoActivity;

public class IndicacaoTest extends TesteComServidor {

    @Test
    public void convitePartilhaOTextoDaAssociacao() {
        Context contexto = RuntimeEnvironment.getApplication();
        // Element 0 of Associacoes; its getMensagemIndicado() is the expected text both on screen
        // and in the shared intent.
        ClasseAssociacao associacao = new Gson().fromJson(servidor.dados("associacao").getAsJsonObject()
                .getAsJsonArray("Associacoes").get(0), ClasseAssociacao.class);
        new Globals(contexto).gravarDadosAssociacao(associacao);

        // Controlador.moduloConvideAmigo(): no extras.
        IndicacaoAmigoActivity tela = Robolectric.buildActivity(IndicacaoAmigoActivity.class,
                new Intent(contexto, IndicacaoAmigoActivity.class)).setup().get();
        assertEquals(associacao.getMensagemIndicado(), ((TextView) tela.findViewById(R.id.textoMensagemIndicacao)).getText().toString());
        tela.findViewById(R.id.botaoCompartilharIndicacao).performClick();

        Intent escolha = shadowOf(tela).getNextStartedActivity();
        // Intent.createChooser keeps the real send intent in EXTRA_INTENT, so the action and text
        // are read from there rather than from the chooser itself.
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(associacao.getMensagemIndicado(), envio.getStringExtra(Intent.EXTRA_TEXT));
    }
}

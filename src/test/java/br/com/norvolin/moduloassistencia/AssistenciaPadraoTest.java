/*
 * Checks that the default assistance screen shows the stored association's assistance phones and
 * hides the row for a blank third phone. The association is the first entry of the test server's
 * "associacao" data, and it is stored through Globals before the activity is built.
 */
package br.com.norvolin.moduloassistencia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassistencia.controller.AssistenciaPadrao;
import br.com.norvolin.moduloassistencia24hprovisorio.R;

public class AssistenciaPadraoTest extends TesteComServidor {

    private final Context contexto = RuntimeEnvironment.getApplication();

    @Test
    public void mostraOsTelefonesDeAssistenciaDaAssociacaoEEscondeOVazio() {
        ClasseAssociacao associacao = new Gson().fromJson(servidor.dados("associacao").getAsJsonObject()
                .getAsJsonArray("Associacoes").get(0), ClasseAssociacao.class);
        // The third phone is blanked before the association is stored, and the GONE check on
        // layout_assistencia3 at the end depends on it.
        associacao.setTelefoneAssistencia3("");
        new Globals(contexto).gravarDadosAssociacao(associacao);

        // setup() takes the activity through create, start and resume before any view is read.
        AssistenciaPadrao tela = Robolectric.buildActivity(AssistenciaPadrao.class).setup().get();
        assertEquals("08007270001", ((TextView) tela.findViewById(R.id.txt_telefone_assistencia1)).getText().toString());
        assertEquals("8532120001", ((TextView) tela.findViewById(R.id.txt_telefone_assistencia2)).getText().toString());
        assertEquals(View.GONE, tela.findViewById(R.id.layout_assistencia3).getVisibility());
        // The WhatsApp button stays visible even with the third phone blank.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearBotaoWhatsApp).getVisibility());
    }
}

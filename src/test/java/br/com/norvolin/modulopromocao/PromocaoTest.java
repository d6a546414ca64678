/*
 * Tests the promotion screen under Robolectric against the test server, with a member logged in
 * through TesteComAssociado's entrar. Two empty fields are refused one at a time by toasts before
 * any request is made. A complete entry closes the screen and is stored on the server with the
 * question, the member's email and CPF, and a protocol.
 */
package br.com.norvolin.modulopromocao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.moduloassociado.TesteComAssociado;
import br.com.norvolin.modulopromocao.controller.PromocaoActivity;

public class PromocaoTest extends TesteComAssociado {

    @Test
    public void promocaoRecusaCampoVazioEGuardaAParticipacaoCompleta() {
        entrar("52998224725", "senha123");
        PromocaoActivity tela = Robolectric.buildActivity(PromocaoActivity.class).setup().get();
        // Submitted with the answer empty, so the answer check fires first.
        tela.findViewById(R.id.botaoEnviarPromocao).performClick();
        assertEquals("Favor preencher a RESPOSTA", ShadowToast.getTextOfLatestToast());

        ((TextInputEditText) tela.findViewById(R.id.txtPerguntaPromocao)).setText("Pelo atendimento rápido.");
        ((TextInputEditText) tela.findViewById(R.id.txtNumeroUsuarioPromocao)).setText("");
        tela.findViewById(R.id.botaoEnviarPromocao).performClick();
        assertEquals("Favor preencher o campo NUMERO", ShadowToast.getTextOfLatestToast());

        ((TextInputEditText) tela.findViewById(R.id.txtNumeroUsuarioPromocao)).setText("120");
        tela.findViewById(R.id.botaoEnviarPromocao).performClick();
        // The screen finishes only after the server accepts the entry.
        esperar(tela::isFinishing);
        assertEquals("Solicitaçao enviada com sucesso!!", ShadowToast.getTextOfLatestToast());
        // The entry is stored in the "faleconosco" data, and the first element of Promocoes is the
        // one just sent.
        JsonArray promocoes = servidor.dados("faleconosco").getAsJsonObject().getAsJsonArray("Promocoes");
        JsonObject guardada = promocoes.get(0).getAsJsonObject();
        assertEquals("Pelo atendimento rápido.", guardada.get("Resposta").getAsString());
        assertEquals(tela.getString(R.string.PERGUNTA_PROMOCAO), guardada.get("Pergunta").getAsString());
        // The email and CPF come from the logged-in member; neither is typed on this screen.
        assertEquals("maria@exemplo.com.br", guardada.get("EmailAssociado").getAsString());
        assertEquals("52998224725", guardada.get("CpfAssociado").getAsString());
        // Only the "PRO" prefix of the protocol is fixed.
        assertTrue(guardada.get("Protocolo").getAsString().startsWith("PRO"));
    }
}

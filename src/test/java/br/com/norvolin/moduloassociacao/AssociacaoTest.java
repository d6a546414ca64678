/*
 * Runs the association module against the test server, building on the login helpers of the base
 * class. The document list opens a viewer for the tapped row. A pending term, once accepted, is
 * refused when sent again and is absent from the next login. A push token sent through the
 * repository lands in the server's data. Repository answers arrive as bus events, so each test
 * registers a receiver and waits on its list before asserting.
 */
package br.com.norvolin.moduloassociacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.genericos.dto.ClasseEntradaAuditoriaDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAuditoria;
import br.com.norvolin.genericos.objetodominio.ClasseDocumento;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociacao.controllers.DocumentosActivity;
import br.com.norvolin.moduloassociacao.controllers.WebViewDocumentos;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociado.TesteComAssociado;
import br.com.norvolin.modulologin.repositorio.LoginRepositorio;
import br.com.norvolin.modulologin.repositorio.evento.AuditoriaEvento;

public class AssociacaoTest extends TesteComAssociado {

    /**
     * Bus receiver that keeps every audit-acceptance event in arrival order, so index 0 is the
     * first send's answer and index 1 is the repeat's.
     */
    public static class Aceites {
        public final List<AuditoriaEvento> lista = new ArrayList<>();

        @Retorno
        public void aceite(AuditoriaEvento e) {
            lista.add(e);
        }
    }

    @Test
    public void documentosListaOsDaAssociacaoEAbreOTocado() {
        consultarAssociacao();
        // The association must be fetched first because the screen builds its list from it; two
        // documents are expected.
        DocumentosActivity tela = Robolectric.buildActivity(DocumentosActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recycler_documentos);
        // RecyclerView only creates view holders after measure and layout. Without these calls
        // findViewHolderForAdapterPosition returns null. The 480x800 bounds leave room for both
        // rows.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        assertEquals(2, lista.getAdapter().getItemCount());
        // Position 1 is the second of the two documents, the one whose description is checked
        // below.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The click only records the started intent, which is then fed by hand to the viewer
        // activity.
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        ClasseDocumento documento = (ClasseDocumento) aberta.getSerializableExtra("documento");
        assertEquals("Manual do associado", documento.getDescricao());
        WebViewDocumentos visualizador = Robolectric.buildActivity(WebViewDocumentos.class, aberta).setup().get();
        WebView web = visualizador.findViewById(R.id.webViewDocumentos);
        // The loaded address ends with a url= parameter carrying the document's address, so the
        // document is handed to another page rather than loaded directly.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("url=http://127.0.0.1:8089/paginas/manual.pdf"));
    }

    @Test
    public void termoPendenteAceitoNaoVoltaNoProximoLogin() {
        JsonObject login = entrar("71460238001", "ana2024");
        // The pending audits come from the raw login answer, parsed into the domain class; this
        // member has exactly one.
        ClasseAuditoria[] pendentes = gson.fromJson(login.get("ListaAuditoriasPendentes"), ClasseAuditoria[].class);
        assertEquals(1, pendentes.length);

        ClasseAuditoria auditoria = pendentes[0];
        // The origin address is filled in on the audit before it is wrapped in the DTO and sent.
        auditoria.setIPOrigem("127.0.0.1");
        ClasseEntradaAuditoriaDTO entrada = new ClasseEntradaAuditoriaDTO();
        entrada.setAuditoria(auditoria);
        Aceites aceites = new Aceites();
        BusProvider.registrar(aceites);
        // The same DTO is sent twice. Waiting for one event before the second send keeps the
        // events in send order.
        new LoginRepositorio(contexto).enviarAceiteAuditoria(entrada);
        esperar(() -> aceites.lista.size() == 1);
        new LoginRepositorio(contexto).enviarAceiteAuditoria(entrada);
        esperar(() -> aceites.lista.size() == 2);
        assertTrue(aceites.lista.get(0).retornoAuditoriaEvento.get("Sucesso").getAsBoolean());
        // The repeat fails on the server because the audit was already accepted.
        assertFalse(aceites.lista.get(1).retornoAuditoriaEvento.get("Sucesso").getAsBoolean());

        // JsonObject.get returns null only when the member is missing, so the next login answer
        // carries no pending-audit list at all.
        assertNull(entrar("71460238001", "ana2024").get("ListaAuditoriasPendentes"));
    }

    @Test
    public void tokenPushFicaGuardadoNoServidor() {
        JsonObject push = new JsonObject();
        push.addProperty("Usuario", "52998224725");
        push.addProperty("Token", "token-do-aparelho");
        push.addProperty("CodigoAssociacao", 1);
        new RepositorioAssociacao(contexto).cadastrarTokenPushServer(push.toString());
        // The server's association data gains TokensPush only after the call lands. Tokens are
        // keyed by the token string itself, and each keeps the user it was registered for.
        esperar(() -> servidor.dados("associacao").getAsJsonObject().has("TokensPush"));
        JsonObject guardado = servidor.dados("associacao").getAsJsonObject().getAsJsonObject("TokensPush").getAsJsonObject("token-do-aparelho");
        assertEquals("52998224725", guardado.get("Usuario").getAsString());
    }
}

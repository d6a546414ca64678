/*
 * Exercises the contact screens against the test server, with a member set up by
 * TesteComAssociado. It covers the main contact screen and its channel buttons, the about text,
 * the branch list with its detail map, and the ombudsman form. Each test loads the association
 * data or signs in before building its activity, since the screens read that data when they are
 * created. Started activities are taken back from the activity's shadow in click order, and toasts
 * plus the records the server stored confirm the outcome of the form.
 */
package br.com.norvolin.modulofaleconosco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.modulofaleconosco.controller.DetalhesOndeEstamosActivity;
import br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity;
import br.com.norvolin.modulofaleconosco.controller.OndeEstamosActivity;
import br.com.norvolin.modulofaleconosco.controller.OuvidoriaActivity;
import br.com.norvolin.modulofaleconosco.controller.SobreAssociacaoActivity;
import br.com.norvolin.moduloassociado.TesteComAssociado;

public class FaleConoscoTest extends TesteComAssociado {

    /**
     * Casts the found view, so an id that does not point at a TextView fails with a
     * ClassCastException.
     */
    private static String texto(android.app.Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void faleConoscoMostraOsCanaisDaAssociacaoEAbreCadaUm() {
        // Association data must be loaded before the screen is built; the heading and the visible
        // buttons come from it.
        consultarAssociacao();
        FaleConoscoActivity tela = Robolectric.buildActivity(FaleConoscoActivity.class).setup().get();
        assertEquals("Conheça a Associação Norvolin de Proteção Veicular", texto(tela, R.id.textoConhecaAssociacao));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botaoInstagram).getVisibility());

        tela.findViewById(R.id.botaoWhatsApp).performClick();
        Intent whatsapp = shadowOf(tela).getNextStartedActivity();
        // The button starts an intent whose data is a send URL carrying the association's phone,
        // not an activity of the app.
        assertEquals("https://api.whatsapp.com/send?phone=+5585999990000", whatsapp.getDataString());

        tela.findViewById(R.id.botaoFacebook).performClick();
        Intent facebook = shadowOf(tela).getNextStartedActivity();
        // This channel opens inside the app's generic web view, with the page address in the "url"
        // extra.
        assertEquals(WebViewGenericaActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/paginas/facebook", facebook.getStringExtra("url"));

        tela.findViewById(R.id.botaoOuvidoria).performClick();
        // Each getNextStartedActivity call takes the next recorded intent, so reading after every
        // click keeps clicks and intents paired.
        assertEquals(OuvidoriaActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sobreMostraOTextoDaAssociacao() {
        consultarAssociacao();
        SobreAssociacaoActivity tela = Robolectric.buildActivity(SobreAssociacaoActivity.class).setup().get();
        assertTrue(texto(tela, R.id.txtSobre).startsWith("A Associação Norvolin protege os veículos"));
    }

    @Test
    public void ondeEstamosListaAsFiliaisEODetalheMarcaAFilialNoMapa() {
        consultarAssociacao();
        // Granted before the list screen is created, so its creation runs with location access
        // available.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OndeEstamosActivity tela = Robolectric.buildActivity(OndeEstamosActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recyclerViewFiliais);
        // The adapter is filled when the server answers, so the test waits for rows before laying
        // out.
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        // RecyclerView binds rows only during layout; without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 1600);
        assertEquals(3, lista.getAdapter().getItemCount());
        RecyclerView.ViewHolder segunda = lista.findViewHolderForAdapterPosition(1);
        assertEquals("Filial Juazeiro do Norte", ((TextView) segunda.itemView.findViewById(R.id.txtNomeFilial)).getText().toString());

        // Clicking the first row starts the detail screen, whose intent is then used to build
        // DetalhesOndeEstamosActivity.
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearListaFiliais).performClick();
        Intent detalhe = shadowOf(tela).getNextStartedActivity();
        // The branch's marker needs no location permission.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DetalhesOndeEstamosActivity detalhes = Robolectric.buildActivity(DetalhesOndeEstamosActivity.class, detalhe).setup().get();
        assertEquals("Sede Fortaleza", texto(detalhes, R.id.txtEmpresa));
        SupportMapFragment mapa = (SupportMapFragment) detalhes.getSupportFragmentManager().findFragmentById(R.id.mMap);
        // Markers are added once the map is ready, so the test waits until at least one exists.
        esperar(() -> !mapa.getMapa().getMarcadores().isEmpty());
        List<Marker> marcadores = mapa.getMapa().getMarcadores();
        // A tolerance of 1e-9 makes this an exact check of the branch's stored coordinates.
        assertEquals(-3.7368, marcadores.get(0).getPosition().latitude, 1e-9);
        assertEquals(-38.4981, marcadores.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void ouvidoriaExigeOMotivoEGuardaAMensagemCompleta() {
        // The form sends the member's name and phone, so a signed-in session is needed rather than
        // association data alone.
        entrar("52998224725", "senha123");
        OuvidoriaActivity tela = Robolectric.buildActivity(OuvidoriaActivity.class).setup().get();
        ((AppCompatEditText) tela.findViewById(R.id.txtObservacao)).setText("Atendimento excelente na vistoria.");
        // With text but no reason chosen, sending stops at a toast and nothing reaches the server.
        tela.findViewById(R.id.botaoEnviar).performClick();
        assertEquals("Favor selecionar o motivo do contato.", ShadowToast.getTextOfLatestToast());

        // Choosing the praise icon sets the reason that is stored as "Elogio".
        tela.findViewById(R.id.imgElogio).performClick();
        tela.findViewById(R.id.botaoEnviar).performClick();
        // The screen closes itself after a successful send, so waiting on isFinishing waits for
        // the server's answer.
        esperar(tela::isFinishing);
        assertEquals("Obrigado pelo contato!", ShadowToast.getTextOfLatestToast());
        JsonArray ouvidorias = servidor.dados("faleconosco").getAsJsonObject().getAsJsonArray("Ouvidorias");
        // Reads the first stored entry, which assumes no other ombudsman record was stored before
        // this send.
        JsonObject guardada = ouvidorias.get(0).getAsJsonObject();
        assertEquals("Elogio", guardada.get("TipoOuvidoria").getAsString());
        assertEquals("Maria Souza", guardada.get("NomeAssociado").getAsString());
        assertEquals("(85)98888-7777", guardada.get("TelefoneAssociado").getAsString());
        // The protocol is generated, so only its presence is checked.
        assertFalse(guardada.get("Protocolo").getAsString().isEmpty());
    }
}

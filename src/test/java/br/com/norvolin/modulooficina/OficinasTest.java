/*
 * Tests the workshop (oficina) screens under Robolectric against the test server. The tests cover
 * the list, the detail screen with its rating, the rules panel and the portfolio. abrirOficina
 * repeats the path a member takes: it stores the login, loads the list, taps a row and builds the
 * detail screen from the Intent that the tap started. avaliar sets the star bar and confirms the
 * dialog that this raises. avaliacaoGuardada then reads the server's stored ratings, so a test can
 * check what the server kept and not only what the screen showed.
 */
package br.com.norvolin.modulooficina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulooficina.controllers.DetalhesOficinaActivity;
import br.com.norvolin.modulooficina.controllers.OficinasActivity;
import br.com.norvolin.modulooficina.controllers.PortifolioOficinasActivity;

public class OficinasTest extends TesteComServidor {

    /**
     * Shared by every helper, because Globals and the Intents both need the application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the list as Controlador does (no extras) for this member and taps row n. */
    private DetalhesOficinaActivity abrirOficina(String cpf, int linha) {
        // The login is stored before the list is created, so the list and later the rating are
        // made for this CPF.
        new Globals(app).gravarLogin(cpf);
        OficinasActivity lista = Robolectric.buildActivity(OficinasActivity.class, new Intent(app, OficinasActivity.class)).setup().get();
        RecyclerView recycler = lista.findViewById(R.id.recyclerOficinas);
        // Waits until the data has loaded and the requested row has also been bound; otherwise
        // findViewHolderForAdapterPosition would return null.
        esperar(() -> recycler.getAdapter().getItemCount() > 0 && recycler.findViewHolderForAdapterPosition(linha) != null);
        recycler.findViewHolderForAdapterPosition(linha).itemView.performClick();
        Intent aberto = shadowOf(lista).getNextStartedActivity();
        assertEquals(DetalhesOficinaActivity.class.getName(), aberto.getComponent().getClassName());
        // Granted before the detail screen is built, so it starts with location permission already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(DetalhesOficinaActivity.class, aberto).setup().get();
    }

    /**
     * Scans AvaliacoesOficinas for the first entry matching both the workshop id and the CPF. It
     * returns 0 when no entry matches, so 0 also means "nothing stored", and
     * avaliacaoRecusadaMostraOErroDoServidor relies on that.
     */
    private int avaliacaoGuardada(int idOficina, String cpf) {
        for (JsonElement a : servidor.dados("beneficios").getAsJsonObject().getAsJsonArray("AvaliacoesOficinas")) {
            JsonObject avaliacao = a.getAsJsonObject();
            if (avaliacao.get("IdOficina").getAsInt() == idOficina && avaliacao.get("CpfAssociado").getAsString().equals(cpf)) {
                return avaliacao.get("AvaliacaoUsuario").getAsInt();
            }
        }
        return 0;
    }

    /**
     * Expects the rating change to raise an AlertDialog; clicking its positive button is what
     * sends the rating.
     */
    private void avaliar(DetalhesOficinaActivity tela, float estrelas) {
        ((AppCompatRatingBar) tela.findViewById(R.id.avaliacao_oficina)).setRating(estrelas);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listaMostraAsOficinasDaAssociacaoEAbreODetalhe() {
        new Globals(app).gravarLogin("12345678909");
        OficinasActivity lista = Robolectric.buildActivity(OficinasActivity.class, new Intent(app, OficinasActivity.class)).setup().get();
        RecyclerView recycler = lista.findViewById(R.id.recyclerOficinas);
        // Requires exactly two workshops and a bound second row before any text is read.
        esperar(() -> recycler.getAdapter().getItemCount() == 2 && recycler.findViewHolderForAdapterPosition(1) != null);
        View linha = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Funilaria Messejana", ((AppCompatTextView) linha.findViewById(R.id.labelOficinaLista)).getText().toString());
        assertEquals("Funilaria e pintura", ((AppCompatTextView) linha.findViewById(R.id.labelDescricaoCurtaLista)).getText().toString());

        linha.performClick();
        Intent aberto = shadowOf(lista).getNextStartedActivity();
        assertTrue(aberto.getStringExtra("Oficina").contains("Funilaria Messejana"));
        // Checks only the third element of PontosLocalizacao, which must be the string "0.0".
        assertEquals("0.0", aberto.getStringArrayExtra("PontosLocalizacao")[2]);
    }

    @Test
    public void detalheEnviaAAvaliacaoQueOServidorGuarda() {
        DetalhesOficinaActivity tela = abrirOficina("12345678909", 0);
        assertEquals("Oficina Mecânica São José", ((AppCompatTextView) tela.findViewById(R.id.labelOficina)).getText().toString());
        // Three stars before any change is the rating this member already has on the server.
        assertEquals(3f, ((AppCompatRatingBar) tela.findViewById(R.id.avaliacao_oficina)).getRating(), 0.01f);

        avaliar(tela, 5f);
        esperar(() -> "Avaliação cadastrada com sucesso.".equals(ShadowToast.getTextOfLatestToast()));
        // Workshop id 1 is the one shown in row 0, which abrirOficina opened.
        assertEquals(5, avaliacaoGuardada(1, "12345678909"));
    }

    @Test
    public void avaliacaoRecusadaMostraOErroDoServidor() {
        // The same workshop opened with a different CPF, which the server refuses.
        DetalhesOficinaActivity tela = abrirOficina("11144477735", 0);
        avaliar(tela, 4f);
        esperar(() -> "Associado não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave nothing stored for this CPF.
        assertEquals(0, avaliacaoGuardada(1, "11144477735"));
    }

    @Test
    public void painelDeRegrasAbreEFechaMesmoComAvaliacaoDoAssociado() {
        DetalhesOficinaActivity tela = abrirOficina("12345678909", 0);
        View regras = tela.findViewById(R.id.txtRegrasParceriaOficina);
        // Each tap toggles the rules text: the first tap shows it and the second hides it with
        // GONE, not INVISIBLE.
        tela.findViewById(R.id.linearRegrasOficina).performClick();
        assertEquals(View.VISIBLE, regras.getVisibility());
        tela.findViewById(R.id.linearRegrasOficina).performClick();
        assertEquals(View.GONE, regras.getVisibility());
    }

    @Test
    public void portifolioMostraOsServicosDaOficina() {
        DetalhesOficinaActivity detalhe = abrirOficina("12345678909", 0);
        detalhe.findViewById(R.id.btnPortifolioOficina).performClick();
        Intent aberto = shadowOf(detalhe).getNextStartedActivity();
        assertEquals(PortifolioOficinasActivity.class.getName(), aberto.getComponent().getClassName());

        PortifolioOficinasActivity tela = Robolectric.buildActivity(PortifolioOficinasActivity.class, aberto).setup().get();
        RecyclerView recycler = tela.findViewById(R.id.recyclerPortifolio);
        // The adapter is set only once the portfolio loads, so the null check must come before
        // getItemCount.
        esperar(() -> recycler.getAdapter() != null && recycler.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, recycler.getAdapter().getItemCount());
        View linha = recycler.findViewHolderForAdapterPosition(0).itemView;
        // The service date is shown as day/month/year.
        assertEquals("14/03/2025", ((TextView) linha.findViewById(R.id.txtDataSinistro)).getText().toString());
        assertEquals("Troca do para-choque dianteiro", ((TextView) linha.findViewById(R.id.txtDescricaoSinistro)).getText().toString());
    }
}

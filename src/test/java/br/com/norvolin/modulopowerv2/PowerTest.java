/*
 * Tests the Power tracking module under Robolectric against the test server. The server's "power"
 * data keeps the issued login tokens, and tokens() reads them. The tests cover three things: the
 * vehicle list logs in and passes its login to the map; the map screen renews a token the server
 * no longer knows; and the history screen builds an HTML report that the PDF web view loads
 * unchanged.
 */
package br.com.norvolin.modulopowerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.modulopowerv2.controller.HistoricoPowerActivity;
import br.com.norvolin.modulopowerv2.controller.LocalizacaoPowerActivity;
import br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity;
import br.com.norvolin.modulopowerv2.controller.WebViewRelatorioPDFPower;

public class PowerTest extends TesteComServidor {

    /**
     * Read again on each call, so a condition passed to esperar sees tokens added after the screen
     * started.
     */
    private JsonArray tokens() {
        return servidor.dados("power").getAsJsonObject().getAsJsonArray("tokens");
    }

    @Test
    public void listaOsVeiculosDoAssociadoEAbreOEscolhidoComOLogin() {
        entrarComo("52998224725");
        PrincipalPowerActivity tela = Robolectric.buildActivity(PrincipalPowerActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recycleListaVeiculosPower);
        // Three rows are present right after setup, before any server reply.
        assertEquals(3, lista.getAdapter().getItemCount());
        // One stored token shows that opening the list made exactly one login.
        esperar(() -> tokens().size() == 1);

        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 1920);
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container_adapter).performClick();
        // Moves the main looper clock forward 600 ms, so any start posted with a delay up to that
        // length runs before the Intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent paraMapa = shadowOf(tela).getNextStartedActivity();
        assertEquals(LocalizacaoPowerActivity.class.getName(), paraMapa.getComponent().getClassName());
        assertEquals("ABC1D23", paraMapa.getStringExtra("placaSelecionada"));
    }

    @Test
    public void posicaoRenovaOTokenVencidoEMarcaOVeiculo() {
        entrarComo("52998224725");
        // A token that the server no longer holds is answered as expired, and the screen logs in again.
        com.google.gson.JsonObject login = new com.google.gson.JsonObject();
        // Gson fills AutenticacaoLoginPower from these properties, so their names must match the
        // DTO's fields.
        login.addProperty("success", true);
        login.addProperty("token", "vencido");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizacaoPowerActivity.class)
                .putExtra("autenticacaoLoginPower", new com.google.gson.Gson().fromJson(login, br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower.class))
                .putExtra("placaSelecionada", "ABC1D23")
                .putExtra("modeloVeiculo", "Fiat Argo 1.0");
        LocalizacaoPowerActivity tela = Robolectric.buildActivity(LocalizacaoPowerActivity.class, intent).setup().get();
        SupportMapFragment mapa = (SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoPower);
        // The marker appears only after the token is renewed and the position is fetched.
        esperar(() -> mapa.getMapa() != null && !mapa.getMapa().getMarcadores().isEmpty());
        Marker marcador = mapa.getMapa().getMarcadores().get(0);
        assertEquals(-3.7319, marcador.getPosition().latitude, 1e-6);
        assertEquals("Velocidade: 42", marcador.getTitle());
        // At least one token, because the renewal stores a new one.
        assertTrue(tokens().size() >= 1);
    }

    @Test
    public void historicoListaAsPosicoesEGeraORelatorio() {
        entrarComo("52998224725");
        HistoricoPowerActivity tela = Robolectric.buildActivity(HistoricoPowerActivity.class).setup().get();
        ListView lista = tela.findViewById(R.id.listaPosicoesPower);
        // Waits for the adapter and for all three positions.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 3);

        tela.findViewById(R.id.botaoRelatorioPower).performClick();
        Intent paraRelatorio = shadowOf(tela).getNextStartedActivity();
        String relatorio = paraRelatorio.getStringExtra("HTML_PDF");
        assertTrue(relatorio.contains("ABC1D23"));
        // Counts occurrences of "<tr>": "x<tr>a<tr>b" splits into 3 pieces, giving 2. String.split
        // drops trailing empty pieces, so the count is exact only when the HTML does not end in
        // "<tr>".
        assertEquals(4, relatorio.split("<tr>").length - 1);

        WebViewRelatorioPDFPower telaRelatorio = Robolectric.buildActivity(WebViewRelatorioPDFPower.class, paraRelatorio).setup().get();
        WebView web = telaRelatorio.findViewById(R.id.webviewPDF);
        // The web view must receive the exact HTML that was passed in HTML_PDF, through
        // loadDataWithBaseURL.
        assertEquals(relatorio, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}

/*
 * Robolectric tests of the BinSat module's screens, covering login, vehicle list, last-position
 * map and route history against the test server. The helpers chain the screens. login fills and
 * submits the form, proxima waits for the Intent a screen started and consumes it, and principal
 * builds the vehicle screen from that Intent. Each later screen therefore gets the extras the
 * previous one produced. Robolectric never launches screens from those Intents; the tests build
 * each next activity themselves.
 */
package br.com.norvolin.modulorastreamentobinsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentobinsat.controllers.HistoricoBinSatActivity;
import br.com.norvolin.modulorastreamentobinsat.controllers.LocalizacaoBinSatActivity;
import br.com.norvolin.modulorastreamentobinsat.controllers.LoginBinSatActivity;
import br.com.norvolin.modulorastreamentobinsat.controllers.PrincipalBinSatActivity;
import br.com.norvolin.modulorastreamentobinsat.controllers.TrajetosBinSatActivity;

public class RastreamentoBinSatTest extends TesteComServidor {

    private final Context contexto = RuntimeEnvironment.getApplication();

    private static Intent proxima(Activity tela) {
        // Login and auto-login start the next screen only after a server call, so the Intent is
        // peeked until present. getNextStartedActivity then removes it, so calling proxima twice
        // for one start would not return the same Intent.
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        return shadowOf(tela).getNextStartedActivity();
    }

    private static View linha(RecyclerView lista, int posicao) {
        // Without a measure and layout pass no view holders exist and
        // findViewHolderForAdapterPosition returns null. The 4000-pixel height leaves room for
        // every row these tests reach.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private static GoogleMap mapa(FragmentActivity tela, int id) {
        // The cast assumes the given layout id holds a SupportMapFragment.
        return ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(id)).getMapa();
    }

    private LoginBinSatActivity login(String usuario, String senha, boolean lembrar) {
        // The explicit Intent carries no extras, so the activity starts as a plain login screen.
        LoginBinSatActivity tela = Robolectric.buildActivity(LoginBinSatActivity.class, new Intent(contexto, LoginBinSatActivity.class)).setup().get();
        ((TextView) tela.findViewById(R.id.textoLogin)).setText(usuario);
        ((TextView) tela.findViewById(R.id.textoSenha)).setText(senha);
        ((SwitchCompat) tela.findViewById(R.id.switchLembrarSenha)).setChecked(lembrar);
        // Empty fields are refused on this click, before any server call, which is why that toast
        // can be read without waiting.
        tela.findViewById(R.id.botaoAcessoBinSat).performClick();
        return tela;
    }

    private PrincipalBinSatActivity principal() {
        // Logs in with remember off. The returned Intent carries the session token the vehicle
        // screen needs.
        Intent veiculos = proxima(login("52998224725", "senha123", false));
        return Robolectric.buildActivity(PrincipalBinSatActivity.class, veiculos).setup().get();
    }

    @Test
    public void loginLembradoGuardaAsCredenciaisEEntraSozinhoNaProximaVez() {
        Intent veiculos = proxima(login("52998224725", "senha123", true));
        assertEquals(PrincipalBinSatActivity.class.getName(), veiculos.getComponent().getClassName());
        // The session token from the server travels to the vehicle screen as the token extra.
        assertFalse(veiculos.getStringExtra("token").isEmpty());
        assertEquals("52998224725", new Globals(contexto).consultarLoginBinSat());

        // A fresh login activity with a stored login fills the field itself and starts the vehicle
        // screen without any click.
        LoginBinSatActivity denovo = Robolectric.buildActivity(LoginBinSatActivity.class, new Intent(contexto, LoginBinSatActivity.class)).setup().get();
        assertEquals("52998224725", ((TextView) denovo.findViewById(R.id.textoLogin)).getText().toString());
        assertEquals(PrincipalBinSatActivity.class.getName(), proxima(denovo).getComponent().getClassName());
    }

    @Test
    public void loginRecusaCamposVaziosESenhaErrada() {
        LoginBinSatActivity vazio = login("52998224725", "", false);
        assertEquals("Favor preencher os campos", ShadowToast.getTextOfLatestToast());

        // Remember is on here, yet a refused login must leave the stored login empty, as the last
        // assertion checks.
        LoginBinSatActivity errado = login("52998224725", "errada", true);
        esperar(() -> "Usuário ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(errado).getNextStartedActivity());
        assertNull(shadowOf(vazio).getNextStartedActivity());
        assertEquals("", new Globals(contexto).consultarLoginBinSat());
    }

    @Test
    public void veiculoEscolhidoApareceNoMapaNaUltimaPosicao() {
        // entrarComo runs before the vehicle screen is built; three vehicles are expected in its
        // list.
        entrarComo("52998224725");
        PrincipalBinSatActivity principal = principal();
        RecyclerView lista = principal.findViewById(R.id.recyclelistaveiculos);
        assertEquals(3, lista.getAdapter().getItemCount());
        principal.findViewById(R.id.botaoAbrirMapa).performClick();
        assertEquals("Favor selecionar uma placa.", ShadowToast.getTextOfLatestToast());

        // Row 1, the second vehicle, is picked through its container view before the map button is
        // pressed again.
        linha(lista, 1).findViewById(R.id.container_adapter).performClick();
        principal.findViewById(R.id.botaoAbrirMapa).performClick();
        Intent localizacao = shadowOf(principal).getNextStartedActivity();
        assertEquals("QWE4R56", localizacao.getStringExtra("placaSelecionada"));

        LocalizacaoBinSatActivity tela = Robolectric.buildActivity(LocalizacaoBinSatActivity.class, localizacao).setup().get();
        GoogleMap mapa = mapa(tela, R.id.fragmentMapa);
        // The marker is added after the position request completes, so the test waits for exactly
        // one.
        esperar(() -> mapa.getMarcadores().size() == 1);
        Marker marcador = mapa.getMarcadores().get(0);
        assertEquals(-3.7436, marcador.getPosition().latitude, 1e-6);
        assertEquals("Velocidade: 0", marcador.getTitle());
        assertEquals("Sentido: Oeste", marcador.getSnippet());
        // The address is two lines: the street with its number, then the city and state.
        assertEquals("Rua Barão do Rio Branco, 820\nFortaleza - CE", ((TextView) tela.findViewById(R.id.textoEnderecoLocalizado)).getText().toString());
    }

    @Test
    public void historicoMostraTodosOsTrajetosDoVeiculoEDesenhaOEscolhido() {
        entrarComo("52998224725");
        PrincipalBinSatActivity principal = principal();
        // botaoCustom starts the history screen at once, so its Intent is taken without waiting.
        principal.findViewById(R.id.botaoCustom).performClick();
        HistoricoBinSatActivity historico = Robolectric.buildActivity(HistoricoBinSatActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();

        // After row 0 is chosen, botaoAbrirHistorico starts the routes screen only after a server
        // call, hence proxima.
        linha(historico.findViewById(R.id.recicleViewRotas), 0).findViewById(R.id.container_adapter).performClick();
        historico.findViewById(R.id.botaoAbrirHistorico).performClick();
        Intent rotas = proxima(historico);

        TrajetosBinSatActivity tela = Robolectric.buildActivity(TrajetosBinSatActivity.class, rotas).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recicleViewRotas);
        assertEquals(3, lista.getAdapter().getItemCount());
        // linha lays the list out again; row 2 is the third route, whose origin and destination
        // texts are checked.
        View terceira = linha(lista, 2);
        assertEquals("Avenida Washington Soares, 909", ((TextView) terceira.findViewById(R.id.textoEnderecoOrigem)).getText().toString());
        assertEquals("Rua das Flores, 120", ((TextView) terceira.findViewById(R.id.textoEnderecoDestino)).getText().toString());

        GoogleMap mapa = mapa(tela, R.id.mapaRotaBinSat);
        esperar(() -> true);
        // Tapping a route's detail area draws it with one marker at each end and a single line
        // between them, at latitudes -3.7680 and -3.7390.
        terceira.findViewById(R.id.layoutDetalhesRotas).performClick();
        assertEquals(2, mapa.getMarcadores().size());
        assertEquals(-3.7680, mapa.getMarcadores().get(0).getPosition().latitude, 1e-6);
        assertEquals(-3.7390, mapa.getMarcadores().get(1).getPosition().latitude, 1e-6);
        assertEquals(1, mapa.getLinhas().size());
    }
}

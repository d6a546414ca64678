/*
 * Robolectric tests of the Suntech login and plate-selection screens. entrar fills the login form
 * and submits it; the tests then read toasts, the started Intent and what GlobalsSuntech stored. A
 * successful login starts SelecaoPlacaSuntechActivity, which lists the account's vehicles as plate
 * and model strings and shows the chosen one on the map. With a stored user and password, the
 * login screen moves on without input.
 */
package br.com.norvolin.modulorastreamentosuntech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.modulorastreamentosuntech.controller.PrincipalSuntechActivity;
import br.com.norvolin.modulorastreamentosuntech.controller.SelecaoPlacaSuntechActivity;
import br.com.norvolin.modulorastreamentosuntech.utils.GlobalsSuntech;

public class RastreamentoSuntechTest extends TesteComServidor {

    private final Context contexto = RuntimeEnvironment.getApplication();

    private PrincipalSuntechActivity abrir() {
        return Robolectric.buildActivity(PrincipalSuntechActivity.class, new Intent(contexto, PrincipalSuntechActivity.class)).setup().get();
    }

    private PrincipalSuntechActivity entrar(String login, String senha, boolean lembrar) {
        // Each call builds a new activity, so one test can try several inputs without earlier text
        // carrying over.
        PrincipalSuntechActivity tela = abrir();
        ((TextView) tela.findViewById(R.id.textoLoginSuntech)).setText(login);
        ((TextView) tela.findViewById(R.id.textoSenhaSuntech)).setText(senha);
        ((SwitchCompat) tela.findViewById(R.id.switchLembrarSenhaSuntech)).setChecked(lembrar);
        tela.findViewById(R.id.botaoAcessarSuntech).performClick();
        return tela;
    }

    @Test
    public void loginRecusaCamposVaziosESenhaErrada() {
        entrar("", "senha123", false);
        // Empty fields are refused on the click itself, so these toasts are read without waiting.
        assertEquals("Por favor inserir login!", ShadowToast.getTextOfLatestToast());
        entrar("52998224725", "", false);
        assertEquals("Por favor inserir  senha!", ShadowToast.getTextOfLatestToast());

        PrincipalSuntechActivity tela = entrar("52998224725", "errada", true);
        // The wrong password is refused only after the server answers. Remember was on, yet no
        // user is stored.
        esperar(() -> "Login ou senha incorretos.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertEquals("", new GlobalsSuntech(contexto).consultarUsuario());
    }

    @Test
    public void loginListaOsVeiculosEMostraAUltimaPosicaoDoEscolhido() {
        PrincipalSuntechActivity login = entrar("52998224725", "senha123", true);
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent selecao = shadowOf(login).getNextStartedActivity();
        assertEquals(SelecaoPlacaSuntechActivity.class.getName(), selecao.getComponent().getClassName());
        // With remember on, a successful login stores the user.
        assertEquals("52998224725", new GlobalsSuntech(contexto).consultarUsuario());

        SelecaoPlacaSuntechActivity tela = Robolectric.buildActivity(SelecaoPlacaSuntechActivity.class, selecao).setup().get();
        ListView lista = tela.findViewById(R.id.listaVeiculosSuntech);
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("QWE4R56 - VW Gol 1.6", lista.getAdapter().getItem(1));
        GoogleMap mapa = ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaSuntech)).getMapa();
        esperar(() -> true);
        // performItemClick at position 1 selects the second vehicle without needing a row view.
        lista.performItemClick(null, 1, 1);
        assertEquals(1, mapa.getMarcadores().size());
        assertEquals("QWE4R56", mapa.getMarcadores().get(0).getTitle());
        assertEquals(-3.7436, mapa.getMarcadores().get(0).getPosition().latitude, 1e-6);

        // Leaving with back sets result code 1 for whoever started the selection screen.
        tela.onBackPressed();
        assertEquals(1, shadowOf(tela).getResultCode());
    }

    @Test
    public void loginLembradoEntraSozinho() {
        GlobalsSuntech globals = new GlobalsSuntech(contexto);
        // These credentials belong to another account, whose single vehicle is expected below.
        globals.gravarUsuario("12345678909");
        globals.gravarSenha("12345678909");
        PrincipalSuntechActivity tela = abrir();
        // No field is touched: the login screen reads the stored credentials and starts the
        // selection screen after the server answers.
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        SelecaoPlacaSuntechActivity selecao = Robolectric.buildActivity(SelecaoPlacaSuntechActivity.class, shadowOf(tela).getNextStartedActivity()).setup().get();
        ListView lista = selecao.findViewById(R.id.listaVeiculosSuntech);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("JKL2M34 - Chevrolet Onix 1.0", lista.getAdapter().getItem(0));
    }
}

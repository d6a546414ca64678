/*
 * Drives the Mundo7 tracking screens under Robolectric against the server that TesteComServidor
 * provides. The tests cover login, the vehicle list, the map marker and password recovery.
 * intentControlador builds the launch Intent that carries the tracking URL. entrar starts the
 * login screen with that Intent, fills both fields and taps the access button. The first test
 * passes each captured Intent on to the next screen in order: login, then list, then map. Each
 * screen therefore receives exactly the extras the previous one sent, and it would break if any
 * screen changed the extra names it reads.
 */
package br.com.norvolin.modulomundo7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import br.com.norvolin.GeocoderFalso;
import br.com.norvolin.TesteComServidor;
import br.com.norvolin.modulomundo7.controller.LocalizacaoMundo7Activity;
import br.com.norvolin.modulomundo7.controller.LoginMundo7Activity;
import br.com.norvolin.modulomundo7.controller.PrincipalMundo7Activity;
import br.com.norvolin.modulomundo7.controller.RecuperarSenhaMundo7Activity;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;

/**
 * Registers GeocoderFalso as a Robolectric shadow for every test in this class.
 */
@Config(shadows = GeocoderFalso.class)
public class Mundo7Test extends TesteComServidor {

    /** The extra that Controlador builds for "Mundo7". */
    private Intent intentControlador() {
        // The URL comes from the RASTREAMENTO_MUNDO7_LINK string resource, so changing that
        // resource changes where the login screen sends its requests.
        ConfiguracaoMundo7DTO configuracao = new ConfiguracaoMundo7DTO();
        configuracao.setUrl(RuntimeEnvironment.getApplication().getString(R.string.RASTREAMENTO_MUNDO7_LINK));
        // The DTO goes under the "configuracoes" key, and the login screen fails to find it if
        // that key changes.
        return new Intent(RuntimeEnvironment.getApplication(), LoginMundo7Activity.class).putExtra("configuracoes", configuracao);
    }

    private LoginMundo7Activity entrar(String email, String senha) {
        // setup() runs the activity through create, start and resume, so the views exist before
        // the fields are filled.
        LoginMundo7Activity tela = Robolectric.buildActivity(LoginMundo7Activity.class, intentControlador()).setup().get();
        ((TextInputEditText) tela.findViewById(R.id.textoLoginMundo7)).setText(email);
        ((TextInputEditText) tela.findViewById(R.id.textoSenhaMundo7)).setText(senha);
        // Returns without waiting for the reply, so each caller decides whether to check a local
        // toast at once or wait for the server.
        tela.findViewById(R.id.botaoAcessarMundo7).performClick();
        return tela;
    }

    @Test
    public void loginListaOsVeiculosEAbreAPosicaoDoEscolhido() {
        // Logs in the member whose own vehicles supply the models shown beside the provider's
        // plates.
        entrarComo("52998224725");
        LoginMundo7Activity login = entrar("maria@exemplo.com.br", "m7senha");
        // peek does not consume the Intent, so the getNextStartedActivity call that follows still
        // returns it.
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent paraPrincipal = shadowOf(login).getNextStartedActivity();
        assertEquals(PrincipalMundo7Activity.class.getName(), paraPrincipal.getComponent().getClassName());

        PrincipalMundo7Activity principal = Robolectric.buildActivity(PrincipalMundo7Activity.class, paraPrincipal).setup().get();
        RecyclerView lista = principal.findViewById(R.id.recyclelistaveiculos);
        // A RecyclerView binds no view holders until it is measured and laid out; 1080 by 1920 is
        // enough for both rows, so position 1 is not null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 1920);
        assertEquals(2, lista.getAdapter().getItemCount());
        // The plate is the provider's, the model the member's own vehicle with that plate.
        RecyclerView.ViewHolder linha = lista.findViewHolderForAdapterPosition(1);
        assertEquals("MOT7O89", ((TextView) linha.itemView.findViewById(R.id.txtPlacaM7)).getText().toString());
        assertEquals("Honda CG 160", ((TextView) linha.itemView.findViewById(R.id.txtVeiculoM7)).getText().toString());

        // The click lands on the row's container view, the one the adapter listens on, and not on
        // the row itself.
        linha.itemView.findViewById(R.id.container_adapterM7).performClick();
        Intent paraLocalizacao = shadowOf(principal).getNextStartedActivity();
        assertEquals("MOT7O89", paraLocalizacao.getStringExtra("placaSelecionada"));

        LocalizacaoMundo7Activity localizacao = Robolectric.buildActivity(LocalizacaoMundo7Activity.class, paraLocalizacao).setup().get();
        SupportMapFragment mapa = (SupportMapFragment) localizacao.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoM7);
        // The map and its marker arrive after the server answers, so the marker list is read only
        // once it is non-empty.
        esperar(() -> mapa.getMapa() != null && !mapa.getMapa().getMarcadores().isEmpty());
        Marker marcador = mapa.getMapa().getMarcadores().get(0);
        // A 1e-6 tolerance absorbs double rounding in the server's coordinate.
        assertEquals(-3.7436, marcador.getPosition().latitude, 1e-6);
        assertEquals("Velocidade: 0", marcador.getTitle());
    }

    @Test
    public void loginRecusaEmailVazioESenhaErrada() {
        entrar("", "m7senha");
        // An empty email is rejected before any request is made, so the toast is checked at once
        // without waiting.
        assertEquals("Favor informar o E-mail!", ShadowToast.getTextOfLatestToast());

        LoginMundo7Activity login = entrar("maria@exemplo.com.br", "errada");
        // A wrong password needs the server's reply, so the test waits for that toast instead.
        esperar(() -> "Usuário ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
        // A null Intent shows that the rejected login opened no screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void recuperacaoDeSenhaEnviaOEmailEMostraAResposta() {
        // Built with no Intent, so the recovery screen needs no configuration extra to send its
        // request.
        RecuperarSenhaMundo7Activity tela = Robolectric.buildActivity(RecuperarSenhaMundo7Activity.class).setup().get();
        ((TextInputEditText) tela.findViewById(R.id.textoEmailRecuperarSenha)).setText("maria@exemplo.com.br");
        tela.findViewById(R.id.botaoRecuperarSenhaMundo7).performClick();
        TextView retorno = tela.findViewById(R.id.textoRetornoRecuperarSenha);
        // The reply text starts empty and is filled when the server answers.
        esperar(() -> retorno.getText().length() > 0);
        assertEquals("Enviamos a sua senha para o e-mail maria@exemplo.com.br.", retorno.getText().toString());
        // Checks the server side as well: the server's "mundo7" data records the address in
        // emailsEnviados.
        assertTrue(servidor.dados("mundo7").getAsJsonObject().getAsJsonArray("emailsEnviados").toString().contains("maria@exemplo.com.br"));
    }
}

/*
 * Runs the login flow under Robolectric against the test server, starting from the manifest's
 * launcher activity once the association data has been stored. Before each test, location is
 * granted with a known last position. The tests cover loading the association and login refused
 * for an empty field or a wrong password. They also cover accepting a pending audit term, the SMS
 * code path for a password equal to the login, and access without login.
 */
package br.com.norvolin.modulologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.modulologin.controllers.AcessoSemLoginActivity;
import br.com.norvolin.modulologin.controllers.LoginActivity;
import br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

public class LoginTest extends TesteComServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void permitirLocalizacao() {
        // The GPS provider is enabled and given a last known position, so a screen asking for the
        // last location gets one without waiting for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(-3.7319);
        local.setLongitude(-38.5267);
        LocationManager gerenciador = app.getSystemService(LocationManager.class);
        shadowOf(gerenciador).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(gerenciador).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
    }

    /** The program's start: the launcher activity of the manifest, once the association is in. */
    private LoginActivity iniciar() {
        // Resolving the launcher intent through the package manager fails the test if the manifest
        // starts at any other activity.
        Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), inicio.getComponent().getClassName());
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class, inicio).setup().get();
        // The association is loaded from the server asynchronously, so tests start only after
        // Globals holds it.
        esperar(() -> new Globals(app).consultarDadosAssociacao() != null);
        return tela;
    }

    private void entrar(LoginActivity tela, String login, String senha) {
        // botaoEntrar reveals the form first; the fields are then filled and botaoLogin sends
        // them.
        tela.findViewById(R.id.botaoEntrar).performClick();
        ((EditText) tela.findViewById(R.id.txtLogin)).setText(login);
        ((EditText) tela.findViewById(R.id.txtSenhaLogin)).setText(senha);
        tela.findViewById(R.id.botaoLogin).performClick();
    }

    private static boolean mostraTexto(View view, String texto) {
        // Depth-first search of the view tree for a TextView whose text matches exactly.
        // contentEquals accepts any CharSequence, styled or not, and buttons match too since they
        // are TextViews.
        if (view instanceof TextView && texto.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (mostraTexto(((ViewGroup) view).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void inicioCarregaOsDadosDaAssociacao() {
        LoginActivity tela = iniciar();
        assertEquals("8532120000", ((TextView) tela.findViewById(R.id.txtTelefoneAssistenciaDoLogin)).getText().toString());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botaoAcessoSemLogin).getVisibility());
    }

    /** Without the association's data the entry button still opens the login form. */
    @Test
    public void associacaoNaoEncontradaNaoTravaOLogin() {
        // Associacoes is replaced with an empty array before the screen is built, which should
        // produce the not-found toast. This activity is built without the launcher intent.
        servidor.dados("associacao").getAsJsonObject().add("Associacoes", new JsonArray());
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        esperar(() -> "Associação não encontrada.".equals(ShadowToast.getTextOfLatestToast()));

        tela.findViewById(R.id.botaoEntrar).performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearCamposFormulario).getVisibility());
    }

    @Test
    public void loginRecusaCampoVazioESenhaErrada() {
        LoginActivity tela = iniciar();
        entrar(tela, "", "senha123");
        // The empty-field message appears in the window rather than as a toast, so the main looper
        // is idled and the whole decor view is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mostraTexto(tela.getWindow().getDecorView(), "Favor informar seu Login de Associado!"));

        // A wrong password for a registered CPF gives the server's refusal toast and leaves no
        // user logged in.
        entrar(tela, "52998224725", "errada");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("LOGIN OU SENHA INVÁLIDO OU SEM PERMISSÃO, VERIFIQUE OS DADOS INFORMADOS.", ShadowToast.getTextOfLatestToast());
        assertFalse(new Globals(app).isUsuarioLogado());
    }

    @Test
    public void associadoAceitaOTermoPendenteEChegaATelaPrincipal() {
        LoginActivity tela = iniciar();
        entrar(tela, "71460238001", "ana2024");
        // The audit term frame appears only after the server answers the login, and its accept
        // button must also exist before the switch is toggled.
        esperar(() -> tela.findViewById(R.id.frameLayoutAuditoria).getVisibility() == View.VISIBLE
                && tela.findViewById(R.id.btnAceitar) != null);
        tela.findViewById(R.id.switchAceiteTermoAuditoria).performClick();
        tela.findViewById(R.id.btnAceitar).performClick();

        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent paraPrincipal = shadowOf(tela).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), paraPrincipal.getComponent().getClassName());
        // The third entry of Associados, index 2, is this member, and the accept is recorded there
        // with its origin IP.
        JsonArray aceites = servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")
                .get(2).getAsJsonObject().getAsJsonArray("AuditoriasAceitas");
        assertNotNull(aceites);
        JsonObject aceite = aceites.get(0).getAsJsonObject();
        assertEquals("127.0.0.1", aceite.get("IPOrigem").getAsString());
        assertTrue(new Globals(app).isUsuarioLogado());
    }

    @Test
    public void senhaIgualAoLoginPassaPeloCodigoEPelaTroca() {
        LoginActivity tela = iniciar();
        entrar(tela, "12345678909", "12345678909");
        // A password equal to the login leads to the SMS code step instead of the main screen.
        esperar(() -> tela.findViewById(R.id.botao_alterarsenha_sms) != null);
        tela.findViewById(R.id.botao_alterarsenha_sms).performClick();
        esperar(() -> tela.findViewById(R.id.botao_confirmar_codigo) != null);

        // The code went out by SMS through the server, which keeps what it sent.
        JsonArray enviadas = servidor.dados("associacao").getAsJsonObject().getAsJsonArray("MensagensEnviadas");
        // The last message sent holds the code, and its first six characters go one per field. A
        // message "482913" fills the fields with 4, 8, 2, 9, 1, 3; a shorter message fails on
        // substring.
        String codigo = enviadas.get(enviadas.size() - 1).getAsJsonObject().get("Mensagem").getAsString();
        int[] campos = {R.id.txtCodigo1, R.id.txtCodigo2, R.id.txtCodigo3, R.id.txtCodigo4, R.id.txtCodigo5, R.id.txtCodigo6};
        for (int i = 0; i < 6; i++) {
            ((EditText) tela.findViewById(campos[i])).setText(codigo.substring(i, i + 1));
        }
        tela.findViewById(R.id.botao_confirmar_codigo).performClick();
        // A confirmed code opens the password change screen.
        Intent troca = shadowOf(tela).getNextStartedActivity();
        assertEquals(AlterarSenhaActivity.class.getName(), troca.getComponent().getClassName());
    }

    @Test
    public void acessoSemLoginAbreAsTelasDaAssociacao() {
        LoginActivity login = iniciar();
        login.findViewById(R.id.botaoAcessoSemLogin).performClick();
        Intent semLogin = shadowOf(login).getNextStartedActivity();
        assertEquals(AcessoSemLoginActivity.class.getName(), semLogin.getComponent().getClassName());

        // The no-login screen is built from the intent the login screen started, and its contact
        // button then opens the contact screen.
        AcessoSemLoginActivity tela = Robolectric.buildActivity(AcessoSemLoginActivity.class, semLogin).setup().get();
        tela.findViewById(R.id.botaoFaleConoscoSemLogin).performClick();
        assertEquals(FaleConoscoActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}

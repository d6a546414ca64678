/*
 * Drives the discount club login controller with a bare Activity and a listener that records each
 * outcome in a list, then waits on that list. A success is recorded as "sucesso" and a failure as
 * the server's message, so each test reads the first entry. On success the controller starts the
 * generic web view with a URL holding a token, and the test fetches that URL to see that it
 * answers for the signed-in member; on failure no activity is started.
 */
package br.com.norvolin.moduloclubecerto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.moduloclubecerto.dto.EntradaLoginClubeCertoDTO;
import br.com.norvolin.moduloclubecerto.login.ControleLoginClubeCerto;
import br.com.norvolin.moduloclubecerto.util.AutenticacaoClubeCertoListner;

public class ClubeCertoTest extends TesteComServidor {

    /** Stands for PrincipalActivity, which Controlador hands in as context and listener. */
    private final List<String> resultados = new ArrayList<>();
    /**
     * Outcomes are appended in call order; entrar waits until at least one is present, so get(0)
     * is the first answer.
     */
    private final AutenticacaoClubeCertoListner listener = new AutenticacaoClubeCertoListner() {
        @Override
        public void onAutenticacaoClubeCertoConcluidaComSucesso() {
            resultados.add("sucesso");
        }

        @Override
        public void onAutenticacaoClubeCertoConcluidaComErro(String error) {
            resultados.add(error);
        }
    };

    @Test
    public void associadoConhecidoAbreAPaginaDoClube() throws Exception {
        Activity tela = entrar("52998224725");
        assertEquals("sucesso", resultados.get(0));
        Intent pagina = shadowOf(tela).getNextStartedActivity();
        assertEquals(WebViewGenericaActivity.class.getName(), pagina.getComponent().getClassName());
        String url = pagina.getStringExtra("url");
        // The URL is passed as the failure message so a wrong address shows up in the test report.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/clubecerto/vitrine?token="));
        // The page answers for that session.
        String conteudo = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(conteudo, conteudo.contains("Maria Souza"));
    }

    @Test
    public void cpfDesconhecidoChegaAoListenerComAMensagemDoServidor() {
        Activity tela = entrar("11144477735");
        assertEquals("CPF não cadastrado no Clube Certo.", resultados.get(0));
        // getNextStartedActivity returns null when nothing was started, which shows a failed login
        // opens no page.
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    private Activity entrar(String cpf) {
        // A plain Activity is enough as the controller's context, and its shadow records any
        // intent the controller starts.
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        // As Controlador.moduloClubeDeDesconto() builds it for "ClubeCerto".
        EntradaLoginClubeCertoDTO login = new EntradaLoginClubeCertoDTO();
        login.setDispositivo("robolectric");
        login.setCpf(cpf);
        login.setVersaoSo("Android");
        login.setVersaoApp("1.0");
        login.setSistemaOperacional("Android");
        // The request completes in the background, so the result arrives only through the
        // listener.
        new ControleLoginClubeCerto(tela, tela.getString(R.string.CLUBE_DE_DESCONTO_CLUBECERTO_CODIGO_ASSOCIACAO), listener)
                .requisitarLogin(login);
        // Polls until the listener has run; reading resultados earlier could hit an empty list.
        esperar(() -> !resultados.isEmpty());
        return tela;
    }
}

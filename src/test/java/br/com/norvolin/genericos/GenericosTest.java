/*
 * Tests shared app pieces against the replacement server. They cover three web-view screens and
 * the URL each loads, the bus's register and unregister order, and Globals persistence and logoff.
 * They also cover CPF and CNPJ validation and masks, and the IP lookup on success and failure.
 * Network-bound tests register a Tela, start a request and call esperar until an event arrives.
 */
package br.com.norvolin.genericos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.controllers.webview.AdesaoOnlineActivity;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.genericos.controllers.webview.WebViewTermoRegulamento;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.repositorio.RepositorioGenerico;
import br.com.norvolin.genericos.repositorio.evento.EventoRetornoEnderecoIP;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;

public class GenericosTest extends TesteComServidor {

    /**
     * The Robolectric application, used both to build intents and to back Globals.
     */
    private final Context contexto = RuntimeEnvironment.getApplication();

    /** Receives events as a screen does. */
    public static class Tela {
        /**
         * Every event delivered to this receiver, in arrival order, so tests can count deliveries.
         */
        public final List<Object> eventos = new ArrayList<>();

        /**
         * The method the bus delivers EventoRetornoEnderecoIP to, as the event counts in these
         * tests show.
         */
        @Retorno
        public void retornoIP(EventoRetornoEnderecoIP evento) {
            eventos.add(evento);
        }
    }

    @Test
    public void webViewGenericaAbreOEnderecoDoExtra() {
        // The test checks that the screen loads this extra unchanged.
        Intent intent = new Intent(contexto, WebViewGenericaActivity.class)
                .putExtra("url", "http://127.0.0.1:8089/paginas/instagram")
                .putExtra("tituloToolbarLinkExterno", "Instagram");
        WebViewGenericaActivity tela = Robolectric.buildActivity(WebViewGenericaActivity.class, intent).setup().get();
        WebView web = tela.findViewById(R.id.webViewGenerica);
        assertEquals("http://127.0.0.1:8089/paginas/instagram", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adesaoOnlineAbreOEnderecoComOTokenDoAparelho() {
        // Stored before launch; the expected URL shows the screen appends "&tokenDispositivo="
        // plus the token, using "&" because the address already has a query.
        new Globals(contexto).gravarDeviceToken("token-1");
        Intent intent = new Intent(contexto, AdesaoOnlineActivity.class)
                .putExtra("url", "http://127.0.0.1:8089/paginas/adesao?associacao=1");
        AdesaoOnlineActivity tela = Robolectric.buildActivity(AdesaoOnlineActivity.class, intent).setup().get();
        WebView web = tela.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8089/paginas/adesao?associacao=1&tokenDispositivo=token-1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void termoRegulamentoAbreODocumentoMarcadoDaAssociacao() {
        // The first seeded association is stored in Globals, where the screen reads the document
        // address.
        String json = servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associacoes").get(0).toString();
        new Globals(contexto).gravarDadosAssociacao(new Gson().fromJson(json, ClasseAssociacao.class));
        Intent intent = new Intent(contexto, WebViewTermoRegulamento.class).putExtra("isPdf", true);
        WebViewTermoRegulamento tela = Robolectric.buildActivity(WebViewTermoRegulamento.class, intent).setup().get();
        WebView web = tela.findViewById(R.id.webViewTermoRegulamento);
        // endsWith accepts any text in front of the document's address, not only an exact match.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("http://127.0.0.1:8089/paginas/regulamento.pdf"));
    }

    @Test
    public void barramentoEntregaATelaDaFrenteDepoisQueADeTrasSeDesregistra() {
        Tela deTras = new Tela();
        Tela daFrente = new Tela();
        BusProvider.registrar(deTras);
        BusProvider.registrar(daFrente);
        // After deTras registers once, daFrente registers twice and one desRegistrar runs, one
        // post is expected to reach daFrente exactly once and deTras not at all.
        BusProvider.registrar(daFrente);
        BusProvider.desRegistrar();
        BusProvider.post(new EventoRetornoEnderecoIP());
        assertEquals(0, deTras.eventos.size());
        assertEquals(1, daFrente.eventos.size());
    }

    @Test
    public void globalsGuardaOLoginEntreInstanciasEEsqueceNoLogoff() {
        // The stored associate carries the login so that consultarDadosUsuario can be checked
        // through getLogin.
        ClasseAssociado associado = new ClasseAssociado();
        associado.setLogin("52998224725");
        new Globals(contexto).gravarLogin("52998224725");
        new Globals(contexto).gravarSenha("senha123");
        new Globals(contexto).gravarDadosUsuario(associado);

        // A fresh instance shows the values come from storage, not from fields of the writing
        // instance.
        Globals outra = new Globals(contexto);
        assertEquals("52998224725", outra.consultarLogin());
        assertEquals("senha123", outra.consultarSenha());
        assertEquals("52998224725", outra.consultarDadosUsuario().getLogin());

        // After logoff, a new instance must see no logged-in user and no user data.
        outra.efetuarLogoff();
        Globals depois = new Globals(contexto);
        assertFalse(depois.isUsuarioLogado());
        assertNull(depois.consultarDadosUsuario());
    }

    @Test
    public void regrasEMascarasDeCpfECnpj() {
        // Check digits: weights 10 to 2 on 529982247 sum to 295, 295 mod 11 is 9 and 11-9 gives 2;
        // weights 11 to 2 on 5299822472 sum to 347, mod 11 is 6, and 11-6 gives 5. So a final 4
        // fails, and all-equal digits must be refused by a separate rule because they pass the
        // arithmetic.
        assertTrue(UtilsMobile.cpfValido("52998224725"));
        assertFalse(UtilsMobile.cpfValido("52998224724"));
        assertFalse(UtilsMobile.cpfValido("11111111111"));
        // Weights 5,4,3,2,9,8,7,6,5,4,3,2 on 112223330001 sum to 102; 102 mod 11 is 3 and 11-3
        // gives 8. The second pass sums to 120, mod 11 is 10 and 11-10 gives 1, so a final 0
        // fails.
        assertTrue(UtilsMobile.cnpjValido("11222333000181"));
        assertFalse(UtilsMobile.cnpjValido("11222333000180"));
        // One method formats both; the expected strings show 11 digits take the CPF pattern and 14
        // digits the CNPJ pattern.
        assertEquals("529.982.247-25", UtilsMobile.cpfCNPJMask("52998224725"));
        assertEquals("11.222.333/0001-81", UtilsMobile.cpfCNPJMask("11222333000181"));
    }

    @Test
    public void enderecoIpChegaATelaRegistrada() {
        Tela tela = new Tela();
        BusProvider.registrar(tela);
        new RepositorioGenerico(contexto).obterEnderecoIP();
        // esperar runs the main looper until the event arrives and fails the test after 20
        // seconds.
        esperar(() -> !tela.eventos.isEmpty());
        // The replacement server's answer is expected to be 127.0.0.1.
        assertEquals("127.0.0.1", ((EventoRetornoEnderecoIP) tela.eventos.get(0)).retornoIP);
    }

    @Test
    public void falhaDoEnderecoIpChegaComMensagem() {
        // Stopped before the request, so the call fails and an event must still arrive with
        // retornoIP null and a non-empty mensagemErro.
        servidor.parar();
        Tela tela = new Tela();
        BusProvider.registrar(tela);
        new RepositorioGenerico(contexto).obterEnderecoIP();
        esperar(() -> !tela.eventos.isEmpty());
        EventoRetornoEnderecoIP evento = (EventoRetornoEnderecoIP) tela.eventos.get(0);
        assertNull(evento.retornoIP);
        assertFalse(evento.mensagemErro.isEmpty());
    }
}

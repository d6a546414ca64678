/*
 * Tests the home screen, its side menu, the Controlador routing and the stories under Robolectric
 * against the test server. abrirPrincipal stores in Globals the first association from the
 * server's seed data, logs the member in and opens the home with the login class in PathLogin.
 * destino takes the next Intent the home started and returns its class name, or its data string
 * when the Intent has no component. Because destino consumes one Intent per call, assertions must
 * follow the order in which screens were started.
 */
package br.com.norvolin.moduloprincipal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.controllers.webview.AdesaoOnlineActivity;
import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloprincipal.controllers.MenuLateralActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.moduloprincipal.controllers.StoriesActivity;

public class PrincipalTest extends TesteComServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The member as the login leaves them: association, member and vehicles in Globals. */
    private PrincipalActivity abrirPrincipal(String cpf) {
        // Granted already, so the home screen asks for none at its first start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The seed's first association is turned back into JSON text and parsed as
        // ClasseAssociacao, so Globals holds it in the same form the login would leave.
        String associacao = servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associacoes").get(0).toString();
        new Globals(app).gravarDadosAssociacao(new Gson().fromJson(associacao, ClasseAssociacao.class));
        entrarComo(cpf);
        // PathLogin names the login screen the home returns to; sairVoltaAoLogin checks that this
        // exact class is started.
        Intent intent = new Intent(app, PrincipalActivity.class)
                .putExtra("PathLogin", "br.com.norvolin.modulologin.controllers.LoginActivity");
        return Robolectric.buildActivity(PrincipalActivity.class, intent).setup().get();
    }

    /**
     * Explicit Intents yield a class name and URL Intents yield their data string, so one map can
     * hold both kinds of expected value. It throws if nothing was started.
     */
    private static String destino(Activity tela) {
        Intent intent = shadowOf(tela).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void principalMostraVeiculosSituacaoFinanceiraEDestaques() {
        PrincipalActivity tela = abrirPrincipal("52998224725");
        TextView mensagem = tela.findViewById(R.id.txtMensagemPrincipal);
        RecyclerView beneficios = tela.findViewById(R.id.recyclerListaBeneficios);
        // Both the message and the benefits come from server calls, so both must be filled before
        // any count is checked.
        esperar(() -> mensagem.getText().length() > 0 && beneficios.getAdapter().getItemCount() > 0);
        assertEquals("Olá, Maria!", ((TextView) tela.findViewById(R.id.txtBoasVindas)).getText().toString());
        // Three vehicles and the trailing "new quote" card.
        assertEquals(4, ((RecyclerView) tela.findViewById(R.id.recyclerListaVeiculos)).getAdapter().getItemCount());
        // Only the highlighted benefits.
        assertEquals(2, beneficios.getAdapter().getItemCount());
    }

    @Test
    public void cadaOpcaoDoMenuLateralAbreSeuModulo() {
        PrincipalActivity tela = abrirPrincipal("52998224725");
        // A LinkedHashMap keeps the insertion order. The option name is the assertion message, so
        // a failure names the menu entry.
        Map<String, String> esperado = new LinkedHashMap<>();
        esperado.put("Meus Dados", "br.com.norvolin.moduloassociado.controllers.DadosAssociadoActivity");
        esperado.put("Documentos", "br.com.norvolin.moduloassociacao.controllers.DocumentosActivity");
        esperado.put("Assistência 24h", "br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity");
        esperado.put("Cartão Virtual", "br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualSelecaoPlacaActivity");
        esperado.put("Fale Conosco", "br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity");
        esperado.put("Financeiro", "br.com.norvolin.modulofinanceiro.controller.FinanceiroActivity");
        esperado.put("Convide um Amigo", "br.com.norvolin.moduloindicacao.controllers.IndicacaoAmigoActivity");
        esperado.put("Oficinas Credenciadas", "br.com.norvolin.modulooficina.controllers.OficinasActivity");
        esperado.put("Eventos", "com.example.modulosiga.controllers.SigaActivity");
        esperado.put("Vantagens e Benefícios", "br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity");
        esperado.put("Furto e Roubo", "br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboSelecaoPlacaActivity");
        esperado.put("Rastreamento", "br.com.norvolin.modulorastreamentobinsat.controllers.LoginBinSatActivity");
        esperado.put("Chat Online", "br.com.norvolin.modulochatassociado.WebViewChatActivity");
        esperado.put("Nova Cotação", AdesaoOnlineActivity.class.getName());
        esperado.put("Promoção", "br.com.norvolin.modulopromocao.controller.PromocaoActivity");
        esperado.put("WhatsApp", "https://api.whatsapp.com/send?phone=+5585999990000");
        for (Map.Entry<String, String> opcao : esperado.entrySet()) {
            // Each option must start exactly one screen; one that starts none would leave destino
            // reading null.
            tela.abrirOpcaoMenuLateral(opcao.getKey());
            assertEquals(opcao.getKey(), opcao.getValue(), destino(tela));
        }

        // The club logs in first (LeCupon), then opens its store browser.
        tela.abrirOpcaoMenuLateral("Clube de Descontos");
        // The club first waits for its login reply, so its Intent appears later, unlike the
        // options above.
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals("br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLecuponActivity", destino(tela));
    }

    @Test
    public void botoesPrincipaisEMenuLateral() {
        PrincipalActivity tela = abrirPrincipal("52998224725");
        // The three home cards open assistance, contact and workshops, in that order of
        // assertions.
        tela.findViewById(R.id.cardPrincipal1).performClick();
        assertEquals("br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity", destino(tela));
        tela.findViewById(R.id.cardPrincipal2).performClick();
        assertEquals("br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity", destino(tela));
        tela.findViewById(R.id.cardPrincipal3).performClick();
        assertEquals("br.com.norvolin.modulooficina.controllers.OficinasActivity", destino(tela));

        tela.findViewById(R.id.iconeMenuLateral).performClick();
        Intent paraMenu = shadowOf(tela).getNextStartedActivity();
        MenuLateralActivity menu = Robolectric.buildActivity(MenuLateralActivity.class, paraMenu).setup().get();
        // The menu shows the CPF formatted as 000.000.000-00.
        assertEquals("529.982.247-25", ((TextView) menu.findViewById(R.id.textViewCPFAssociado)).getText().toString());
        RecyclerView itens = menu.findViewById(R.id.recyclerMenuLateral);
        itens.measure(0, 0);
        // A 5000-pixel height lays out many rows, so position 1 is bound when it is clicked.
        itens.layout(0, 0, 1080, 5000);
        itens.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.constraintIconeDescricao).performClick();
        // The menu starts no module itself; it returns the chosen option name to the home under
        // "opcaoMenuLateral".
        assertEquals("Documentos", shadowOf(menu).getResultIntent().getStringExtra("opcaoMenuLateral"));
    }

    /** Controlador routes each provider value of MODULOS_EXTERNOS to its module's screen. */
    @Test
    public void controladorRoteiaCadaValorDosModulosExternos() {
        // Called only to fill Globals, which Controlador reads; the screen itself is not used.
        abrirPrincipal("52998224725");
        Controlador controlador = new Controlador(app);
        // Each row holds a provider value, the screen it must open, and the extra that Intent must
        // carry, or null when no extra is checked.
        String[][] assistencia = {
                {"AID", "br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity", "ConfiguracaoAssistencia"},
                {"MCK", "br.com.norvolin.moduloassistenciamck.controller.PrincipalMckActivity", "ConfiguracaoModulo"},
                {"AssistenciaPadrao", "br.com.norvolin.moduloassistencia.controller.AssistenciaPadrao", null},
                {"WebAssist", "br.com.norvolin.modulowebassist.controller.PrincipalWebAssistActivity", "ConfiguracaoWebAssist"}};
        for (String[] caso : assistencia) {
            // The provider field is set directly, then moduloAssistencia() builds the Intent from
            // it.
            controlador.moduloAssistencia = caso[0];
            Intent intent = controlador.moduloAssistencia();
            assertEquals(caso[1], intent.getComponent().getClassName());
            // A null third column skips the extra check, so AssistenciaPadrao is checked only for
            // its class.
            assertTrue(caso[0], caso[2] == null || intent.hasExtra(caso[2]));
        }
        String[][] rastreamento = {
                {"Suntech", "br.com.norvolin.modulorastreamentosuntech.controller.PrincipalSuntechActivity"},
                {"Iter", "br.com.norvolin.modulorastreamentoiter.controller.PrincipalIterActivity"},
                {"Power", "br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity"},
                {"Mundo7", "br.com.norvolin.modulomundo7.controller.LoginMundo7Activity"},
                {"Binsat", "br.com.norvolin.modulorastreamentobinsat.controllers.LoginBinSatActivity"},
                {"Getrak", "br.com.norvolin.modulorastreamentogetrak.controller.PrincipalGetrakActivity"},
                {"LinkExternoRastreamento", WebViewGenericaActivity.class.getName()}};
        for (String[] caso : rastreamento) {
            controlador.moduloRastreamento = caso[0];
            assertEquals(caso[1], controlador.moduloRastreamento().getComponent().getClassName());
        }
        controlador.moduloFurtoRoubo = "FurtoRouboPadrao";
        assertEquals("br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboPadrao", controlador.moduloFurtoRoubo().getComponent().getClassName());
        controlador.moduloChatOnline = "JIVOChat";
        assertEquals("br.com.norvolin.modulochatassociado.WebViewChatActivity", controlador.moduloChatOnline().getComponent().getClassName());
        controlador.moduloClubeDeDesconto = "LinkExternoClubeDeDesconto";
        assertEquals(WebViewGenericaActivity.class.getName(), controlador.moduloClubeDeDesconto().getComponent().getClassName());
        controlador.moduloEvento = "Padrao";
        // The "Padrao" event value yields an Intent with no component.
        assertEquals(null, controlador.moduloEvento().getComponent());
    }

    @Test
    public void storiesAbremODestinoOuOLinkExterno() {
        PrincipalActivity principal = abrirPrincipal("52998224725");
        // The seed's first banner: "Ver mais" returns its destination, which the home opens.
        principal.mostrarDetalhesStories(0);
        Intent paraStories = shadowOf(principal).getNextStartedActivity();
        StoriesActivity stories = Robolectric.buildActivity(StoriesActivity.class, paraStories).setup().get();
        RecyclerView paginas = stories.findViewById(R.id.recyclerStories);
        paginas.measure(0, 0);
        paginas.layout(0, 0, 1080, 1920);
        paginas.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAcao).performClick();
        // Hands the stories screen's result back to the home as if it had returned, so the home
        // opens the destination.
        shadowOf(principal).receiveResult(paraStories, Activity.RESULT_OK, shadowOf(stories).getResultIntent());
        assertEquals("br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity", destino(principal));

        // Called directly with an address, bypassing the banner click.
        stories.abrirWebView("http://127.0.0.1:8089/paginas/promocao");
        Intent link = shadowOf(stories).getNextStartedActivity();
        assertEquals(WebViewGenericaActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/paginas/promocao", link.getStringExtra("url"));
    }

    @Test
    public void situacaoFinanceiraRecusadaNaoRepeteAConsulta() {
        // Replaces this route's answer before the home opens, so its first request already gets
        // the refusal.
        servidor.rota("/sga/Fatura/consultarSituacaoFinanceiraAssociado", req -> {
            JsonObject recusa = new JsonObject();
            recusa.addProperty("Sucesso", false);
            recusa.addProperty("RetornoErro", "Serviço indisponível");
            return recusa;
        });
        PrincipalActivity tela = abrirPrincipal("52998224725");
        TextView mensagem = tela.findViewById(R.id.txtMensagemPrincipal);
        // "Atualizando..." shows that the refused answer has been handled.
        esperar(() -> "Atualizando...".equals(mensagem.getText().toString()));
        // Spins for a further 500 ms so any repeated request would have time to arrive.
        long fim = System.currentTimeMillis() + 500;
        esperar(() -> System.currentTimeMillis() > fim);
        // Exactly one logged request to this path means the home did not retry after the refusal.
        assertEquals(1, servidor.registro().stream().filter(r -> r.endsWith("consultarSituacaoFinanceiraAssociado")).count());
    }

    @Test
    public void sairVoltaAoLogin() {
        PrincipalActivity tela = abrirPrincipal("52998224725");
        tela.abrirOpcaoMenuLateral("Sair");
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog starts the logout; idle() runs what it posted to the main looper.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("br.com.norvolin.modulologin.controllers.LoginActivity", destino(tela));
        // Logging out must also clear the stored login and finish the home.
        assertFalse(new Globals(app).isUsuarioLogado());
        assertTrue(tela.isFinishing());
    }
}

/*
 * Covers the financial screens against the test server: the bill list with its plate filter, bill
 * details with e-mail, PDF and payment, an expired bill, a refused card payment, card
 * registration, upload of inspection photos, and two repository queries answered on the event bus.
 * The @Before method signs in and stores the association in Globals, so every screen starts with a
 * session. Helpers read bills and stored lists from the server's "financeiro" data, wait for the
 * latest dialog that is not a spinner, fill the card form and lay out a window so RecyclerView
 * children exist. Results are checked through toasts, dialogs, started intents, and what the
 * server stored or logged.
 */
package br.com.norvolin.modulofinanceiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.SituacaoFinanceiraEvento;
import br.com.norvolin.modulofinanceiro.controller.FinanceiroActivity;
import br.com.norvolin.modulofinanceiro.controller.cartao.CadastrarCartaoActivity;
import br.com.norvolin.modulofinanceiro.controller.fatura.SegundaViaDetalhesActivity;
import br.com.norvolin.modulofinanceiro.controller.fatura.WebViewSegundaVia;
import br.com.norvolin.modulofinanceiro.controller.pagamentoavulso.PagamentoCartaoActivity;
import br.com.norvolin.modulofinanceiro.controller.revistoria.RevistoriaActivity;
import br.com.norvolin.modulofinanceiro.dto.ClasseEntradaSegundaVia;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;
import servidor.Servidor;

public class FinanceiroTest extends TesteComServidor {

    private final Application contexto = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    /**
     * Kept from the sign-in so the photo test can take the member's first vehicle.
     */
    private ClasseAssociado maria;

    /** Maria's session as the login leaves it: credentials, member with vehicles, association. */
    @Before
    public void logarMaria() {
        // Runs before each test; the stored association is what screens read for
        // association-specific values.
        maria = entrarComo("52998224725");
        ClasseAssociacao associacao = gson.fromJson(servidor.dados("associacao").getAsJsonObject()
                .getAsJsonArray("Associacoes").get(0), ClasseAssociacao.class);
        new Globals(contexto).gravarDadosAssociacao(associacao);
    }

    /**
     * Linear search of the server's bills by Id; an id that is not there throws at once instead of
     * passing null to a screen.
     */
    private ClasseBoleto boleto(int id) {
        for (JsonElement b : servidor.dados("financeiro").getAsJsonObject().getAsJsonArray("Boletos")) {
            if (b.getAsJsonObject().get("Id").getAsInt() == id) {
                return gson.fromJson(b, ClasseBoleto.class);
            }
        }
        // The id is in the message so a wrong fixture is easy to spot.
        throw new IllegalArgumentException("boleto " + id);
    }

    /**
     * Tests read this before and after an action: size 0 shows nothing was sent, entry 0 is the
     * record the action produced.
     */
    private JsonArray guardados(String lista) {
        return servidor.dados("financeiro").getAsJsonObject().getAsJsonArray(lista);
    }

    /** The latest dialog that is not a progress spinner, once it is shown. */
    private static AlertDialog esperarAlerta() {
        // ProgressDialog is an AlertDialog subclass, so without this check the spinner shown
        // during a request would end the wait before the answer dialog appears.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String mensagem(Dialog alerta) {
        return shadowOf((AlertDialog) alerta).getMessage().toString();
    }

    /**
     * Payment and card registration share these field ids; only the card number changes between
     * calls.
     */
    private static void preencherCartao(Activity tela, String numero) {
        ((EditText) tela.findViewById(R.id.edtNumeroCartao)).setText(numero);
        ((EditText) tela.findViewById(R.id.edtNomeTitular)).setText("MARIA SOUZA");
        ((EditText) tela.findViewById(R.id.edtValidade)).setText("08/2030");
        ((EditText) tela.findViewById(R.id.edtCodigoSeguranca)).setText("123");
    }

    /**
     * Exact 1080 by 1920 specs force a full layout, so the RecyclerViews attach child views that
     * getChildAt can reach.
     */
    private static void dispor(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listaOsBoletosDoAssociadoEFiltraPorPlaca() {
        FinanceiroActivity tela = Robolectric.buildActivity(FinanceiroActivity.class, new Intent()).setup().get();
        RecyclerView boletos = tela.findViewById(R.id.recyclerListaBoletos);
        RecyclerView placas = tela.findViewById(R.id.recyclerFiltroPlacas);
        // The member has six bills in the server's data; the list fills asynchronously.
        esperar(() -> boletos.getAdapter().getItemCount() == 6);

        dispor(tela.getWindow().getDecorView());
        // Three plate chips are laid out, so children exist only after dispor.
        assertEquals(3, placas.getChildCount());
        // Observed counts: the third plate shows 2 bills and the first shows 3; tapping the third
        // and then the first again brings back all 6.
        placas.getChildAt(2).performClick();
        assertEquals(2, boletos.getAdapter().getItemCount());
        placas.getChildAt(0).performClick();
        assertEquals(3, boletos.getAdapter().getItemCount());
        placas.getChildAt(2).performClick();
        placas.getChildAt(0).performClick();
        assertEquals(6, boletos.getAdapter().getItemCount());

        // Laid out again because the adapter changed since the last layout and the rows must be
        // rebound before clicking one.
        dispor(tela.getWindow().getDecorView());
        boletos.getChildAt(0).performClick();
        Intent detalhes = shadowOf(tela).getNextStartedActivity();
        assertEquals(SegundaViaDetalhesActivity.class.getName(), detalhes.getComponent().getClassName());
        // The first row is an open bill, passed on as the "Fatura" extra.
        assertEquals("ABERTO", ((ClasseBoleto) detalhes.getSerializableExtra("Fatura")).getDescricao_situacao());
    }

    @Test
    public void senhaErradaNaoTrazBoletos() {
        // Overwritten before the screen starts, so its request is sent with a password the server
        // rejects.
        new Globals(contexto).gravarSenha("errada");
        Robolectric.buildActivity(FinanceiroActivity.class, new Intent()).setup();
        esperar(() -> "Login ou senha inválidos".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detalhesEnviamOBoletoPorEmailEAbremPdfEPagamento() {
        Intent intent = new Intent(contexto, SegundaViaDetalhesActivity.class).putExtra("Fatura", boleto(4));
        SegundaViaDetalhesActivity tela = Robolectric.buildActivity(SegundaViaDetalhesActivity.class, intent).setup().get();
        EditText email = tela.findViewById(R.id.txtEmailDestino);
        // The destination is prefilled with the member's e-mail from the stored data.
        assertEquals("maria@exemplo.com.br", email.getText().toString());

        email.setText("");
        tela.findViewById(R.id.botaoEnviarEmailFatura).performClick();
        assertEquals("Favor informar um email de destino", ShadowToast.getTextOfLatestToast());
        // An empty address is refused on the device, so no e-mail record is stored.
        assertEquals(0, guardados("EmailsEnviados").size());

        email.setText("financeiro@exemplo.com.br");
        tela.findViewById(R.id.botaoEnviarEmailFatura).performClick();
        // The success dialog only appears after the server answers, hence the wait.
        assertEquals("Boleto enviado para financeiro@exemplo.com.br", mensagem(esperarAlerta()));
        JsonObject enviado = guardados("EmailsEnviados").get(0).getAsJsonObject();
        assertEquals("financeiro@exemplo.com.br", enviado.get("Para").getAsString());
        // The e-mail body carries the bill's digitable line.
        assertTrue(enviado.get("Corpo").getAsString().contains(boleto(4).getLinha_digitavel()));

        tela.findViewById(R.id.botaoVisualizarFatura).performClick();
        Intent pdf = shadowOf(tela).getNextStartedActivity();
        assertEquals(WebViewSegundaVia.class.getName(), pdf.getComponent().getClassName());
        assertNotNull(pdf.getSerializableExtra("fatura"));

        // The pay button is shown for this open bill; compare bill 6 below.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botaoPagar).getVisibility());
        tela.findViewById(R.id.botaoPagar).performClick();
        Intent pagamento = shadowOf(tela).getNextStartedActivity();
        assertEquals(PagamentoCartaoActivity.class.getName(), pagamento.getComponent().getClassName());
        assertNotNull(pagamento.getSerializableExtra("fatura"));
    }

    @Test
    public void boletoExpiradoNaoAbrePdfNemPagamentoEAparecesVencido() {
        Intent intent = new Intent(contexto, SegundaViaDetalhesActivity.class).putExtra("Fatura", boleto(6));
        SegundaViaDetalhesActivity tela = Robolectric.buildActivity(SegundaViaDetalhesActivity.class, intent).setup().get();
        // Bill 6 is past due, so the status reads VENCIDO and no payment is offered.
        assertEquals("VENCIDO", ((android.widget.TextView) tela.findViewById(R.id.txtStatus)).getText().toString());
        assertFalse(tela.findViewById(R.id.botaoPagar).getVisibility() == View.VISIBLE);
        tela.findViewById(R.id.botaoVisualizarFatura).performClick();
        // Only the start is checked, as the toast may carry more text after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Falha ao visualizar fatura."));
        // No PDF screen is started for this bill.
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void pdfDoBoletoChegaPorHttps() throws Exception {
        // Builds a key store holding only the test server's certificate so HTTPS connections can
        // complete their handshake with it; the default socket factory is static, so the change
        // remains for the rest of the JVM.
        KeyStore confiaveis = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store for the single entry added next.
        confiaveis.load(null, null);
        Certificate certificado = Servidor.chaves().getCertificate("servidor");
        confiaveis.setCertificateEntry("servidor", certificado);
        TrustManagerFactory fabrica = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        fabrica.init(confiaveis);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, fabrica.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        Intent intent = new Intent(contexto, WebViewSegundaVia.class).putExtra("fatura", boleto(4));
        WebViewSegundaVia tela = Robolectric.buildActivity(WebViewSegundaVia.class, intent).setup().get();
        PDFView pdf = tela.findViewById(R.id.idPDFView);
        // Waits for the downloaded bytes to be handed to the viewer.
        esperar(() -> pdf.getDocumento() != null);
        // Every PDF file starts with the bytes "%PDF".
        assertTrue(new String(pdf.getDocumento(), "US-ASCII").startsWith("%PDF"));
        assertEquals(1, pdf.getPageCount());
        // The server log confirms the file came from the bill's path with id 4.
        assertTrue(servidor.registro().contains("GET /sga/Fatura/boleto/4"));
    }

    @Test
    public void pagamentoComCartaoMostraARecusaDoGateway() {
        Intent intent = new Intent(contexto, PagamentoCartaoActivity.class).putExtra("fatura", boleto(3));
        PagamentoCartaoActivity tela = Robolectric.buildActivity(PagamentoCartaoActivity.class, intent).setup().get();
        preencherCartao(tela, "4111111111111111");
        tela.findViewById(R.id.botaoConfirmarPagamento).performClick();
        // The refusal arrives as a dialog after the gateway request.
        AlertDialog alerta = esperarAlerta();
        assertEquals("Pagamento recusado: transação não autorizada pela operadora do cartão.", mensagem(alerta));
        // After a refusal the payment screen stays open for another attempt.
        assertFalse(tela.isFinishing());
        assertTrue(servidor.registro().contains("POST /pagamento/cobrancas"));
    }

    @Test
    public void cadastroDoCartaoFicaGuardadoNaAssociacao() {
        CadastrarCartaoActivity tela = Robolectric.buildActivity(CadastrarCartaoActivity.class, new Intent()).setup().get();
        preencherCartao(tela, "4111111111111112");
        tela.findViewById(R.id.botaoCadastrarCartao).performClick();
        // This number is refused before any card is stored.
        assertEquals("Número do cartão inválido", mensagem(esperarAlerta()));
        assertEquals(0, guardados("Cartoes").size());

        // Clears the recorded dialogs so esperarAlerta cannot return the earlier error dialog.
        ShadowAlertDialog.reset();
        // Spaces inside the number are accepted, and the last four digits appear in the message
        // and the stored record.
        preencherCartao(tela, "4111 1111 1111 1111");
        tela.findViewById(R.id.botaoCadastrarCartao).performClick();
        assertEquals("Cartão final 1111 cadastrado com sucesso", mensagem(esperarAlerta()));
        JsonObject cartao = guardados("Cartoes").get(0).getAsJsonObject();
        // The stored card is linked to the CPF of the signed-in member.
        assertEquals("52998224725", cartao.get("Cpf").getAsString());
        assertEquals("1111", cartao.get("FinalCartao").getAsString());
    }

    @Test
    public void fotosDaRevistoriaChegamAoServidor() throws Exception {
        // Granted before the screen is built so the camera button starts a capture intent.
        shadowOf(contexto).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(contexto, RevistoriaActivity.class).putExtra("Veiculo", maria.getListaVeiculos().get(0));
        RevistoriaActivity tela = Robolectric.buildActivity(RevistoriaActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.imagemGuiaRevistoria).getVisibility());

        tela.findViewById(R.id.botaoEnviarFotos).performClick();
        // Sending with no photos is refused with a toast.
        assertEquals("Tire ao menos uma foto do veículo", ShadowToast.getTextOfLatestToast());

        tela.findViewById(R.id.botaoTirarFoto).performClick();
        Intent camera = shadowOf(tela).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output URI is where the camera app would write the picture; its last segment names
        // the file.
        Uri saida = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // Writes the image into the cache directory under that name, where the screen reads it
        // back once the capture result arrives.
        Files.write(new File(contexto.getCacheDir(), saida.getLastPathSegment()).toPath(), png);
        // Delivers RESULT_OK for the capture intent with no data, as a camera that wrote to
        // EXTRA_OUTPUT does.
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView fotos = tela.findViewById(R.id.recyclerFotosRevistoria);
        // The written file appears as one photo in the list.
        assertEquals(1, fotos.getAdapter().getItemCount());

        tela.findViewById(R.id.botaoEnviarFotos).performClick();
        // The upload runs in the background, so the test waits for its success toast.
        esperar(() -> "Fotos da revistoria enviadas com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject foto = guardados("FotosRevistoria").get(0).getAsJsonObject();
        // The photo is filed under the plate of the vehicle passed in the "Veiculo" extra.
        assertEquals("ABC1D23", foto.get("Placa").getAsString());
        // The stored size equals the bytes written, so the file reaches the server unchanged.
        assertEquals(png.length, foto.get("Tamanho").getAsInt());
    }

    /** Receives the answers as PrincipalActivity and DetalhesVeiculoActivity do. */
    public static class Tela {
        public SituacaoFinanceiraEvento situacao;
        public PermissaoRevistoriaEvento permissao;

        @Retorno
        public void retornoSituacaoFinanceira(SituacaoFinanceiraEvento evento) {
            situacao = evento;
        }

        @Retorno
        public void retornoPermitirRevistoria(PermissaoRevistoriaEvento evento) {
            permissao = evento;
        }
    }

    @Test
    public void situacaoFinanceiraEPermissaoDeRevistoriaPedidasPelasOutrasTelas() {
        Tela tela = new Tela();
        // Registered before the requests so their answers are not missed.
        BusProvider.registrar(tela);
        Globals globals = new Globals(contexto);
        // As PrincipalActivity.consultarSituacaoFinanceiro builds it.
        ClasseEntradaSegundaVia entrada = new ClasseEntradaSegundaVia();
        entrada.setLogin(globals.consultarLogin());
        entrada.setSenha(globals.consultarSenha());
        entrada.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
        entrada.setTotalBoletos(contexto.getString(R.string.TOTAL_BOLETOS));
        entrada.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
        RepositorioAssociado repositorio = new RepositorioAssociado(contexto);
        // The input goes to the repository as a JSON string, and the answer comes back only on the
        // bus.
        repositorio.consultarSituacaoFinanceiraAssociado(gson.toJson(entrada));
        // Polls until the bus has delivered the financial status event.
        esperar(() -> tela.situacao != null);
        assertEquals("Vermelho", tela.situacao.retornoSituacaoFinanceira.get("Situacao").getAsString());

        // As DetalhesVeiculoActivity.verificaSituacoesRevistoria builds it.
        repositorio.consultarPermissaoRevistoria("{'codigoAssociacao': 1,'sessaoAplicativo': "
                + gson.toJson(globals.consultarEntradaSessaoAplicativo()) + "}");
        // Polls until the inspection permission event has arrived.
        esperar(() -> tela.permissao != null);
        assertTrue(tela.permissao.retornoPermissaoRevistoria.get("Sucesso").getAsBoolean());
    }
}

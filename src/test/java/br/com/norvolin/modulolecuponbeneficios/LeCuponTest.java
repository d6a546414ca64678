/*
 * Exercises the discount club screens under Robolectric against the test server: authentication,
 * the store lists, a store's coupons, and redeeming link and QR-code coupons. A fixed device
 * location is set before each test. After each test the shared module bus is emptied and the
 * QR-image property is cleared, so nothing leaks into the next test. Screens open one after
 * another through abrir, which stops the previous one, and proxima takes the intent each screen
 * started. linhas lays a RecyclerView out so its rows can be read by textos or picked by linha.
 */
package br.com.norvolin.modulolecuponbeneficios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.CameraSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.otto.Bus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.modulolecuponbeneficios.controller.AutenticacaoLeCuponListener;
import br.com.norvolin.modulolecuponbeneficios.controller.ControleLoginLeCupon;
import br.com.norvolin.modulolecuponbeneficios.controller.DetalhesCuponsLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.SucessoPadraoLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.SucessoViewWebLecuponActivity;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;

public class LeCuponTest extends TesteComServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void prepararAparelho() {
        // The member stands in the Aldeota branch of the pizzeria.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine-location permission is granted before the position is simulated. Store distances
        // and the nearest filter are measured from this point.
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-3.7319);
        aqui.setLongitude(-38.5267);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
    }

    @After
    public void limparBusModulos() throws Exception {
        // Otto's Bus keeps its subscribers in the private map handlersByType. Clearing it on the
        // shared BusProviderModulos instance drops every handler registered by this test's
        // activities, which are never destroyed. The lookup throws if the field is absent, failing
        // every teardown.
        Field campo = Bus.class.getDeclaredField("handlersByType");
        campo.setAccessible(true);
        ((Map<?, ?>) campo.get(BusProviderModulos.getInstance())).clear();
        // Cleared here so a QR image set by lerQrCode never carries into a test that does not set
        // one.
        System.clearProperty(CameraSource.PROPRIEDADE_IMAGENS);
    }

    private ConfiguracoesLecuponDto configuracoes(String cpf) {
        // Key, secret and base URL come from the app's string resources, and only the CPF differs
        // between callers. A caller may overwrite a field afterwards, as the wrong-secret case
        // does.
        ConfiguracoesLecuponDto cfg = new ConfiguracoesLecuponDto();
        cfg.setApi_key(app.getString(R.string.CLUBE_DE_DESCONTO_LECUPON_API_KEY));
        cfg.setApi_secret(app.getString(R.string.CLUBE_DE_DESCONTO_LECUPON_API_SECRET));
        cfg.setUrlConnection(app.getString(R.string.CLUBE_DE_DESCONTO_LECUPON_LINK));
        cfg.setCpf(cpf);
        return cfg;
    }

    /**
     * Records the outcome of one authentication: estado stays null until a callback runs, then
     * holds "ok" or the error text.
     */
    private static class Resultado implements AutenticacaoLeCuponListener {
        String estado;

        @Override
        public void onAutenticacaoSucesso() {
            estado = "ok";
        }

        @Override
        public void onAutenticacaoErro(String erro) {
            estado = erro;
        }
    }

    private String autenticar(ConfiguracoesLecuponDto cfg) {
        Resultado resultado = new Resultado();
        // autenticarUsuario answers through the listener, not a return value, so the result is
        // read only after esperar sees estado set.
        new ControleLoginLeCupon(app, cfg, resultado).autenticarUsuario();
        esperar(() -> resultado.estado != null);
        return resultado.estado;
    }

    /**
     * Three attempts are made. The right keys with a registered CPF succeed. An unregistered CPF
     * and a wrong secret each fail with the server's message, checked by substring.
     */
    @Test
    public void portaDoClubeAceitaSoOAssociadoCadastradoComAsChavesCertas() {
        assertEquals("ok", autenticar(configuracoes("52998224725")));
        assertTrue(autenticar(configuracoes("12345678909")).contains("Registro não encontrado"));
        ConfiguracoesLecuponDto outraChave = configuracoes("52998224725");
        outraChave.setApi_secret("errado");
        assertTrue(autenticar(outraChave).contains("Not Authorized"));
    }

    // ---- screens

    private ActivityController<?> telaAnterior;

    // As on the device, the screen underneath stops (leaving the bus) when the next one opens.
    private <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        // Only the latest controller is kept. JUnit makes a new test instance per test, so the
        // first abrir of each test has nothing to stop.
        if (telaAnterior != null) {
            telaAnterior.pause().stop();
        }
        // setup() runs create, start, resume and visible, so the returned screen is already in the
        // foreground.
        ActivityController<T> controlador = Robolectric.buildActivity(tela, intent).setup();
        telaAnterior = controlador;
        return controlador.get();
    }

    private Intent proxima(Activity tela, Class<?> esperada) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken once. If nothing was started, the null intent fails on getComponent.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<View> linhas(RecyclerView lista) {
        // EXACTLY specs give a fixed 2000 by 3000 viewport, and the RecyclerView binds only the
        // rows that fit in it; those attached children are all that is returned. Measuring on
        // every call picks up the adapter's current data.
        lista.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 2000, 3000);
        List<View> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            linhas.add(lista.getChildAt(i));
        }
        return linhas;
    }

    private static List<String> textos(RecyclerView lista, int id) {
        List<String> textos = new ArrayList<>();
        for (View linha : linhas(lista)) {
            // A row without a TextView of this id fails with a NullPointerException.
            textos.add(((TextView) linha.findViewById(id)).getText().toString());
        }
        return textos;
    }

    private static View linha(RecyclerView lista, int id, String texto) {
        for (View linha : linhas(lista)) {
            if (((TextView) linha.findViewById(id)).getText().toString().equals(texto)) {
                return linha;
            }
        }
        // The error lists the texts that were on screen, for example "Sem a linha X em [A, B]".
        throw new AssertionError("Sem a linha " + texto + " em " + textos(lista, id));
    }

    private PrincipalLecuponActivity abrirClube() {
        // The CPF's configuration travels under the Configuracoes extra. The wait ends once the
        // other-stores list has at least one row.
        Intent intent = new Intent(app, PrincipalLecuponActivity.class).putExtra("Configuracoes", configuracoes("52998224725"));
        PrincipalLecuponActivity home = abrir(PrincipalLecuponActivity.class, intent);
        RecyclerView lojas = home.findViewById(R.id.recyclerViewDemaisLojas);
        esperar(() -> lojas.getAdapter() != null && lojas.getAdapter().getItemCount() > 0);
        return home;
    }

    private List<String> filtrar(PrincipalLecuponActivity home, int botao, List<String> esperado) {
        RecyclerView botoes = home.findViewById(R.id.recyclerViewBotoes);
        // The filter buttons sit in the first row of recyclerViewBotoes, so that row is laid out
        // before the button is clicked.
        linhas(botoes).get(0).findViewById(botao).performClick();
        RecyclerView lojas = home.findViewById(R.id.recyclerViewDemaisLojas);
        // Waits for the exact names in order, so the right stores in another order are not
        // accepted.
        esperar(() -> textos(lojas, R.id.txtNome).equals(esperado));
        return textos(lojas, R.id.txtNome);
    }

    /**
     * Both lists are read right after loading. Each filter then replaces the other-stores list,
     * and the test leaves the online filter in place before searching.
     */
    @Test
    public void clubeMostraAsLojasDeCadaFiltroEABuscaPorNome() {
        PrincipalLecuponActivity home = abrirClube();
        RecyclerView destaques = home.findViewById(R.id.recycleViewLojasDestaques);
        RecyclerView lojas = home.findViewById(R.id.recyclerViewDemaisLojas);
        assertEquals(Arrays.asList("Pizzaria Bella Massa", "Livraria Saber Online"), textos(destaques, R.id.txtNome));
        assertEquals(Arrays.asList("Livraria Saber Online", "Moda Express"), textos(lojas, R.id.txtNome));

        filtrar(home, R.id.botoesFiltrosFisica, Arrays.asList("Pizzaria Bella Massa", "Farmácia Vida", "Posto Avenida"));
        assertEquals("0.5 Km", ((TextView) linha(lojas, R.id.txtNome, "Farmácia Vida").findViewById(R.id.txtDistancia)).getText().toString());
        // Nearest: within 10 km of the member, the nearest first.
        filtrar(home, R.id.botoesFiltrosMaisProx, Arrays.asList("Pizzaria Bella Massa", "Farmácia Vida"));
        filtrar(home, R.id.botoesFiltrosRecentes, Arrays.asList("Moda Express", "Livraria Saber Online", "Posto Avenida"));
        filtrar(home, R.id.botoesFiltrosOnline, Arrays.asList("Livraria Saber Online", "Moda Express"));

        android.widget.SearchView busca = home.findViewById(R.id.buscaLojasFiltro);
        // The query is set without submitting and the list is read at once with no wait, so the
        // filtering must take effect on the text change itself.
        busca.setQuery("Moda", false);
        assertEquals(Arrays.asList("Moda Express"), textos(lojas, R.id.txtNome));

        linha(lojas, R.id.txtNome, "Moda Express").performClick();
        Intent loja = proxima(home, MeusCuponsLecuponActivity.class);
        // The store's id and name reach the coupon screen as string extras.
        assertEquals("105", loja.getStringExtra("idOrganizacao"));
        assertEquals("Moda Express", loja.getStringExtra("nome"));
    }

    private MeusCuponsLecuponActivity abrirLoja(String nome, int filtro, List<String> lista) {
        PrincipalLecuponActivity home = abrirClube();
        filtrar(home, filtro, lista);
        linha(home.findViewById(R.id.recyclerViewDemaisLojas), R.id.txtNome, nome).performClick();
        // The coupon screen is built from the intent the home screen started, so it receives the
        // same idOrganizacao and nome.
        return abrir(MeusCuponsLecuponActivity.class, proxima(home, MeusCuponsLecuponActivity.class));
    }

    private MeusCuponsLecuponActivity abrirPizzaria() {
        // The nearest filter puts the pizzeria in the list. Its physical coupon list counts as
        // ready once it has two rows.
        MeusCuponsLecuponActivity loja = abrirLoja("Pizzaria Bella Massa", R.id.botoesFiltrosMaisProx,
                Arrays.asList("Pizzaria Bella Massa", "Farmácia Vida"));
        RecyclerView cupons = loja.findViewById(R.id.recyclerViewCuponsfisicos);
        esperar(() -> cupons.getAdapter() != null && cupons.getAdapter().getItemCount() == 2);
        return loja;
    }

    @Test
    public void lojaMostraOsCuponsDaFilialEscolhidaEOCupomPadraoPedeOCpf() {
        MeusCuponsLecuponActivity loja = abrirPizzaria();
        TextView endereco = loja.findViewById(R.id.txtLocalizacao);
        assertEquals("Rua Silva Paulet, 1200 - Aldeota, Fortaleza - CE", endereco.getText().toString());
        RecyclerView cupons = loja.findViewById(R.id.recyclerViewCuponsfisicos);
        assertEquals(Arrays.asList("15% OFF", "10% OFF"), textos(cupons, R.id.txtDesconto));

        // The branch picker: Meireles has only the 10% coupon.
        loja.findViewById(R.id.imagemEnderecos).performClick();
        // Idling the main looper runs the work the click posted, so the branch list is filled
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView filiais = loja.findViewById(R.id.recyclerViewFiliais);
        assertEquals(Arrays.asList("Bella Massa Aldeota", "Bella Massa Meireles"), textos(filiais, R.id.txtNomeBranches));
        linha(filiais, R.id.txtNomeBranches, "Bella Massa Meireles").performClick();
        // Choosing a branch reloads the coupons. The wait ends when one coupon remains, and the
        // address line switches to that branch.
        esperar(() -> cupons.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("10% OFF"), textos(cupons, R.id.txtDesconto));
        assertEquals("Av. Beira Mar, 3000 - Meireles, Fortaleza - CE", endereco.getText().toString());

        linha(cupons, R.id.txtDesconto, "10% OFF").performClick();
        // A plain coupon opens the default success screen, which shows the coupon title and the
        // store name.
        SucessoPadraoLecuponActivity padrao = abrir(SucessoPadraoLecuponActivity.class, proxima(loja, SucessoPadraoLecuponActivity.class));
        assertEquals("10% OFF", ((TextView) padrao.findViewById(R.id.txtCupomNumber)).getText().toString());
        assertEquals("Loja: Pizzaria Bella Massa", ((TextView) padrao.findViewById(R.id.txtdetalhesNomeDefault)).getText().toString());
    }

    private DetalhesCuponsLecuponActivity abrirCupom(MeusCuponsLecuponActivity loja, int lista, String titulo) {
        RecyclerView cupons = loja.findViewById(lista);
        // Waits for coupons, clicks the one with this title and opens the detail screen from the
        // started intent. It then waits until the code button has text, the sign its data has
        // loaded.
        esperar(() -> cupons.getAdapter() != null && cupons.getAdapter().getItemCount() > 0);
        linha(cupons, R.id.txtDesconto, titulo).performClick();
        DetalhesCuponsLecuponActivity detalhes = abrir(DetalhesCuponsLecuponActivity.class, proxima(loja, DetalhesCuponsLecuponActivity.class));
        TextView botao = detalhes.findViewById(R.id.btnCodigo);
        esperar(() -> botao.getText().length() > 0);
        return detalhes;
    }

    @Test
    public void cupomDeLinkCopiaOCodigoEAbreAPaginaDeAtivacao() {
        MeusCuponsLecuponActivity loja = abrirLoja("Livraria Saber Online", R.id.botoesFiltrosOnline,
                Arrays.asList("Livraria Saber Online", "Moda Express"));
        DetalhesCuponsLecuponActivity detalhes = abrirCupom(loja, R.id.recyclerViewCupons, "20% OFF");
        assertEquals("Válido para compras no site.", ((TextView) detalhes.findViewById(R.id.txtTextoRegras)).getText().toString());
        TextView botao = detalhes.findViewById(R.id.btnCodigo);
        assertEquals("Copiar o Código e ir pra loja", botao.getText().toString());

        // One click both copies the code to the clipboard and starts the web success screen, which
        // loads the coupon's activation page from the local server.
        botao.performClick();
        assertEquals("SABER20", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        SucessoViewWebLecuponActivity sucesso = abrir(SucessoViewWebLecuponActivity.class, proxima(detalhes, SucessoViewWebLecuponActivity.class));
        assertEquals("SABER20", ((TextView) sucesso.findViewById(R.id.btnCodigo)).getText().toString());
        WebView web = sucesso.findViewById(R.id.webAtivacao);
        assertEquals("http://127.0.0.1:8089/lecupon/ativar/1021", shadowOf(web).getLastLoadedUrl());
    }

    private static String qrCode(String texto) throws Exception {
        // ZXing builds a 240 by 240 module matrix, read as matriz.get(column, row). Each set
        // module becomes a black pixel and each clear one white, 57,600 pixels in all.
        BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage imagem = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                imagem.setRGB(x, y, matriz.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The PNG goes to a temp file that is deleted when the JVM exits. Its absolute path is the
        // value lerQrCode stores in the camera property.
        File arquivo = File.createTempFile("lecupon-qr", ".png");
        arquivo.deleteOnExit();
        ImageIO.write(imagem, "png", arquivo);
        return arquivo.getAbsolutePath();
    }

    private DetalhesCuponsLecuponActivity lerQrCode(String texto) throws Exception {
        // Camera permission and the image path are set before the detail screen opens. Clicking
        // the code button afterwards starts the scan.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty(CameraSource.PROPRIEDADE_IMAGENS, qrCode(texto));
        DetalhesCuponsLecuponActivity detalhes = abrirCupom(abrirPizzaria(), R.id.recyclerViewCuponsfisicos, "15% OFF");
        assertEquals("Aberto de 18:00 as 23:00", ((TextView) detalhes.findViewById(R.id.txt_horario)).getText().toString());
        detalhes.findViewById(R.id.btnCodigo).performClick();
        return detalhes;
    }

    /**
     * NATIVE graphics mode makes Robolectric bitmaps hold real pixels, which reading the QR image
     * depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cupomDeQrCodeEResgatadoPelaCameraComOCodigoDoPedido() throws Exception {
        DetalhesCuponsLecuponActivity detalhes = lerQrCode("BELLAMASSA-7731");
        // The scan and the order request run asynchronously. Peeking leaves the started intent in
        // the queue so proxima can still take it.
        esperar(() -> shadowOf(detalhes).peekNextStartedActivity() != null);
        SucessoViewWebLecuponActivity sucesso = abrir(SucessoViewWebLecuponActivity.class, proxima(detalhes, SucessoViewWebLecuponActivity.class));

        // The server's order list is read straight from its data: exactly one order, for this CPF
        // and coupon 1011.
        JsonArray pedidos = servidor.dados("lecupon").getAsJsonObject().getAsJsonArray("pedidos");
        assertEquals(1, pedidos.size());
        assertEquals("52998224725", pedidos.get(0).getAsJsonObject().get("uid").getAsString());
        assertEquals("1011", pedidos.get(0).getAsJsonObject().get("coupon_id").getAsString());
        assertEquals("CUPOM ATIVADO COM SUCESSO!", ((TextView) sucesso.findViewById(R.id.txtQRCodeSucesso)).getText().toString());
        assertEquals("Cupom código: 5001", ((TextView) sucesso.findViewById(R.id.txtdetalheNumber)).getText().toString());
        assertEquals("LC1011-5001", ((TextView) sucesso.findViewById(R.id.txtdetalhesCupomNumber)).getText().toString());

        // "Finalizar" goes back to the club's home, which needs its configuration.
        sucesso.findViewById(R.id.buttonFinalizar).performClick();
        // The home intent must carry a configuration with the same CPF, or the club's home could
        // not authenticate again.
        Intent home = proxima(sucesso, PrincipalLecuponActivity.class);
        assertEquals("52998224725", ((ConfiguracoesLecuponDto) home.getSerializableExtra("Configuracoes")).getCpf());
    }

    /**
     * A code that does not belong to the store is refused with a toast, starts no screen and
     * creates no order. A coupon with a short list of working days still shows its layout and an
     * alert.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeDeOutraLojaOuCupomSemDiaDisponivelNaoResgatam() throws Exception {
        DetalhesCuponsLecuponActivity detalhes = lerQrCode("OUTRA-LOJA");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Chave de confirmação inválida"));
        assertNull(shadowOf(detalhes).getNextStartedActivity());
        assertEquals(0, servidor.dados("lecupon").getAsJsonObject().getAsJsonArray("pedidos").size());

        MeusCuponsLecuponActivity posto = abrirLoja("Posto Avenida", R.id.botoesFiltrosFisica,
                Arrays.asList("Pizzaria Bella Massa", "Farmácia Vida", "Posto Avenida"));
        // This store has no online coupons, so its online button is hidden.
        assertEquals(View.GONE, posto.findViewById(R.id.btnOnline).getVisibility());
        // The server lists five working days, not seven: the coupon's layout is still set up.
        for (JsonElement organizacao : servidor.dados("lecupon").getAsJsonObject().getAsJsonArray("organizacoes")) {
            for (JsonElement cupom : organizacao.getAsJsonObject().getAsJsonArray("coupons")) {
                if (cupom.getAsJsonObject().get("id").getAsString().equals("1041")) {
                    JsonArray dias = cupom.getAsJsonObject().getAsJsonArray("working_days");
                    // Trims coupon 1041's working_days in the server data by removing index 5
                    // until five entries remain; with seven entries, index 5 is removed twice. It
                    // runs before the coupon is opened so the detail screen receives the trimmed
                    // list.
                    while (dias.size() > 5) {
                        dias.remove(5);
                    }
                }
            }
        }
        DetalhesCuponsLecuponActivity semDia = abrirCupom(posto, R.id.recyclerViewCuponsfisicos, "R$ 0,20 OFF");
        semDia.findViewById(R.id.btnCodigo).performClick();
        // The click shows an alert instead of redeeming, and the coupon layout stays visible.
        AlertDialog alerta = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alerta.isShowing());
        assertEquals(View.VISIBLE, semDia.findViewById(R.id.constraintLay).getVisibility());
    }
}

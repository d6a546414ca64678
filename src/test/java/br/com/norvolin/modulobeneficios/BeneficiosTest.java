/*
 * Tests the benefits module against the test server without the member login helpers: only a login
 * CPF is stored in Globals. The list screen loads the benefits and opens the details for a tapped
 * row. Details show the benefit's map marker, and a changed rating is confirmed and stored on the
 * server. A benefit without coordinates hides its map, route and address. The coupon reader
 * decodes a generated QR code image handed over through a system property.
 */
package br.com.norvolin.modulobeneficios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity;
import br.com.norvolin.modulobeneficios.controllers.DetalhesBeneficioActivity;
import br.com.norvolin.modulobeneficios.controllers.LeituraQRCodeBeneficioActivity;

public class BeneficiosTest extends TesteComServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the list (as Controlador does, no extras), waits for the server's list, taps row n. */
    private Intent abrirBeneficio(int linha) {
        // The list screen reads the stored login before requesting the benefits.
        new Globals(app).gravarLogin("12345678909");
        BeneficiosActivity lista = Robolectric.buildActivity(BeneficiosActivity.class, new Intent(app, BeneficiosActivity.class)).setup().get();
        RecyclerView recycler = lista.findViewById(R.id.recyclerBeneficios);
        // Waits both for the server's rows and for the holder of the wanted row, which exists only
        // after layout.
        esperar(() -> recycler.getAdapter().getItemCount() > 0 && recycler.findViewHolderForAdapterPosition(linha) != null);
        recycler.findViewHolderForAdapterPosition(linha).itemView.performClick();
        return shadowOf(lista).getNextStartedActivity();
    }

    /** Without the location permission, which the benefit's marker does not need. */
    private DetalhesBeneficioActivity detalhes(Intent intent) {
        DetalhesBeneficioActivity tela = Robolectric.buildActivity(DetalhesBeneficioActivity.class, intent).setup().get();
        // Lets the helper's wait run once with a condition that already holds, before the screen
        // is returned.
        esperar(() -> true);
        return tela;
    }

    @Test
    public void listaMostraOsBeneficiosDaAssociacaoEAbreODetalhe() {
        new Globals(app).gravarLogin("12345678909");
        BeneficiosActivity lista = Robolectric.buildActivity(BeneficiosActivity.class, new Intent(app, BeneficiosActivity.class)).setup().get();
        RecyclerView recycler = lista.findViewById(R.id.recyclerBeneficios);
        // Three benefits are expected, and row 1's holder must exist before its title is read.
        esperar(() -> recycler.getAdapter().getItemCount() == 3 && recycler.findViewHolderForAdapterPosition(1) != null);
        AppCompatTextView titulo = recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.labelTituloBeneficio);
        assertEquals("Lavagem completa por R$ 30", titulo.getText().toString());
        // The server log records each request as a method and path string.
        assertTrue(servidor.registro().contains("POST /sga/Beneficio/consultarBeneficios"));

        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent aberto = shadowOf(lista).getNextStartedActivity();
        assertEquals(DetalhesBeneficioActivity.class.getName(), aberto.getComponent().getClassName());
        assertTrue(aberto.getStringExtra("Beneficio").contains("Lava Jato Brilho"));
        // The details intent carries the location points as a string array; index 2 holds a
        // coordinate.
        assertEquals("-3.729", aberto.getStringArrayExtra("PontosLocalizacao")[2]);
    }

    @Test
    public void detalheMostraOBeneficioNoMapaEAAvaliacaoChegaAoServidor() {
        DetalhesBeneficioActivity tela = detalhes(abrirBeneficio(0));
        assertEquals("Auto Center Fortaleza", ((AppCompatTextView) tela.findViewById(R.id.labelEmpresa)).getText().toString());
        assertEquals(4.5f, ((AppCompatRatingBar) tela.findViewById(R.id.avaliacaoBeneficio)).getRating(), 0.01f);
        // One marker is placed, at the benefit's latitude.
        List<Marker> marcadores = ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mMapBeneficio)).getMapa().getMarcadores();
        assertEquals(1, marcadores.size());
        assertEquals(-3.7327, marcadores.get(0).getPosition().latitude, 1e-6);

        ((AppCompatRatingBar) tela.findViewById(R.id.avaliacaoBeneficio)).setRating(2f);
        AlertDialog dialogo = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "Avaliação cadastrada com sucesso.".equals(ShadowToast.getTextOfLatestToast()));
        JsonElement guardada = null;
        // Scans every stored rating for benefit 1 and this CPF; the last match wins, and no match
        // leaves null.
        for (JsonElement a : servidor.dados("beneficios").getAsJsonObject().getAsJsonArray("AvaliacoesBeneficios")) {
            JsonObject avaliacao = a.getAsJsonObject();
            if (avaliacao.get("IdBeneficio").getAsInt() == 1 && avaliacao.get("CpfAssociado").getAsString().equals("12345678909")) {
                guardada = avaliacao.get("AvaliacaoUsuario");
            }
        }
        assertEquals(2, guardada.getAsInt());
    }

    @Test
    public void beneficioSemCoordenadasEscondeMapaRotaEEndereco() {
        // The benefit at row 2 has no coordinates.
        DetalhesBeneficioActivity tela = detalhes(abrirBeneficio(2));
        assertEquals(View.GONE, tela.findViewById(R.id.layoutMapaBeneficio).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btnComoChegarBeneficio).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.enderecoBeneficios).getVisibility());
    }

    @Test
    public void leituraDoQRCodeDoCupomPelaCamera() throws Exception {
        // The text is encoded as a 240x240 QR matrix and copied pixel by pixel into a bitmap:
        // black for set modules, white otherwise.
        BitMatrix matriz = new QRCodeWriter().encode("CUPOM-AUTO-10", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap imagem = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                imagem.setPixel(x, y, matriz.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File arquivo = File.createTempFile("beneficios-qr", ".png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        // The image path is handed over through the camera.imagens system property. The finally
        // block clears it and deletes the file so later tests don't see it.
        System.setProperty("camera.imagens", arquivo.getAbsolutePath());
        try {
            DetalhesBeneficioActivity detalhe = detalhes(abrirBeneficio(0));
            detalhe.findViewById(R.id.botaoUtilizarCupom).performClick();
            Intent leitura = shadowOf(detalhe).getNextStartedActivity();
            assertEquals(LeituraQRCodeBeneficioActivity.class.getName(), leitura.getComponent().getClassName());

            // Camera permission is granted only here, just before the reader screen is built.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            LeituraQRCodeBeneficioActivity tela = Robolectric.buildActivity(LeituraQRCodeBeneficioActivity.class, leitura).setup().get();
            // No real surface is created in Robolectric, so surfaceCreated is called by hand on
            // every callback of the fake holder.
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) tela.findViewById(R.id.surfaceCameraQRCode)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            AppCompatTextView resultado = tela.findViewById(R.id.txtResultadoQRCode);
            // The reader shows the decoded text prefixed with its label once it reads the image.
            esperar(() -> resultado.getText().toString().equals("Cupom lido: CUPOM-AUTO-10"));
        } finally {
            System.clearProperty("camera.imagens");
            arquivo.delete();
        }
    }
}

/*
 * Tests the member's own-data screen after a login with camera and storage permissions. The
 * @Before method opens the screen afresh for each test. The save button first switches the form
 * into edit mode, where a proof picture must be picked from the gallery before saving is allowed.
 * Saving, avatar upload and CEP search are then checked against the server's stored data and
 * Globals. The last two tests open the vehicle details screen and check the re-inspection and
 * assistance launches.
 */
package br.com.norvolin.moduloassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociado.controllers.DadosAssociadoActivity;
import br.com.norvolin.moduloassociado.controllers.DetalhesVeiculoActivity;
import br.com.norvolin.modulofinanceiro.controller.revistoria.RevistoriaActivity;

/** "Meus Dados" (opened from the home screen with no extras) and the vehicle's details. */
public class DadosAssociadoTest extends TesteComAssociado {

    private DadosAssociadoActivity tela;

    @Before
    public void abrirMeusDados() {
        entrar("52998224725", "senha123");
        // Granted before the screen is built, so its image flows run with these permissions
        // already held.
        shadowOf((Application) contexto).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        tela = Robolectric.buildActivity(DadosAssociadoActivity.class).setup().get();
    }

    /**
     * The nested Associado object of the first member record, the part the edits and the avatar
     * URL change.
     */
    private JsonObject associadoNoServidor() {
        return servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados").get(0)
                .getAsJsonObject().getAsJsonObject("Associado");
    }

    private void digitar(int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    /** Picks "Abrir galeria" in the screen's dialog and answers the picker with a picture file. */
    private void escolherDaGaleria() throws Exception {
        // performItemClick with a null view and id 0 fires the dialog's item listener for position
        // 0.
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        opcoes.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        // A real 64x48 PNG is written so the screen gets a decodable picture; the temp file is
        // removed when the JVM exits.
        File foto = File.createTempFile("dadosassociado-foto", ".png");
        foto.deleteOnExit();
        try (FileOutputStream saida = new FileOutputStream(foto)) {
            Bitmap imagem = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            imagem.eraseColor(0xFF3366CC);
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        // receiveResult replays the picker result against the original request intent, reaching
        // the screen's result handler.
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
    }

    @Test
    public void mostraOsDadosEAlteracaoChegaAoServidorEVoltaNaReleitura() throws Exception {
        // The name is shown with a trailing space, the CPF in dotted format, and the mobile as
        // (DDD)number.
        assertEquals("Maria Souza ", ((TextView) tela.findViewById(R.id.txtDadosNomeAssociado)).getText().toString());
        assertEquals("529.982.247-25", ((TextView) tela.findViewById(R.id.txtDadosCPFAssociado)).getText().toString());
        assertEquals("(85)98888-7777", ((TextView) tela.findViewById(R.id.eTxtDDDCelular)).getText().toString());

        View salvar = tela.findViewById(R.id.botaoSolicitarCorrecao);
        // The first click enters edit mode. Fields become enabled, and the same button stays
        // unclickable until a proof picture is chosen.
        salvar.performClick();
        assertTrue(tela.findViewById(R.id.eTxtRuaAssociado).isEnabled());
        assertFalse(salvar.isClickable());
        tela.findViewById(R.id.registra_imagens_adiciona_imagem_auto_cadastro_fab).performClick();
        escolherDaGaleria();
        assertTrue(salvar.isClickable());

        // An empty email is refused by the screen before anything is sent.
        digitar(R.id.eTxtDadosEmail, "");
        salvar.performClick();
        assertEquals("Favor preencher o campo email!", ShadowToast.getTextOfLatestToast());

        digitar(R.id.eTxtDadosEmail, "maria.souza@exemplo.com.br");
        digitar(R.id.eTxtRuaNumeroAssociado, "455");
        // The mobile is typed with area code 85; the server stores only the nine-digit number.
        digitar(R.id.eTxtDDDCelular, "85977776666");
        salvar.performClick();
        // This toast appears only after the save and the re-read are both done, so waiting on it
        // covers both.
        esperar(() -> "Busca dos dados no sistema com sucesso!".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject noServidor = associadoNoServidor();
        assertEquals("maria.souza@exemplo.com.br", noServidor.get("Email").getAsString());
        assertEquals("977776666", noServidor.get("Telefone_celular").getAsString());
        // The proof picture is kept on the member record itself, not inside its Associado object.
        assertFalse(servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados").get(0)
                .getAsJsonObject().get("ComprovanteResidencia").getAsString().isEmpty());
        // Globals holds the re-read member, so the new house number and email are visible there.
        ClasseAssociado relido = new Globals(contexto).consultarDadosUsuario();
        assertEquals("455", relido.getNumero());
        assertEquals("maria.souza@exemplo.com.br", relido.getEmail());
        // After saving, the form leaves edit mode and the change-password button is shown again.
        assertFalse(tela.findViewById(R.id.eTxtRuaAssociado).isEnabled());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.botaoAlterarSenha).getVisibility());
    }

    @Test
    public void avatarChegaAoServidorMesmoDepoisDeUmComprovanteEscolhido() throws Exception {
        // An edit with a proof picked, left without saving.
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        // Pressing back with a pending edit shows a confirmation; its positive button discards the
        // edit and the picked proof.
        tela.findViewById(R.id.registra_imagens_adiciona_imagem_auto_cadastro_fab).performClick();
        escolherDaGaleria();
        tela.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The avatar button uses the same picker dialog, and its upload must still reach the
        // server after the discarded proof.
        tela.findViewById(R.id.btnEditAvatar).performClick();
        escolherDaGaleria();
        esperar(() -> !associadoNoServidor().get("UrlAvatar").getAsString().isEmpty());
        String url = associadoNoServidor().get("UrlAvatar").getAsString();
        // The avatar address starts with the member's CPF followed by a dash.
        assertTrue(url.startsWith("http://127.0.0.1:8089/sga/Associado/avatar/52998224725-"));
        // The URL in Globals may carry quotes, which are stripped before the compare.
        esperar(() -> url.equals(new Globals(contexto).consultarDadosUsuario().getUrlAvatar().replace("\"", "")));
    }

    @Test
    public void avatarRecusadoMostraOErroDoServidor() throws Exception {
        // The password was changed elsewhere since the login.
        servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados").get(0).getAsJsonObject().addProperty("Senha", "outra123");
        // Globals still holds the login's password while the server now expects another, so the
        // upload gets the login-failure answer.
        tela.findViewById(R.id.btnEditAvatar).performClick();
        escolherDaGaleria();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login ou senha inválido ou sem permissão.", ShadowToast.getTextOfLatestToast());
        // The progress indicator is hidden again after the error.
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.progress_associado).getVisibility());
    }

    @Test
    public void cepPreencheOEnderecoERecusaFormatoErrado() {
        tela.findViewById(R.id.botaoSolicitarCorrecao).performClick();
        View pesquisar = tela.findViewById(R.id.btnPesquisarCep);
        assertEquals(View.VISIBLE, pesquisar.getVisibility());
        // Seven digits without the dash are refused on the spot; the nine-character form below is
        // accepted.
        digitar(R.id.eTxtCEPAssociado, "6016512");
        pesquisar.performClick();
        assertEquals("Formato do Cep errado!", ShadowToast.getTextOfLatestToast());

        digitar(R.id.eTxtCEPAssociado, "60165-121");
        pesquisar.performClick();
        // The success toast appears only after the lookup answer fills the address fields.
        esperar(() -> "Endereço preenchido com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Avenida Beira Mar", ((TextView) tela.findViewById(R.id.eTxtRuaAssociado)).getText().toString());
        assertEquals("Meireles", ((TextView) tela.findViewById(R.id.eTxtBairroAssociado)).getText().toString());
        assertEquals("Fortaleza", ((TextView) tela.findViewById(R.id.eTxtCidadeAssociado)).getText().toString());
    }

    /**
     * Builds the details screen for the stored vehicle at the given index, passed as a JSON string
     * extra.
     */
    private DetalhesVeiculoActivity abrirVeiculo(int indice) {
        ClasseVeiculo veiculo = new Globals(contexto).consultarDadosUsuario().getListaVeiculos().get(indice);
        Intent intent = new Intent(contexto, DetalhesVeiculoActivity.class).putExtra("veiculo", gson.toJson(veiculo));
        return Robolectric.buildActivity(DetalhesVeiculoActivity.class, intent).setup().get();
    }

    @Test
    public void veiculoAbreRevistoriaQuandoOServidorPermiteEAAssistenciaConfigurada() {
        DetalhesVeiculoActivity detalhes = abrirVeiculo(0);
        assertEquals("ABC1D23", ((TextView) detalhes.findViewById(R.id.txtPlacaVeiculo)).getText().toString());
        assertEquals("2021", ((TextView) detalhes.findViewById(R.id.txtAnoModeloVeiculo)).getText().toString());
        assertEquals("2020", ((TextView) detalhes.findViewById(R.id.txtAnoFabricacaoVeiculo)).getText().toString());
        View revistoria = detalhes.findViewById(R.id.botaoRefazerVistoria);
        // The re-inspection button becomes visible only after the server allows it, so the wait is
        // on its visibility.
        esperar(() -> revistoria.getVisibility() == View.VISIBLE);
        revistoria.performClick();
        Intent paraRevistoria = shadowOf(detalhes).getNextStartedActivity();
        assertEquals(RevistoriaActivity.class.getName(), paraRevistoria.getComponent().getClassName());
        // The re-inspection screen receives the vehicle as a Serializable under the Veiculo key,
        // unlike the JSON string passed in.
        assertEquals("ABC1D23", ((ClasseVeiculo) paraRevistoria.getSerializableExtra("Veiculo")).getPlaca());

        detalhes.findViewById(R.id.botaoSolicitarAssistencia).performClick();
        Intent assistencia = shadowOf(detalhes).getNextStartedActivity();
        // The assistance activity is checked by class-name string, together with its configuration
        // extra.
        assertEquals("br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity", assistencia.getComponent().getClassName());
        assertTrue(assistencia.hasExtra("ConfiguracaoAssistencia"));
    }

    @Test
    public void veiculoInadimplenteNaoMostraARevistoria() {
        DetalhesVeiculoActivity detalhes = abrirVeiculo(1);
        // Idling the main looper runs the pending work. The button stays GONE, and the server log
        // shows no re-inspection request for the vehicle at index 1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, detalhes.findViewById(R.id.botaoRefazerVistoria).getVisibility());
        assertFalse(servidor.registro().toString().contains("Revistoria"));
    }
}

/*
 * Drives the MCK assistance flow against the test server: vehicle list, contact, origin and
 * destination, the opened request's complement with its cause checklist, and the history. Before
 * each test the association and a device token are stored, and the configuration is built from
 * stored user data and string resources. Fine location is also granted. Screens are opened from
 * captured Intents by copying their extras into a fresh Intent. The main looper is idled after
 * each setup and before lists are touched, so posted work has run. Tests check the JSON the server
 * stored, row backgrounds, refusals and the empty history toast.
 */
package br.com.norvolin.moduloassistenciamck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.GeocoderFalso;
import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassistenciamck.controller.HistoricoMckActivity;
import br.com.norvolin.moduloassistenciamck.controller.InformacaoComplementoMckActivity;
import br.com.norvolin.moduloassistenciamck.controller.InformacoesMckActivity;
import br.com.norvolin.moduloassistenciamck.controller.LocalizacaoMckActivity;
import br.com.norvolin.moduloassistenciamck.controller.PrincipalMckActivity;
import br.com.norvolin.moduloassistenciamck.dto.ConfiguracaoMck;

@Config(shadows = GeocoderFalso.class)
public class AssistenciaMckTest extends TesteComServidor {

    private final Context contexto = RuntimeEnvironment.getApplication();
    private ConfiguracaoMck configuracao;

    @Before
    public void entrarComoMaria() {
        entrarComo("52998224725");
        Globals globals = new Globals(contexto);
        globals.gravarDadosAssociacao(new Gson().fromJson(servidor.dados("associacao").getAsJsonObject()
                .getAsJsonArray("Associacoes").get(0), ClasseAssociacao.class));
        // The token is written here and read back for the configuration a few lines below.
        globals.gravarDeviceToken("token-aparelho");
        // As Controlador.moduloAssistencia() builds it for MODULOS_EXTERNOS[0] = "MCK".
        configuracao = new ConfiguracaoMck();
        configuracao.setTokenDevice(globals.consultarDeviceToken());
        configuracao.setTelefoneAssistencia1(globals.consultarDadosAssociacao().getTelefoneAssistencia());
        configuracao.setLinkAssistencia24Horas(contexto.getString(R.string.ASSISTENCIA_MCK_LINK));
        configuracao.setTokenAssistencia(contexto.getString(R.string.ASSISTENCIA_MCK_TOKEN));
        configuracao.setCnpjAssociacao(contexto.getString(R.string.ASSISTENCIA_MCK_CNPJ));
        // User data and vehicle list come from what entrarComo left in Globals.
        configuracao.setDadosAssociado(globals.consultarDadosUsuario());
        configuracao.setListaVeiculos(globals.consultarDadosUsuario().getListaVeiculos());
        // Granted once per test, before any location screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** From the vehicle list to the request that the server opens; the intent for its complement. */
    private Intent ateOComplemento() {
        // The vehicle list takes the configuration under "ConfiguracaoModulo"; the screens opened
        // directly later use "configuracao".
        Intent paraInformacoes = tocarPrimeiraLinha(abrir(PrincipalMckActivity.class,
                new Intent().putExtra("ConfiguracaoModulo", configuracao)), R.id.recycle_fragmento_lista_veiculos);
        assertEquals("ABC1D23", paraInformacoes.getStringExtra("placa"));

        InformacoesMckActivity informacoes = abrir(InformacoesMckActivity.class, paraInformacoes);
        assertEquals("(85)98888-7777", ((EditText) informacoes.findViewById(R.id.editeTelefone)).getText().toString());
        informacoes.findViewById(R.id.btn3_proxima_etapa).performClick();
        Intent paraLocalizacao = shadowOf(informacoes).getNextStartedActivity();

        LocalizacaoMckActivity localizacao = abrir(LocalizacaoMckActivity.class, paraLocalizacao);
        // pedirAtendimento returns null when the server refuses, so a non-null Intent means a
        // request was opened.
        Intent paraComplemento = pedirAtendimento(localizacao);
        assertNotNull(paraComplemento);
        return paraComplemento;
    }

    @Test
    public void chamadoVaiDaEscolhaDoVeiculoAoComplementoEApareceNoHistorico() {
        Intent paraComplemento = ateOComplemento();
        // The protocol the server assigned; it is later compared with the stored record and the
        // history row.
        String protocolo = paraComplemento.getStringExtra("protocolo");

        InformacaoComplementoMckActivity complemento = abrir(InformacaoComplementoMckActivity.class, paraComplemento);
        ((Spinner) complemento.findViewById(R.id.spinnerCausas)).setSelection(1);
        ocioso();
        // The cause "Pane mecânica" asks two questions: a choice, then an open one.
        View checklist = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.botaoProximaPergunta).getRootView();
        ((Spinner) checklist.findViewById(R.id.spinnerRespostaBoleana)).setSelection(1);
        // The selection reaches its listener only when the looper runs.
        ocioso();
        View proxima = checklist.findViewById(R.id.botaoProximaPergunta);
        proxima.performClick();
        ocioso();
        assertEquals("Descreva o problema", ((TextView) checklist.findViewById(R.id.txtPergunta)).getText().toString());
        // After the first answer the open question is shown, and the same button stays visible for
        // it.
        assertEquals(View.VISIBLE, proxima.getVisibility());
        ((EditText) checklist.findViewById(R.id.editRespostaDescritiva)).setText("Motor não pega");
        // This second click answers the last question, closing the checklist.
        proxima.performClick();
        ((EditText) complemento.findViewById(R.id.editarQuantidadeConfirmacao)).setText("2");
        complemento.findViewById(R.id.botaoEnviaComplementoAssitencia).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "Solicitação enviada. Aguarde o contato da Assistência!".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject guardado = servidor.dados("mck").getAsJsonObject().getAsJsonArray("Atendimentos").get(0).getAsJsonObject();
        assertEquals(protocolo, guardado.get("protocolo").getAsString());
        JsonObject enviado = guardado.getAsJsonObject("complemento");
        // Cause position 1 is stored as causaId 1; in the next test position 3 gives 3.
        assertEquals(1, enviado.get("causaId").getAsInt());
        assertEquals(2, enviado.get("quantidadePessoaNoVeiculo").getAsInt());
        JsonArray respostas = enviado.getAsJsonArray("respostas");
        assertEquals("SIM", respostas.get(0).getAsJsonObject().get("resposta").getAsString());
        assertEquals("Motor não pega", respostas.get(1).getAsJsonObject().get("resposta").getAsString());
        assertEquals("Avenida Beira Mar", enviado.getAsJsonObject("destino").get("endereco").getAsString());

        HistoricoMckActivity historico = abrir(HistoricoMckActivity.class, new Intent().putExtra("configuracao", configuracao));
        tocarPrimeiraLinha(historico, R.id.recycleViewVeiculos);
        RecyclerView atendimentos = historico.findViewById(R.id.recycleViewAtendimento);
        // The adapter is set only after the server replies; the idle then binds its rows.
        esperar(() -> atendimentos.getAdapter() != null);
        ocioso();
        assertEquals(1, atendimentos.getAdapter().getItemCount());
        TextView linha = atendimentos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtProtocolo);
        assertEquals("Protocolo: " + protocolo, linha.getText().toString());
    }

    /** The answers of "Pneu furado" stay behind when the member changes to "Pane seca", which asks nothing. */
    @Test
    public void trocaDeCausaNaoLevaAsRespostasDaAnterior() {
        InformacaoComplementoMckActivity complemento = abrir(InformacaoComplementoMckActivity.class, ateOComplemento());
        ((Spinner) complemento.findViewById(R.id.spinnerCausas)).setSelection(2);
        ocioso();
        View checklist = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.botaoProximaPergunta).getRootView();
        ((Spinner) checklist.findViewById(R.id.spinnerRespostaBoleana)).setSelection(1);
        ocioso();
        checklist.findViewById(R.id.botaoProximaPergunta).performClick();
        ocioso();
        ((Spinner) complemento.findViewById(R.id.spinnerCausas)).setSelection(3);
        ocioso();
        ((EditText) complemento.findViewById(R.id.editarQuantidadeConfirmacao)).setText("1");
        complemento.findViewById(R.id.botaoEnviaComplementoAssitencia).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "Solicitação enviada. Aguarde o contato da Assistência!".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject enviado = servidor.dados("mck").getAsJsonObject().getAsJsonArray("Atendimentos").get(0).getAsJsonObject().getAsJsonObject("complemento");
        assertEquals(3, enviado.get("causaId").getAsInt());
        assertEquals(0, enviado.getAsJsonArray("respostas").size());
    }

    @Test
    public void segundoVeiculoTocadoLevaABordaDoPrimeiro() {
        PrincipalMckActivity principal = abrir(PrincipalMckActivity.class, new Intent().putExtra("ConfiguracaoModulo", configuracao));
        tocarPrimeiraLinha(principal, R.id.recycle_fragmento_lista_veiculos);
        RecyclerView veiculos = principal.findViewById(R.id.recycle_fragmento_lista_veiculos);
        // The first tap may rebind rows, so the list is laid out again before the second row is
        // taken.
        veiculos.measure(0, 0);
        veiculos.layout(0, 0, 1000, 2000);
        veiculos.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Laid out once more so the backgrounds read below come from the holders bound after the
        // second tap.
        veiculos.measure(0, 0);
        veiculos.layout(0, 0, 1000, 2000);
        // getCreatedFromResId gives the drawable resource a background was inflated from. The
        // first row must have the deselected border and the second the selected one.
        assertEquals(R.drawable.borda_arredondada_deselecionada, shadowOf(veiculos.findViewHolderForAdapterPosition(0).itemView.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.borda_arredondada_selecionada, shadowOf(veiculos.findViewHolderForAdapterPosition(1).itemView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void telefoneVazioNaoAvancaDaEtapaDeContato() {
        // Opens the contact step directly with the extras the vehicle list would pass.
        Intent intent = new Intent().putExtra("configuracao", configuracao).putExtra("placa", "ABC1D23")
                .putExtra("chassi", "9BD358A1NMYJ00001").putExtra("modelo", "Fiat Argo 1.0");
        InformacoesMckActivity informacoes = abrir(InformacoesMckActivity.class, intent);
        ((EditText) informacoes.findViewById(R.id.editeTelefone)).setText("");
        informacoes.findViewById(R.id.btn3_proxima_etapa).performClick();
        assertEquals("Campo telefone inválido", ShadowToast.getTextOfLatestToast());
        // An empty phone must not start the location screen.
        assertEquals(null, shadowOf(informacoes).getNextStartedActivity());
    }

    @Test
    public void veiculoForaDaAssistenciaEhRecusadoComAMensagemDoServidor() {
        // Plate and chassis unknown to the server, with contact extras filled so the request
        // reaches the server.
        Intent intent = new Intent().putExtra("configuracao", configuracao).putExtra("placa", "XYZ0000")
                .putExtra("chassi", "CHASSI-DESCONHECIDO").putExtra("modelo", "Outro")
                .putExtra("telefonelocal", "(85)98888-7777").putExtra("nomeLocal", "Maria Souza");
        LocalizacaoMckActivity localizacao = abrir(LocalizacaoMckActivity.class, intent);
        // A null Intent means no next screen started; the toast carries the server's message and
        // nothing is stored.
        assertEquals(null, pedirAtendimento(localizacao));
        assertEquals("Veículo não coberto pela assistência.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, servidor.dados("mck").getAsJsonObject().getAsJsonArray("Atendimentos").size());
    }

    @Test
    public void historicoDeVeiculoSemAtendimentosAvisa() {
        // The first vehicle has no calls in the server data, so the history answers with a toast
        // instead of a list.
        HistoricoMckActivity historico = abrir(HistoricoMckActivity.class, new Intent().putExtra("configuracao", configuracao));
        tocarPrimeiraLinha(historico, R.id.recycleViewVeiculos);
        esperar(() -> "Nenhum histórico encontrado.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types origin and destination, picks the geocoded places, confirms; the next Intent or null. */
    private Intent pedirAtendimento(LocalizacaoMckActivity localizacao) {
        // Lets the screen's startup work finish before the search boxes are used.
        ocioso();
        escolherEndereco(localizacao, R.id.txt_Localizacao_Origem, "Rua das Flores");
        escolherEndereco(localizacao, R.id.txt_Localizacao_Destino, "Avenida Beira Mar");
        localizacao.findViewById(R.id.btn4_proxima_etapa).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for either outcome: a started screen on success or a toast on refusal. The return
        // is null in the refusal case.
        esperar(() -> shadowOf(localizacao).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(localizacao).getNextStartedActivity();
    }

    private void escolherEndereco(Activity tela, int busca, String texto) {
        ((SearchView) tela.findViewById(busca)).setQuery(texto, true);
        // Taps the first geocoded row for the query just submitted.
        tocarPrimeiraLinha(tela, R.id.recylerEnderecos);
    }

    /**
     * Idles, lays out and taps row 0, then returns the next started Intent, or null when the tap
     * started nothing.
     */
    private Intent tocarPrimeiraLinha(Activity tela, int lista) {
        ocioso();
        RecyclerView recycler = tela.findViewById(lista);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(tela).getNextStartedActivity();
    }

    private <T extends Activity> T abrir(Class<T> classe, Intent extras) {
        // A new Intent with an explicit component receives only the extras of the given one, so
        // its action or component is ignored.
        Intent intent = new Intent(contexto, classe).putExtras(extras);
        T tela = Robolectric.buildActivity(classe, intent).setup().get();
        ocioso();
        return tela;
    }

    private static void ocioso() {
        // idle() runs the tasks already due on the paused main looper without moving the clock.
        // Delayed tasks stay queued, unlike escolher in the AID test, which advances 100 ms.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Drives the AID assistance flow against the test server. The steps are vehicle list, member
 * contact, product, reason and service, origin and destination, checklist, and confirmation.
 * Afterwards the saved request is read back from the server's "aid" data. No real navigation
 * happens: each screen is built from the Intent the previous one started, which is captured
 * through Robolectric shadows. Helpers lay out recycler lists so rows exist, wait for spinners and
 * server replies, and read a private field by reflection. Before each test the base class signs
 * in, the first association is stored, and the configuration is rebuilt from string resources.
 */
package br.com.norvolin.moduloassistenciaaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import br.com.norvolin.GeocoderFalso;
import br.com.norvolin.TesteComServidor;
import br.com.norvolin.controller.R;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassistenciaaid.controller.CheckListAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.ConfirmacaoAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.DadosAssociadoAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.HistoricoAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.LocalizacaoAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.ProdutoEventoServicoAidActivity;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;

@Config(shadows = GeocoderFalso.class)
public class AssistenciaAidTest extends TesteComServidor {

    private final Context contexto = RuntimeEnvironment.getApplication();
    private ClasseConfiguracaoAid configuracao;

    @Before
    public void entrarComoMaria() {
        entrarComo("52998224725");
        Globals globals = new Globals(contexto);
        globals.gravarDadosAssociacao(new Gson().fromJson(servidor.dados("associacao").getAsJsonObject()
                .getAsJsonArray("Associacoes").get(0), ClasseAssociacao.class));
        // As Controlador.moduloAssistencia() builds it for MODULOS_EXTERNOS[0] = "AID".
        configuracao = new ClasseConfiguracaoAid();
        // Link, intervener id and password come from string resources, the same values the server
        // side of the test accepts.
        configuracao.setLinkAssistencia24Horas(contexto.getString(R.string.ASSISTENCIA_AID_LINK));
        configuracao.setIdInterveniente(contexto.getString(R.string.ASSISTENCIA_AID_ID_INTERVENIENTE));
        configuracao.setSenhaAssociacao(contexto.getString(R.string.ASSISTENCIA_AID_SENHA));
        // This reads the association stored a few lines above, so the gravarDadosAssociacao call
        // must come first.
        configuracao.setTelefoneAssistencia1(globals.consultarDadosAssociacao().getTelefoneAssistencia());
    }

    /**
     * Sets the target class as the component of the given Intent, so an Intent captured from a
     * previous screen can be replayed as is. The passed Intent is modified in place.
     */
    private static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
        return Robolectric.buildActivity(classe, intent.setClass(RuntimeEnvironment.getApplication(), classe)).setup().get();
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * fails; every reflection error is rethrown unchecked to fail the test.
     */
    private static Object campo(Object objeto, String nome) {
        try {
            Field f = objeto.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return f.get(objeto);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. Without these two
     * calls findViewHolderForAdapterPosition returns null. The 1000 by 2000 box is enough for the
     * few rows the tests touch.
     */
    private static RecyclerView lista(Activity tela, int id) {
        RecyclerView lista = tela.findViewById(id);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        return lista;
    }

    private void escolher(Activity tela, int idSpinner, int posicao) {
        Spinner spinner = tela.findViewById(idSpinner);
        // Waits until the adapter holds more than posicao items; for posicao 1 that means at least
        // two entries.
        esperar(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > posicao);
        // Lets replies to earlier requests land first, so a list reloaded by a previous choice
        // does not replace this selection.
        assentar();
        spinner.setSelection(posicao);
        // The selection reaches the listener on the next layout pass (a frame later).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the answers of every request sent so far arrive (a choice may ask more than once). */
    private void assentar() {
        // The log size is read, then 300 ms pass, and the loop repeats while the size changed.
        // Example: a choice sends a request, growing the log from 3 to 4 entries, and the reply
        // sends another one, growing it to 5. The loop runs again until two reads agree.
        int antes;
        do {
            antes = servidor.registro().size();
            long fim = System.currentTimeMillis() + 300;
            esperar(() -> System.currentTimeMillis() > fim);
        } while (antes != servidor.registro().size());
    }

    /**
     * getNextStartedActivityForResult removes the Intent it returns, so each call sees only what
     * was started after the previous one.
     */
    private static Intent proximo(Activity tela, int idBotao) {
        tela.findViewById(idBotao).performClick();
        return shadowOf(tela).getNextStartedActivityForResult().intent;
    }

    @Test
    public void chamadoVaiDoPrimeiroPassoAConfirmacaoEOServidorGuardaComProtocolo() {
        PrincipalAidActivity principal = abrir(PrincipalAidActivity.class, new Intent().putExtra("ConfiguracaoAssistencia", configuracao));
        // Both the vehicle adapter and the private _tipoValidacao field must be set before the
        // first row is clicked.
        esperar(() -> ((RecyclerView) principal.findViewById(R.id.recyclerListaVeiculosAid)).getAdapter() != null
                && campo(principal, "_tipoValidacao") != null);
        RecyclerView veiculos = lista(principal, R.id.recyclerListaVeiculosAid);
        // The server data holds two vehicles for the signed-in user.
        assertEquals(2, veiculos.getAdapter().getItemCount());
        veiculos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list is laid out again because the click can rebind the rows; the check then reads
        // the fresh holder.
        assertTrue(lista(principal, R.id.recyclerListaVeiculosAid).findViewHolderForAdapterPosition(0).itemView.isSelected());
        Intent paraDados = shadowOf(principal).getNextStartedActivityForResult().intent;

        DadosAssociadoAidActivity dados = abrir(DadosAssociadoAidActivity.class, paraDados);
        assertEquals("(85)98888-7777", ((EditText) dados.findViewById(R.id.editContatoLocalAid)).getText().toString());
        Intent paraProduto = proximo(dados, R.id.botaoProximaTelaDadosAssociado);

        ProdutoEventoServicoAidActivity produto = abrir(ProdutoEventoServicoAidActivity.class, paraProduto);
        // Product, reason and service are chosen in that order, each at position 1. escolher waits
        // for each list to hold a second entry before choosing it.
        escolher(produto, R.id.spinnerProdutoAID, 1);
        escolher(produto, R.id.spinnerMotivoAID, 1);
        escolher(produto, R.id.spinnerServicosAID, 1);
        Intent paraLocalizacao = proximo(produto, R.id.botaoProximaTelaPerguntaEventoServico);

        LocalizacaoAidActivity localizacao = abrir(LocalizacaoAidActivity.class, paraLocalizacao);
        // For each search box the query is submitted, then the first address row is tapped. The
        // rows are produced by the GeocoderFalso shadow set on the class.
        for (int busca : new int[]{R.id.txt_Localizacao_Origem, R.id.txt_Localizacao_Destino}) {
            ((SearchView) localizacao.findViewById(busca)).setQuery(busca == R.id.txt_Localizacao_Origem ? "Rua das Flores" : "Avenida Beira Mar", true);
            lista(localizacao, R.id.recylerEnderecos).findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        localizacao.findViewById(R.id.botaoProximaTelaLocalizacao).performClick();
        // The next screen starts only after asynchronous work, so the test peeks until it appears
        // and then takes it.
        esperar(() -> shadowOf(localizacao).peekNextStartedActivityForResult() != null);
        Intent paraChecklist = shadowOf(localizacao).getNextStartedActivityForResult().intent;

        CheckListAidActivity checklist = abrir(CheckListAidActivity.class, paraChecklist);
        checklist.findViewById(R.id.botaoProximaPergunta).performClick();
        // Clicking before any answer is chosen is refused with a toast, and no next question is
        // shown.
        assertEquals("Favor preencher corretamente a resposta!", ShadowToast.getTextOfLatestToast());
        escolher(checklist, R.id.spinnerRespostaBoleana, 1);
        checklist.findViewById(R.id.botaoProximaPergunta).performClick();
        escolher(checklist, R.id.spinnerRespostaBoleana, 1);
        // The confirmation Intent from this click is dropped; the screen is opened from the Intent
        // of the following click instead.
        proximo(checklist, R.id.botaoProximaPergunta);
        // Back from the confirmation without confirming, the last answer is sent once again.
        Intent paraConfirmacao = proximo(checklist, R.id.botaoProximaPergunta);

        ConfirmacaoAidActivity confirmacao = abrir(ConfirmacaoAidActivity.class, paraConfirmacao);
        assertEquals("ABC1D23", ((TextView) confirmacao.findViewById(R.id.txt_resumo_placa_veiculo)).getText().toString());
        assertEquals("Avenida Beira Mar, 100 - Centro", ((TextView) confirmacao.findViewById(R.id.txt_resumo_destino)).getText().toString());
        confirmacao.findViewById(R.id.botaoConfirmarSolicitacaoAid).performClick();
        // The first dialog asks for confirmation; its positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The protocol dialog is shown only after the server replies, hence the wait on its title.
        esperar(() -> ((AlertDialog) ShadowAlertDialog.getLatestDialog()) != null
                && shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString().equals("Protocolo de Atendimento"));

        JsonObject guardado = servidor.dados("aid").getAsJsonObject().getAsJsonArray("Atendimentos").get(0).getAsJsonObject();
        String protocolo = guardado.get("protocolo").getAsString();
        // The dialog message must carry the same protocol the server stored.
        assertEquals("Protocolo: " + protocolo, shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(1001, guardado.get("id_veiculo").getAsInt());
        assertEquals(100, guardado.get("id_objeto").getAsInt());
        assertEquals("Rua das Flores", guardado.getAsJsonObject("endereco_origem").get("logradouro_origem").getAsString());
        // The saved checklist has two answers even though the last answer was sent twice, so the
        // repeat is not stored as a third.
        assertEquals(2, guardado.getAsJsonObject("checklist").getAsJsonArray("perguntaResposta").size());

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(confirmacao::isFinishing);
        // The result code 1 set by the confirmation screen is fed by hand to the checklist's
        // onActivityResult, which must then finish it.
        assertEquals(1, shadowOf(confirmacao).getResultCode());
        checklist.onActivityResult(1, 1, null);
        assertTrue(checklist.isFinishing());
    }

    @Test
    public void historicoListaOsChamadosDoVeiculo() {
        // A call for vehicle 1003 is added to the server data before any screen loads, so the
        // history screen finds it.
        JsonObject chamado = new JsonObject();
        chamado.addProperty("id_veiculo", 1003);
        chamado.addProperty("protocolo", "AID202600042");
        chamado.addProperty("data_cadastro", "10/05/2026 14:00");
        chamado.addProperty("situacao", "ABERTO");
        servidor.dados("aid").getAsJsonObject().getAsJsonArray("Atendimentos").add(chamado);

        PrincipalAidActivity principal = abrir(PrincipalAidActivity.class, new Intent().putExtra("ConfiguracaoAssistencia", configuracao));
        esperar(() -> ((RecyclerView) principal.findViewById(R.id.recyclerListaVeiculosAid)).getAdapter() != null);
        // The history screen is opened with a plain startActivity, hence getNextStartedActivity
        // rather than the ForResult variant.
        principal.findViewById(R.id.botaoCustom).performClick();
        HistoricoAidActivity historico = abrir(HistoricoAidActivity.class, shadowOf(principal).getNextStartedActivity());

        // Row 1 is the second vehicle. Only the call added above should be listed for it, giving a
        // count of 1.
        lista(historico, R.id.recycle_fragmento_lista_veiculos_historico).findViewHolderForAdapterPosition(1).itemView.performClick();
        esperar(() -> historico.findViewById(R.id.atendimentoRecicleView) != null);
        RecyclerView chamados = lista(historico, R.id.atendimentoRecicleView);
        assertEquals(1, chamados.getAdapter().getItemCount());
        TextView protocolo = chamados.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.protocolo_resumo);
        TextView placa = chamados.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtmodelo);
        assertEquals("AID202600042", protocolo.getText().toString());
        assertEquals("MOT7O89 - Honda CG 160", placa.getText().toString());

        historico.findViewById(R.id.btn_ligar_assistencia).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> shadowOf(historico).peekNextStartedActivity() != null);
        assertEquals("tel:08007270001", shadowOf(historico).getNextStartedActivity().getData().toString());
    }

    @Test
    public void contatoSemNomeOuTelefoneERecusadoESenhaErradaTrazAMensagemDoServidor() {
        // This screen is opened directly, with only the configuration as an extra, skipping the
        // vehicle list.
        DadosAssociadoAidActivity dados = abrir(DadosAssociadoAidActivity.class, new Intent()
                .putExtra("ConfiguracaoAssistencia", configuracao));
        ((EditText) dados.findViewById(R.id.editNomeLocalAid)).setText("");
        dados.findViewById(R.id.botaoProximaTelaDadosAssociado).performClick();
        assertEquals("Favor preencher o seu nome.", ShadowToast.getTextOfLatestToast());
        ((EditText) dados.findViewById(R.id.editNomeLocalAid)).setText("Maria");
        ((EditText) dados.findViewById(R.id.editContatoLocalAid)).setText("");
        dados.findViewById(R.id.botaoProximaTelaDadosAssociado).performClick();
        assertEquals("Favor preencher um telefone para contato.", ShadowToast.getTextOfLatestToast());
        // Neither refusal may start the next screen.
        assertNull(shadowOf(dados).getNextStartedActivity());

        // A wrong password makes the first server call fail, and the server's own message is shown
        // as a toast.
        configuracao.setSenhaAssociacao("errada");
        abrir(PrincipalAidActivity.class, new Intent().putExtra("ConfiguracaoAssistencia", configuracao));
        esperar(() -> "Interveniente ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
    }
}

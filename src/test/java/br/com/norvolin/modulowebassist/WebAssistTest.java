/*
 * Robolectric tests of the WebAssist roadside-assistance screens, covering the step-by-step
 * request wizard, the request history with the provider's position, and the refusals along the
 * way. Setup signs in the associate, stores the first association from the server data and gives
 * the device a known GPS fix. GeocoderNaOrigem turns that fix into a fixed address. The helpers
 * act on the UI and then run the main looper for 100 ms, so work a click posted has run before the
 * next lookup. Results come from toasts, dialogs, started Intents, and the test server's stored
 * data and request log.
 */
package br.com.norvolin.modulowebassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import br.com.norvolin.GeocoderFalso;
import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulowebassist.controller.HistoricoWebAssistActivity;
import br.com.norvolin.modulowebassist.controller.LocalizacaoPrestadorActivity;
import br.com.norvolin.modulowebassist.controller.PrincipalWebAssistActivity;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;
import br.com.norvolin.modulowebassist.utils.WebAssistUtils;

/**
 * The qualifiers fix the screen at 400 by 1000 dp for every wizard step.
 */
@Config(shadows = WebAssistTest.GeocoderNaOrigem.class, qualifiers = "w400dp-h1000dp")
public class WebAssistTest extends TesteComServidor {

    private final Application contexto = RuntimeEnvironment.getApplication();

    /** The device stands at Maria's address (the state spelt out, accented); searches as in GeocoderFalso. */
    @Implements(Geocoder.class)
    public static class GeocoderNaOrigem extends GeocoderFalso {
        @Implementation
        @Override
        protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
            Address a = new Address(Locale.getDefault());
            a.setThoroughfare("Rua das Flores");
            a.setSubThoroughfare("120");
            a.setSubLocality("Aldeota");
            a.setLocality("Fortaleza");
            a.setAdminArea("Ceará");
            a.setLatitude(-3.74);
            a.setLongitude(-38.50);
            return Collections.singletonList(a);
        }
    }

    @Before
    public void associadoLogadoComLocalizacao() {
        // Spinners tell their listener once, as on a device (not also from setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        entrarComo("52998224725");
        // The association comes from the same server data the app would load, first entry of
        // Associacoes.
        new Globals(contexto).gravarDadosAssociacao(new Gson().fromJson(servidor.dados("associacao").getAsJsonObject()
                .getAsJsonArray("Associacoes").get(0), ClasseAssociacao.class));

        shadowOf(contexto).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-3.74);
        aqui.setLongitude(-38.50);
        // Same point as the reverse-geocoded address, so the wizard's origin resolves to it.
        shadowOf((LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
    }

    /** The extra that Controlador builds for the WebAssist assistance. */
    private Intent intent(Class<? extends Activity> tela) {
        // Link, user and password all come from resources; a test that needs a wrong password
        // edits the extra afterwards.
        ClasseConfiguracaoWebAssist configuracao = new ClasseConfiguracaoWebAssist();
        configuracao.setLinkAssistencia24Horas(contexto.getString(R.string.ASSISTENCIA_WEBASSIST_LINK));
        configuracao.setLoginWebAssist(contexto.getString(R.string.ASSISTENCIA_WEBASSIST_USUARIO));
        configuracao.setSenhaWebAssit(contexto.getString(R.string.ASSISTENCIA_WEBASSIST_SENHA));
        return new Intent(contexto, tela).putExtra("ConfiguracaoWebAssist", configuracao);
    }

    private static void ocioso() {
        // idleFor moves the main looper's clock on by 100 ms and runs the tasks due within it,
        // short delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        ocioso();
    }

    private static void tocarLinha(Activity tela, int idLista, int posicao) {
        ocioso();
        RecyclerView lista = tela.findViewById(idLista);
        // No layout pass is forced here; the idle before lets the list lay itself out, otherwise
        // findViewHolderForAdapterPosition returns null.
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        ocioso();
    }

    private static void escolher(Activity tela, int idSpinner, int posicao) {
        Spinner spinner = tela.findViewById(idSpinner);
        // Spinner items come from the server, so the wait keeps setSelection from aiming at a
        // position that does not exist yet.
        esperar(() -> spinner.getCount() > posicao);
        spinner.setSelection(posicao);
        ocioso();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Wizard up to the event and service step, for the vehicle in that row. */
    private PrincipalWebAssistActivity ateEventoServico(int linhaVeiculo) {
        PrincipalWebAssistActivity tela = Robolectric.buildActivity(PrincipalWebAssistActivity.class, intent(PrincipalWebAssistActivity.class)).setup().get();
        tocarLinha(tela, R.id.recycle_fragmento_lista_veiculos, linhaVeiculo);
        // btn1 leaves the vehicle step and btn3 the contact step, which leads to the event and
        // service step.
        clicar(tela, R.id.btn1_proximo_etapa);
        clicar(tela, R.id.btn3_proxima_etapa);
        return tela;
    }

    @Test
    public void pedidoPeloAssistenteFicaNoServidorComProtocoloEAbreOHistorico() {
        PrincipalWebAssistActivity tela = Robolectric.buildActivity(PrincipalWebAssistActivity.class, intent(PrincipalWebAssistActivity.class)).setup().get();
        tocarLinha(tela, R.id.recycle_fragmento_lista_veiculos, 0);
        clicar(tela, R.id.btn1_proximo_etapa);
        // Someone else calls for Maria.
        ((TextView) tela.findViewById(R.id.edit_nome_local)).setText("Pedro Souza");
        // The contact step is submitted with a different caller name, which the request must
        // record as solicitante.
        clicar(tela, R.id.btn3_proxima_etapa);
        // Position 1 picks the second entry of each list, which the summary later shows as the
        // event and service.
        escolher(tela, R.id.spinnerEvento, 1);
        escolher(tela, R.id.spinnerServico, 1);
        clicar(tela, R.id.btn2_proxima_etapa);

        // Origin from the device's position; destination searched and picked from the list.
        assertTrue(((SearchView) tela.findViewById(R.id.txt_Localizacao_Origem)).getQuery().toString().startsWith("Rua das Flores, 120"));
        ((SearchView) tela.findViewById(R.id.txt_Localizacao_Destino)).setQuery("Avenida Santos Dumont", true);
        // Submitting the query runs the search, and the idle lets results fill recylerEnderecos
        // before row 0 is tapped.
        ocioso();
        tocarLinha(tela, R.id.recylerEnderecos, 0);
        GoogleMap mapa = ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mMap)).getMapa();
        // Marker 0 lies at -3.73, not at the origin's -3.74, so it is the picked destination.
        assertEquals(-3.73, mapa.getMarcadores().get(0).getPosition().latitude, 1e-6);
        clicar(tela, R.id.btn4_proxima_etapa);

        // Checklist of a car and a tow: a blocking answer holds, a sub-question comes first.
        assertEquals("Onde está o veículo?", texto(tela, R.id.txtPergunta));
        // Answer 2 blocks the request: a toast appears and the same question stays.
        escolher(tela, R.id.spinnerRespostaBoleana, 2);
        clicar(tela, R.id.botaoProximaPergunta);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Solicitação não pode ser acionada"));
        // Answer 3 is accepted and brings up a descriptive sub-question before the next main
        // question.
        escolher(tela, R.id.spinnerRespostaBoleana, 3);
        clicar(tela, R.id.botaoProximaPergunta);
        assertEquals("Qual o ponto de referência?", texto(tela, R.id.txtPergunta));
        ((TextView) tela.findViewById(R.id.editRespostaDescritiva)).setText("Posto na entrada");
        clicar(tela, R.id.botaoProximaPergunta);
        assertEquals("Quantas pessoas estão com o veículo?", texto(tela, R.id.txtPergunta));
        ((TextView) tela.findViewById(R.id.editRespostaDescritiva)).setText("2");
        clicar(tela, R.id.botaoProximaPergunta);

        // Back from the confirmation and through the checklist again: only the new answers go.
        clicar(tela, R.id.btn6_etapa_anterior);
        clicar(tela, R.id.btn4_proxima_etapa);
        escolher(tela, R.id.spinnerRespostaBoleana, 1);
        clicar(tela, R.id.botaoProximaPergunta);
        ((TextView) tela.findViewById(R.id.editRespostaDescritiva)).setText("2");
        clicar(tela, R.id.botaoProximaPergunta);

        assertEquals("Pane mecânica", texto(tela, R.id.txt_resumo_evento));
        assertEquals("Reboque", texto(tela, R.id.txt_resumo_servico));
        clicar(tela, R.id.btn_confirmacao);
        // The confirmation dialog appears only after the server has accepted the request.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        JsonArray atendimentos = servidor.dados("webassist").getAsJsonObject().getAsJsonArray("atendimentos");
        // The last entry of atendimentos is the request just sent.
        JsonObject novo = atendimentos.get(atendimentos.size() - 1).getAsJsonObject();
        assertEquals("2026000003", novo.get("protocolo").getAsString());
        assertEquals("9BD358A1NMYJ00001", novo.get("chassi").getAsString());
        assertEquals("10", novo.get("servico").getAsString());
        assertEquals("(85)98888-7777", novo.getAsJsonArray("telefones").get(0).getAsString());
        assertEquals("Pedro Souza", novo.get("solicitante").getAsString());
        // The answers are serialized in order; neither the first run's answers nor the
        // sub-question's answer appear.
        assertEquals("[{\"respostaDescritiva\":false,\"pergunta\":\"1\",\"resposta\":\"11\"},"
                + "{\"respostaDescritiva\":true,\"pergunta\":\"2\",\"resposta\":\"2\"}]", novo.get("checklists").toString());
        // The state arrives without its accent, although the geocoder gave it accented.
        assertEquals("Ceara", novo.getAsJsonObject("enderecos").getAsJsonObject("origem").get("uf").getAsString());
        assertEquals("Avenida Santos Dumont", novo.getAsJsonObject("enderecos").getAsJsonObject("destino").get("logradouro").getAsString());

        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialogo.findViewById(android.R.id.message)).getText().toString().contains("Protocolo: 2026000003"));
        // Accepting the dialog opens the history screen and passes the same configuration on.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ocioso();
        Intent historico = shadowOf(tela).getNextStartedActivity();
        assertEquals(HistoricoWebAssistActivity.class.getName(), historico.getComponent().getClassName());
        assertNotNull(historico.getSerializableExtra("ConfiguracaoWebAssist"));
    }

    @Test
    public void historicoListaOsAtendimentosDoVeiculoMostraDetalhesEAPosicaoDoPrestador() {
        HistoricoWebAssistActivity tela = Robolectric.buildActivity(HistoricoWebAssistActivity.class, intent(HistoricoWebAssistActivity.class)).setup().get();
        tocarLinha(tela, R.id.recycle_fragmento_lista_veiculos, 0);
        // The events list exists only after the tapped vehicle's events have loaded.
        esperar(() -> tela.findViewById(R.id.recycle_fragmento_lista_eventos) != null);
        ocioso();
        RecyclerView lista = tela.findViewById(R.id.recycle_fragmento_lista_eventos);
        // One request is on file for this vehicle; its status is lowercase in the row and
        // capitalised in the details dialog.
        assertEquals(1, lista.getAdapter().getItemCount());
        View linha = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2026000002", ((TextView) linha.findViewById(R.id.txt_protocolo_evento)).getText().toString());
        assertEquals("aberto", ((TextView) linha.findViewById(R.id.txt_situacao_evento)).getText().toString());

        // Tapping the row selects it and looks up the provider's position.
        linha.performClick();
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Intent posicao = shadowOf(tela).getNextStartedActivity();
        assertEquals(LocalizacaoPrestadorActivity.class.getName(), posicao.getComponent().getClassName());
        // The provider lookup is keyed by the assistance code, which differs from the protocol
        // shown in the row.
        assertEquals("5002", posicao.getStringExtra("codAssistencia"));

        clicar(tela, R.id.btn_consultar_historico);
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_protocolo) != null);
        // getRootView reaches the dialog's whole layout from one of its views.
        View detalhes = ShadowDialog.getLatestDialog().findViewById(R.id.txt_protocolo).getRootView();
        assertEquals("2026000002", ((TextView) detalhes.findViewById(R.id.txt_protocolo)).getText().toString());
        assertEquals("Aberto", ((TextView) detalhes.findViewById(R.id.txt_situacao_historico)).getText().toString());
        assertEquals("Rua das Flores, 120 - Aldeota, Fortaleza/CE", ((TextView) detalhes.findViewById(R.id.txt_endereco_origem)).getText().toString());
        assertEquals("10:00:00 - 10:45:00", ((TextView) detalhes.findViewById(R.id.txt_horario)).getText().toString());

        LocalizacaoPrestadorActivity mapaTela = Robolectric.buildActivity(LocalizacaoPrestadorActivity.class, posicao).setup().get();
        ocioso();
        GoogleMap mapaPrestador = ((SupportMapFragment) mapaTela.getSupportFragmentManager().findFragmentById(R.id.mapaPrestador)).getMapa();
        assertEquals(1, mapaPrestador.getMarcadores().size());
        // Saved so the refreshed marker can be compared with it.
        double antes = mapaPrestador.getMarcadores().get(0).getPosition().latitude;
        clicar(mapaTela, R.id.btnAtualizarPosicao);
        // Both conditions are needed: still a single marker, and one that has moved.
        esperar(() -> mapaPrestador.getMarcadores().size() == 1 && mapaPrestador.getMarcadores().get(0).getPosition().latitude != antes);
        // The refreshed position must be nearer latitude -3.74, the device fix from setup; for
        // example, a first marker at -3.70 would need a refresh within 0.04 of -3.74.
        assertTrue(Math.abs(mapaPrestador.getMarcadores().get(0).getPosition().latitude + 3.74) < Math.abs(antes + 3.74));
    }

    @Test
    public void nomeOuTelefoneEmFaltaSaoRecusados() {
        PrincipalWebAssistActivity tela = Robolectric.buildActivity(PrincipalWebAssistActivity.class, intent(PrincipalWebAssistActivity.class)).setup().get();
        tocarLinha(tela, R.id.recycle_fragmento_lista_veiculos, 0);
        clicar(tela, R.id.btn1_proximo_etapa);
        assertEquals("Maria Souza", texto(tela, R.id.edit_nome_local));

        ((TextView) tela.findViewById(R.id.edit_fone_local)).setText("8598");
        clicar(tela, R.id.btn3_proxima_etapa);
        assertEquals("Favor informar um telefone no local.", ShadowToast.getTextOfLatestToast());

        ((TextView) tela.findViewById(R.id.edit_fone_local)).setText("85988887777");
        ((TextView) tela.findViewById(R.id.edit_nome_local)).setText("");
        // With a full phone number, the empty name is the only field missing.
        clicar(tela, R.id.btn3_proxima_etapa);
        assertEquals("Favor preencher o campo nome.", ShadowToast.getTextOfLatestToast());
        // A null spinnerEvento shows the wizard never reached the event step.
        assertNull(tela.findViewById(R.id.spinnerEvento));
    }

    @Test
    public void semPosicaoDoAparelhoAOrigemFicaParaBuscar() {
        // Clearing the last known fix leaves the wizard without a device position.
        shadowOf((LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        PrincipalWebAssistActivity tela = ateEventoServico(0);
        escolher(tela, R.id.spinnerEvento, 1);
        escolher(tela, R.id.spinnerServico, 1);
        clicar(tela, R.id.btn2_proxima_etapa);
        // The address step warns once it is reached without a fix, and the origin is left empty.
        assertEquals("Sinal de GPS fraco.", ShadowToast.getTextOfLatestToast());
        clicar(tela, R.id.btn4_proxima_etapa);
        // Moving on with the origin still empty is refused.
        assertEquals("Favor preencha os campors endereço origem/destino corretamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checklistSoEBaixadoDeNovoEmOutraVersaoEVeiculoSemCoberturaNaoTemServico() {
        // The first run downloads the checklist and stores it through WebAssistUtils.
        ateEventoServico(0);
        esperar(() -> !new WebAssistUtils(contexto).consultarCheckList().isEmpty());

        // Same version next time: the checklist is read from the device.
        PrincipalWebAssistActivity tela = ateEventoServico(1);
        // The version is asked for on each run, two calls in all. The idle gives any further
        // checklist download time to be logged before the count.
        esperar(() -> servidor.registro().stream().filter(r -> r.endsWith("listarUltimaVersao")).count() == 2);
        ocioso();
        assertEquals(1, servidor.registro().stream().filter(r -> r.endsWith("listarChecklist")).count());

        // Vehicle 1 has no service coverage, so picking an event shows the server's refusal and
        // resets the spinner to position 0.
        escolher(tela, R.id.spinnerEvento, 1);
        esperar(() -> "Veículo não encontrado ou usuário sem serviço disponível.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((Spinner) tela.findViewById(R.id.spinnerEvento)).getSelectedItemPosition());
    }

    @Test
    public void atendimentoFinalizadoNaoAbreOMapaECredencialErradaEMostrada() {
        HistoricoWebAssistActivity tela = Robolectric.buildActivity(HistoricoWebAssistActivity.class, intent(HistoricoWebAssistActivity.class)).setup().get();
        // For vehicle row 2, the first event is a closed request.
        tocarLinha(tela, R.id.recycle_fragmento_lista_veiculos, 2);
        esperar(() -> tela.findViewById(R.id.recycle_fragmento_lista_eventos) != null);
        tocarLinha(tela, R.id.recycle_fragmento_lista_eventos, 0);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Atendimento finalizado ou cancelado"));
        // No location screen is started for a closed request.
        assertNull(shadowOf(tela).getNextStartedActivity());

        Intent semSenha = intent(PrincipalWebAssistActivity.class);
        // The configuration is read back from the Intent, edited and put again, so only the
        // password differs.
        ClasseConfiguracaoWebAssist configuracao = (ClasseConfiguracaoWebAssist) semSenha.getSerializableExtra("ConfiguracaoWebAssist");
        configuracao.setSenhaWebAssit("errada");
        semSenha.putExtra("ConfiguracaoWebAssist", configuracao);
        PrincipalWebAssistActivity pedido = Robolectric.buildActivity(PrincipalWebAssistActivity.class, semSenha).setup().get();
        tocarLinha(pedido, R.id.recycle_fragmento_lista_veiculos, 0);
        clicar(pedido, R.id.btn1_proximo_etapa);
        clicar(pedido, R.id.btn3_proxima_etapa);
        // The wrong partner password shows once the event step asks the provider for its data.
        esperar(() -> "Login ou senha do parceiro inválidos".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Robolectric tests of the Iter module's screens, covering vehicle list, last position on a map
 * and position history against the test server. GeocoderFalso answers address lookups. principal
 * signs in through entrarComo, and abrir then builds the list screen from a ConfiguracaoIter extra
 * whose password each test chooses. Wrong credentials can therefore be tried with everything else
 * unchanged. Of the associate's three stored vehicles, two appear in the list. Tests follow the
 * flow screen by screen, building each next activity from the Intent the previous one started.
 */
package br.com.norvolin.modulorastreamentoiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import br.com.norvolin.GeocoderFalso;
import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentoiter.controller.HistoricoIterActivity;
import br.com.norvolin.modulorastreamentoiter.controller.InformacoesHistoricoActivity;
import br.com.norvolin.modulorastreamentoiter.controller.LocalizacaoIterActivity;
import br.com.norvolin.modulorastreamentoiter.controller.PrincipalIterActivity;
import br.com.norvolin.modulorastreamentoiter.dto.ClasseHistorico;
import br.com.norvolin.modulorastreamentoiter.dto.ConfiguracaoIter;

/**
 * GeocoderFalso replaces the platform Geocoder, so address text comes from that test class.
 */
@Config(shadows = GeocoderFalso.class)
public class RastreamentoIterTest extends TesteComServidor {

    private final Context contexto = RuntimeEnvironment.getApplication();

    /** Maria, as the app's login keeps her, and the extras that Controlador builds for Iter. */
    private PrincipalIterActivity principal(String senha) {
        entrarComo("52998224725");
        return abrir(senha);
    }

    private PrincipalIterActivity abrir(String senha) {
        // The extra key configuracaoes is spelt as the activity reads it; URL and user always come
        // from resources.
        ConfiguracaoIter iter = new ConfiguracaoIter();
        iter.setUrl_Api_Iter(contexto.getString(R.string.RASTREAMENTO_ITER_LINK));
        iter.setUsuario(contexto.getString(R.string.RASTREAMENTO_ITER_USUARIO));
        iter.setSenha(senha);
        Intent intent = new Intent(contexto, PrincipalIterActivity.class).putExtra("configuracaoes", iter);
        return Robolectric.buildActivity(PrincipalIterActivity.class, intent).setup().get();
    }

    private static View linha(RecyclerView lista, int posicao) {
        // The list fills after a server call, so the wait needs an adapter with more rows than the
        // requested position. Measure and layout then create the holders that
        // findViewHolderForAdapterPosition returns.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > posicao);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void listaOsVeiculosDaEmpresaQueSaoDoAssociado() {
        PrincipalIterActivity tela = principal(contexto.getString(R.string.RASTREAMENTO_ITER_SENHA));
        RecyclerView lista = tela.findViewById(R.id.recycle_lista_veiculosIter);
        // Taken before the count check because linha also waits for the list to load; reading the
        // count first could meet a null adapter.
        View segunda = linha(lista, 1);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("ABC1D23", texto(linha(lista, 0), R.id.textoPlacaIter));
        assertEquals("QWE4R56", texto(segunda, R.id.textoPlacaIter));
        assertEquals("VW Gol 1.6", texto(segunda, R.id.textoModeloIter));
    }

    /** Maria's motorcycle, which Iter doesn't track, comes first in her list. */
    @Test
    public void primeiroVeiculoForaDaEmpresaNaoFechaALista() {
        ClasseAssociado maria = entrarComo("52998224725");
        List<ClasseVeiculo> veiculos = maria.getListaVeiculos();
        // Vehicle 2, the one the provider does not track, is moved to the front, and the list is
        // stored again before the screen opens.
        maria.setListaVeiculos(Arrays.asList(veiculos.get(2), veiculos.get(0), veiculos.get(1)));
        new Globals(contexto).gravarDadosUsuario(maria);

        // abrir is used instead of principal, so entrarComo does not run again after the reordered
        // list is stored.
        PrincipalIterActivity tela = abrir(contexto.getString(R.string.RASTREAMENTO_ITER_SENHA));
        RecyclerView lista = tela.findViewById(R.id.recycle_lista_veiculosIter);
        // The untracked vehicle is skipped: row 0 still shows the first tracked plate, and the
        // screen stays open.
        assertEquals("ABC1D23", texto(linha(lista, 0), R.id.textoPlacaIter));
        assertFalse(tela.isFinishing());
    }

    @Test
    public void senhaErradaDaContaMostraAMensagemDaIterEFecha() {
        PrincipalIterActivity tela = principal("errada");
        // A refused password closes the screen once the server answers, and the provider's message
        // is shown as a toast.
        esperar(tela::isFinishing);
        assertEquals("Usuário ou senha inválidos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void veiculoEscolhidoApareceNoMapaNaUltimaPosicao() {
        PrincipalIterActivity principal = principal(contexto.getString(R.string.RASTREAMENTO_ITER_SENHA));
        linha(principal.findViewById(R.id.recycle_lista_veiculosIter), 1).findViewById(R.id.container_adapter).performClick();
        // Tapping a row starts the location screen straight away, with the plate in
        // placaSelecionada.
        Intent localizacao = shadowOf(principal).getNextStartedActivity();
        assertEquals("QWE4R56", localizacao.getStringExtra("placaSelecionada"));

        LocalizacaoIterActivity tela = Robolectric.buildActivity(LocalizacaoIterActivity.class, localizacao).setup().get();
        GoogleMap mapa = ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoIter)).getMapa();
        esperar(() -> mapa.getMarcadores().size() == 1);
        Marker marcador = mapa.getMarcadores().get(0);
        assertEquals(-3.7436, marcador.getPosition().latitude, 1e-6);
        // The marker's title is labelled status and its snippet speed.
        assertEquals("Status: Desligada", marcador.getTitle());
        assertEquals("Velocidade: 0", marcador.getSnippet());
        // startsWith is used because the address text goes on past the street and number.
        assertTrue(((TextView) tela.findViewById(R.id.textoEnderecoIter)).getText().toString().startsWith("Avenida Santos Dumont , 1500"));
    }

    @Test
    public void historicoMostraAsPosicoesDosUltimosCincoDiasDoVeiculoEscolhido() {
        PrincipalIterActivity principal = principal(contexto.getString(R.string.RASTREAMENTO_ITER_SENHA));
        // Called only for its wait, so the history button is pressed after the vehicle list has
        // loaded.
        linha(principal.findViewById(R.id.recycle_lista_veiculosIter), 0);
        principal.findViewById(R.id.botaoCustom).performClick();
        HistoricoIterActivity historico = Robolectric.buildActivity(HistoricoIterActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();

        // Tapping row 1 fetches that plate's positions, and only then is
        // InformacoesHistoricoActivity started, hence the wait.
        linha(historico.findViewById(R.id.recicleViewVeiculos), 1).findViewById(R.id.container_adapter).performClick();
        esperar(() -> shadowOf(historico).peekNextStartedActivity() != null);
        Intent informacoes = shadowOf(historico).getNextStartedActivity();
        assertEquals("QWE4R56", informacoes.getStringExtra("placa"));
        // The positions travel serialized in the Intent; two are expected for this plate.
        List<ClasseHistorico> posicoes = (List<ClasseHistorico>) informacoes.getSerializableExtra("listaHistorico");
        assertEquals(2, posicoes.size());

        InformacoesHistoricoActivity tela = Robolectric.buildActivity(InformacoesHistoricoActivity.class, informacoes).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recicleHistoricoIter);
        assertEquals(2, lista.getAdapter().getItemCount());
        View ultima = linha(lista, 1);
        assertEquals("QWE4R56", texto(ultima, R.id.textoDadosPlaca));
        // Tapping a position's row places a single marker for it on the history map.
        ultima.findViewById(R.id.constraintLayout).performClick();
        GoogleMap mapa = ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaHistoricoIter)).getMapa();
        assertEquals(1, mapa.getMarcadores().size());
        assertEquals(-3.7436, mapa.getMarcadores().get(0).getPosition().latitude, 1e-6);
    }
}

/*
 * Robolectric tests of PrincipalGetrakActivity, which receives its provider settings as a
 * serialized extra and shows the associate's tracked vehicles as a list and as map markers. abrir
 * builds that extra from string resources with a chosen access key. One test passes the configured
 * key; the other passes a wrong one to see the provider's error message.
 */
package br.com.norvolin.modulorastreamentogetrak;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.modulorastreamentogetrak.controller.PrincipalGetrakActivity;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;

public class GetrakTest extends TesteComServidor {

    /** The Intent that Controlador builds for "Getrak". */
    private PrincipalGetrakActivity abrir(String chave) {
        // URL and system name always come from resources; only the key varies, so a difference in
        // outcome comes from the key alone.
        ConfiguracaoGetrak configuracao = new ConfiguracaoGetrak();
        configuracao.setUrl(RuntimeEnvironment.getApplication().getString(R.string.RASTREAMENTO_GETRAK_LINK));
        configuracao.setChave(chave);
        configuracao.setSistema(RuntimeEnvironment.getApplication().getString(R.string.RASTREAMENTO_GETRAK_SISTEMA));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrincipalGetrakActivity.class)
                .putExtra("br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO", configuracao);
        return Robolectric.buildActivity(PrincipalGetrakActivity.class, intent).setup().get();
    }

    @Test
    public void mostraAUltimaPosicaoDosVeiculosDoAssociado() {
        entrarComo("52998224725");
        PrincipalGetrakActivity tela = abrir(RuntimeEnvironment.getApplication().getString(R.string.RASTREAMENTO_GETRAK_CHAVE));
        ListView lista = tela.findViewById(R.id.listaPosicoesGetrak);
        // The adapter is set only after the positions arrive, so a null adapter means the request
        // is still running.
        esperar(() -> lista.getAdapter() != null);
        // Of Maria's three plates, the provider tracks two; João's vehicle is not hers.
        assertEquals(2, lista.getAdapter().getCount());
        SupportMapFragment mapa = (SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoGetrak);
        // getMapa is checked first because it is null until the map is ready; only then can the
        // two markers be counted.
        esperar(() -> mapa.getMapa() != null && mapa.getMapa().getMarcadores().size() == 2);
        assertEquals("ABC1D23", mapa.getMapa().getMarcadores().get(0).getTitle());
    }

    @Test
    public void chaveErradaMostraAMensagemDoFornecedor() {
        entrarComo("52998224725");
        abrir("outra-chave");
        esperar(() -> "Chave de acesso inválida.".equals(ShadowToast.getTextOfLatestToast()));
    }
}

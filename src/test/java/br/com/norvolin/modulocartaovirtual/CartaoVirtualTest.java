/*
 * Checks the virtual card screen against the test server. It signs in a member by CPF, stores the
 * first association from the server's data in Globals, opens the plate selection screen with no
 * extras, picks a plate and reads the card's fields. The helper at the end reads a TextView's text
 * by id, so each assertion stays on one line.
 */
package br.com.norvolin.modulocartaovirtual;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulocartaovirtual.controllers.CartaoVirtualSelecaoPlacaActivity;

public class CartaoVirtualTest extends TesteComServidor {

    @Test
    public void placaEscolhidaMostraOCartaoDoAssociadoComEla() {
        Context contexto = RuntimeEnvironment.getApplication();
        // Signs in through the base class helper; the card's CPF field checked below shows these
        // same eleven digits in formatted form.
        entrarComo("52998224725");
        // Stored before the activity is built, because setup() runs its creation at once and the
        // card's association line is asserted below.
        new Globals(contexto).gravarDadosAssociacao(new Gson().fromJson(servidor.dados("associacao").getAsJsonObject()
                .getAsJsonArray("Associacoes").get(0), ClasseAssociacao.class));

        // Controlador.moduloCartaoVirtual(): no extras.
        CartaoVirtualSelecaoPlacaActivity tela = Robolectric.buildActivity(CartaoVirtualSelecaoPlacaActivity.class,
                new Intent(contexto, CartaoVirtualSelecaoPlacaActivity.class)).setup().get();
        ListView placas = tela.findViewById(R.id.listaPlacasCartaoVirtual);
        // The server's data gives this member three plates, one row each.
        assertEquals(3, placas.getCount());
        // Clicks position 2, the third row, with no row view and id 0; the card fields below
        // belong to that plate.
        placas.performItemClick(null, 2, 0);

        assertEquals(View.VISIBLE, tela.findViewById(R.id.layoutCartaoVirtual).getVisibility());
        assertEquals("Placa: MOT7O89", texto(tela, R.id.txtPlacaCartao));
        assertEquals("Modelo: Honda CG 160", texto(tela, R.id.txtModeloCartao));
        assertEquals("Maria Souza", texto(tela, R.id.txtNomeCartao));
        assertEquals("CPF: 529.982.247-25", texto(tela, R.id.txtCpfCartao));
        assertEquals("Associação Norvolin de Proteção Veicular", texto(tela, R.id.txtAssociacaoCartao));
    }

    /**
     * Casts the found view, so an id that is not a TextView fails with a ClassCastException rather
     * than a wrong text.
     */
    private static String texto(CartaoVirtualSelecaoPlacaActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the theft and robbery screens under Robolectric against the test server. Each test first
 * stores the first association from the server data and signs a member in by CPF, then builds the
 * screens in the order a user reaches them. One test checks the default screen's contact numbers.
 * Another follows a vehicle from the selection list, through sending a notice, to the history
 * list. The last checks that a member with no notices gets the empty-history toast and that a
 * notice without a description is never sent.
 */
package br.com.norvolin.modulofurtoroubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofurtoroubo.controllers.AvisoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.DetalhesHistoricoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboPadrao;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboSelecaoPlacaActivity;

public class FurtoRouboTest extends TesteComServidor {

    private final Context contexto = RuntimeEnvironment.getApplication();

    /** Stores the association and the member with this CPF as the login does. */
    private void entrar(String cpf) {
        // Takes element 0 of the Associacoes array, so that array must not be empty. The
        // association is stored before entrarComo runs, so the member is signed in under it.
        new Globals(contexto).gravarDadosAssociacao(new Gson().fromJson(servidor.dados("associacao").getAsJsonObject()
                .getAsJsonArray("Associacoes").get(0), ClasseAssociacao.class));
        entrarComo(cpf);
    }

    /**
     * Only the first and third phone fields are checked; the second is left out.
     */
    @Test
    public void padraoMostraOsTelefonesDeFurtoRouboDaAssociacao() {
        entrar("52998224725");
        FurtoRouboPadrao tela = Robolectric.buildActivity(FurtoRouboPadrao.class).setup().get();
        assertEquals("08007270002", ((TextView) tela.findViewById(R.id.txt_telefone_furto_roubo1)).getText().toString());
        assertEquals("85999990002", ((TextView) tela.findViewById(R.id.txt_telefone_furto_roubo3)).getText().toString());
        assertEquals("Furto e Roubo", ((TextView) tela.findViewById(R.id.text_title_activity_modal)).getText().toString());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearBotaoWhatsApp).getVisibility());
    }

    @Test
    public void avisoEnviadoParaUmaPlacaApareceNoHistorico() {
        entrar("52998224725");
        ActivityController<FurtoRouboSelecaoPlacaActivity> selecao = Robolectric.buildActivity(FurtoRouboSelecaoPlacaActivity.class).setup();
        RecyclerView lista = selecao.get().findViewById(R.id.recyclerFurtoFurto);
        // A MeasureSpec of 0 is UNSPECIFIED with no size. The 1000 by 2000 layout then attaches
        // view holders, without which findViewHolderForAdapterPosition returns null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        // Only the two ATIVO vehicles are listed; the second is the motorcycle.
        assertEquals(2, lista.getAdapter().getItemCount());
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The selection screen opens the notice screen for a result, so the intent is read from
        // the started-for-result queue. It carries the chosen vehicle under the Veiculo extra.
        Intent pedido = shadowOf(selecao.get()).getNextStartedActivityForResult().intent;
        assertEquals("MOT7O89", ((ClasseVeiculo) pedido.getSerializableExtra("Veiculo")).getPlaca());

        // Building the notice screen from that same intent hands it the vehicle, as the selection
        // screen would.
        AvisoFurtoRouboActivity aviso = Robolectric.buildActivity(AvisoFurtoRouboActivity.class, pedido).setup().get();
        ((TextView) aviso.findViewById(R.id.editRelatoFurtoRoubo)).setText("Levada na porta de casa");
        aviso.findViewById(R.id.radioRoubo).performClick();
        aviso.findViewById(R.id.botaoEnviarAvisoFurtoRoubo).performClick();
        // Sending goes through the server asynchronously, so the test waits for the screen to
        // start finishing before it reads the result code of 1.
        esperar(aviso::isFinishing);
        assertEquals(1, shadowOf(aviso).getResultCode());
        // Robolectric does not pass results between separately built activities, so the result is
        // delivered by hand with request and result code 1. The selection screen then finishes.
        selecao.get().onActivityResult(1, 1, null);
        assertTrue(selecao.get().isFinishing());

        DetalhesHistoricoFurtoRouboActivity historico = Robolectric.buildActivity(DetalhesHistoricoFurtoRouboActivity.class).setup().get();
        RecyclerView itens = historico.findViewById(R.id.recyclerDetalhesHistoricoFurtoFurto);
        // The history adapter is set only once the server's answer arrives, hence the wait before
        // counting rows.
        esperar(() -> itens.getAdapter() != null);
        assertEquals(1, itens.getAdapter().getItemCount());
        itens.measure(0, 0);
        itens.layout(0, 0, 1000, 2000);
        View linha = itens.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("MOT7O89 - ROUBO", ((TextView) linha.findViewById(R.id.txtPlacaHistoricoFurtoRoubo)).getText().toString());
        assertEquals("Protocolo: FR000001", ((TextView) linha.findViewById(R.id.txtProtocoloHistoricoFurtoRoubo)).getText().toString());
    }

    /**
     * Uses a second member whose history is empty.
     */
    @Test
    public void associadoSemAvisosRecebeNenhumHistoricoEAvisoSemRelatoNaoSai() {
        entrar("12345678909");
        Robolectric.buildActivity(DetalhesHistoricoFurtoRouboActivity.class).setup();
        esperar(() -> "Nenhum histórico encontrado!".equals(ShadowToast.getTextOfLatestToast()));

        // The vehicle is index 0 of the user data Globals holds after entrar. It goes in the
        // Veiculo extra, as the selection screen does.
        ClasseVeiculo veiculo = new Globals(contexto).consultarDadosUsuario().getListaVeiculos().get(0);
        Intent pedido = new Intent(contexto, AvisoFurtoRouboActivity.class).putExtra("Veiculo", veiculo);
        AvisoFurtoRouboActivity aviso = Robolectric.buildActivity(AvisoFurtoRouboActivity.class, pedido).setup().get();
        aviso.findViewById(R.id.botaoEnviarAvisoFurtoRoubo).performClick();
        assertEquals("Favor descrever a ocorrência.", ShadowToast.getTextOfLatestToast());
        // No entry of servidor.registro() names enviarAvisoFurtoRoubo, so the missing description
        // kept the notice from being sent.
        assertTrue(servidor.registro().stream().noneMatch(r -> r.contains("enviarAvisoFurtoRoubo")));
    }
}

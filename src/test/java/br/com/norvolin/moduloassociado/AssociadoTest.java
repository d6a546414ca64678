/*
 * Tests the member module's screens and repository. Covered are password recovery, password change
 * with its rule checks and the extra-authentication field, the vehicle plan screen, re-login, the
 * SMS code, and the CEP lookup. Screen tests type into fields, click, and read the latest toast.
 * They wait on isFinishing where success closes the screen. Repository tests collect the bus
 * events in one Eventos list and read them by index, so the waits must count every answer that
 * came before.
 */
package br.com.norvolin.moduloassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.moduloassociado.controllers.DetalhesPlanoActivity;
import br.com.norvolin.moduloassociado.controllers.RecuperarSenhaActivity;
import br.com.norvolin.moduloassociado.dto.ClasseEnviarSenhaSmsDTO;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.AlterarSenhaSMSEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.BuscarEnderecoEvento;
import br.com.norvolin.moduloassociado.repositorio.evento.RefazerLoginEvento;

public class AssociadoTest extends TesteComAssociado {

    /**
     * Collects three event types in one list in arrival order. Tests cast each entry by its index,
     * so the order of calls and waits decides which type sits where.
     */
    public static class Eventos {
        public final List<Object> lista = new ArrayList<>();

        @Retorno
        public void sms(AlterarSenhaSMSEvento e) {
            lista.add(e);
        }

        @Retorno
        public void cep(BuscarEnderecoEvento e) {
            lista.add(e);
        }

        @Retorno
        public void relogin(RefazerLoginEvento e) {
            lista.add(e);
        }
    }

    /**
     * Registers on the bus before the repository call whose answer must be caught.
     */
    private Eventos eventos() {
        Eventos e = new Eventos();
        BusProvider.registrar(e);
        return e;
    }

    /**
     * The cast assumes the field is a TextInputEditText; any other view type fails with
     * ClassCastException.
     */
    private static void digitar(android.app.Activity tela, int id, String texto) {
        ((TextInputEditText) tela.findViewById(id)).setText(texto);
    }

    @Test
    public void recuperarSenhaRecusaCpfInvalidoEEnviaASenhaAoEmailCadastrado() {
        consultarAssociacao();
        RecuperarSenhaActivity tela = Robolectric.buildActivity(RecuperarSenhaActivity.class).setup().get();
        // The toast is read right after the click with no wait, so the refusal of this CPF happens
        // synchronously in the screen.
        digitar(tela, R.id.txtCpfCadastrado, "12345678900");
        digitar(tela, R.id.txtEmailCadastrado, "maria@exemplo.com.br");
        tela.findViewById(R.id.botaoRecuperarSenha).performClick();
        assertEquals("CPF inválido ou sem permissão!", ShadowToast.getTextOfLatestToast());

        digitar(tela, R.id.txtCpfCadastrado, "52998224725");
        tela.findViewById(R.id.botaoRecuperarSenha).performClick();
        // Success finishes the screen, so the wait is on isFinishing before the toast is read.
        esperar(tela::isFinishing);
        assertEquals("Sua senha foi enviada para o e-mail maria@exemplo.com.br.", ShadowToast.getTextOfLatestToast());
        JsonArray enviadas = servidor.dados("associacao").getAsJsonObject().getAsJsonArray("MensagensEnviadas");
        // The first message recorded by the server ends with the member's current password.
        assertTrue(enviadas.get(0).getAsJsonObject().get("Mensagem").getAsString().endsWith("senha123"));
    }

    @Test
    public void recuperarSenhaComEmailQueNaoConfereMostraOErroDoServidor() {
        consultarAssociacao();
        RecuperarSenhaActivity tela = Robolectric.buildActivity(RecuperarSenhaActivity.class).setup().get();
        digitar(tela, R.id.txtCpfCadastrado, "52998224725");
        digitar(tela, R.id.txtEmailCadastrado, "outro@exemplo.com.br");
        tela.findViewById(R.id.botaoRecuperarSenha).performClick();
        // A mismatch answer does not finish the screen, so the wait is for any toast to appear.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(tela.isFinishing());
        assertEquals("E-mail ou celular não confere com o cadastro.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alterarSenhaVerificaAsRegrasEANovaSenhaValeNoProximoLogin() {
        entrar("52998224725", "senha123");
        AlterarSenhaActivity tela = Robolectric.buildActivity(AlterarSenhaActivity.class).setup().get();
        AppCompatButton botao = tela.findViewById(R.id.botao_alterar_senha);
        digitar(tela, R.id.txt_senha_antiga, "senha123");
        // Five characters, one short of the six-character minimum.
        digitar(tela, R.id.txt_nova_senha, "abc12");
        digitar(tela, R.id.txt_repetir_senha, "abc12");
        botao.performClick();
        assertEquals("Sua senha deve conter pelo menos 6 caracteres!", ShadowToast.getTextOfLatestToast());

        // A new password equal to the logged-in CPF is refused.
        digitar(tela, R.id.txt_nova_senha, "52998224725");
        digitar(tela, R.id.txt_repetir_senha, "52998224725");
        botao.performClick();
        assertEquals("Sua senha não pode ser igual ao CPF!", ShadowToast.getTextOfLatestToast());

        // The new password is still the CPF here, yet the old-password error is shown. The
        // old-password check therefore wins over the CPF rule.
        digitar(tela, R.id.txt_senha_antiga, "errada1");
        botao.performClick();
        assertEquals("Senha antiga incorreta.", ShadowToast.getTextOfLatestToast());

        digitar(tela, R.id.txt_senha_antiga, "senha123");
        digitar(tela, R.id.txt_nova_senha, "novaSenha7");
        digitar(tela, R.id.txt_repetir_senha, "novaSenha7");
        botao.performClick();
        esperar(tela::isFinishing);
        assertEquals("Senha alterada com sucesso!", ShadowToast.getTextOfLatestToast());
        // The changed password is written to Globals as well as the server.
        assertEquals("novaSenha7", new Globals(contexto).consultarSenha());

        // entrar reports the failure without touching Globals, so the stored new password survives
        // the failed attempt.
        assertFalse(entrar("52998224725", "senha123").get("Sucesso").getAsBoolean());
        assertTrue(entrar("52998224725", "novaSenha7").get("Sucesso").getAsBoolean());
    }

    @Test
    public void alterarSenhaPedeODadoExtraDoCadastro() {
        // This member's login answer carries an extra-authentication entry, stored by entrar, so
        // the screen also asks for that field. A differing email is refused before the password
        // change.
        entrar("71460238001", "ana2024");
        AlterarSenhaActivity tela = Robolectric.buildActivity(AlterarSenhaActivity.class).setup().get();
        digitar(tela, R.id.txt_autenticacao_extra, "outra@exemplo.com.br");
        digitar(tela, R.id.txt_senha_antiga, "ana2024");
        digitar(tela, R.id.txt_nova_senha, "anaNova9");
        digitar(tela, R.id.txt_repetir_senha, "anaNova9");
        tela.findViewById(R.id.botao_alterar_senha).performClick();
        assertEquals("Email diferente do cadastro.", ShadowToast.getTextOfLatestToast());

        digitar(tela, R.id.txt_autenticacao_extra, "ana@exemplo.com.br");
        tela.findViewById(R.id.botao_alterar_senha).performClick();
        esperar(tela::isFinishing);
        assertTrue(entrar("71460238001", "anaNova9").get("Sucesso").getAsBoolean());
    }

    @Test
    public void planoDoVeiculoListaOsProdutosDoServidor() {
        entrar("52998224725", "senha123");
        // The first stored vehicle is passed as a JSON string extra, the form the plan screen
        // reads.
        String veiculo = gson.toJson(new Globals(contexto).consultarDadosUsuario().getListaVeiculos().get(0));
        Intent intent = new Intent(contexto, DetalhesPlanoActivity.class).putExtra("veiculo", veiculo);
        DetalhesPlanoActivity tela = Robolectric.buildActivity(DetalhesPlanoActivity.class, intent).setup().get();
        ListView lista = tela.findViewById(R.id.listaProdutosVeiculo);
        // The adapter is set only once the server answers, so the wait is on its presence.
        esperar(() -> lista.getAdapter() != null);
        // Four products come back; row 1 is the collision product, and row 3 is the one marked as
        // checked.
        assertEquals(4, lista.getAdapter().getCount());
        assertEquals("Colisão e perda total", lista.getAdapter().getItem(1));
        assertTrue(lista.isItemChecked(3));
        assertEquals("2021", ((android.widget.TextView) tela.findViewById(R.id.txtAnoModeloVeiculoDetalhesPlano)).getText().toString());
    }

    @Test
    public void loginRespondeNasDuasConvencoesEOCodigoVaiSoAoCelularCadastrado() {
        entrar("52998224725", "senha123");
        Eventos e = eventos();
        RepositorioAssociado repositorio = new RepositorioAssociado(contexto);
        repositorio.refazerLogin(new Globals(contexto).refazerLogin());
        esperar(() -> !e.lista.isEmpty());
        // The re-login answer uses the Success and Msg keys, unlike the Sucesso key of the login
        // answer used by entrar; this is the test's "two conventions".
        JsonObject relogin = ((RefazerLoginEvento) e.lista.get(0)).retornoRefazerLogin;
        assertTrue(relogin.get("Success").getAsBoolean());

        // Storing a wrong password makes the next refazerLogin payload built from Globals fail.
        new Globals(contexto).gravarSenha("errada");
        repositorio.refazerLogin(new Globals(contexto).refazerLogin());
        esperar(() -> e.lista.size() == 2);
        relogin = ((RefazerLoginEvento) e.lista.get(1)).retornoRefazerLogin;
        assertFalse(relogin.get("Success").getAsBoolean());
        assertTrue(relogin.get("Msg").getAsString().contains("inválido ou sem permissão"));

        // The first recipient is the registered mobile with country code 55 and area 85, so it
        // succeeds. The second number is not registered, so it fails.
        ClasseEnviarSenhaSmsDTO sms = new ClasseEnviarSenhaSmsDTO();
        sms.setCodigoAssociacao(1);
        sms.setDestinatario("5585988887777");
        sms.setMensagem("Código: 123456");
        repositorio.enviarSmsParaTrocaSenha(sms);
        // The list already holds two re-login events, so the SMS answers land at indexes 2 and 3.
        esperar(() -> e.lista.size() == 3);
        sms.setDestinatario("5511900000000");
        repositorio.enviarSmsParaTrocaSenha(sms);
        esperar(() -> e.lista.size() == 4);
        assertTrue(((AlterarSenhaSMSEvento) e.lista.get(2)).retornoSms.get("Sucesso").getAsBoolean());
        assertFalse(((AlterarSenhaSMSEvento) e.lista.get(3)).retornoSms.get("Sucesso").getAsBoolean());
    }

    @Test
    public void buscaDeEnderecoPeloCep() {
        Eventos e = eventos();
        // The CEP lookup needs no login; the answer is a JSON string, parsed here into an object.
        new RepositorioAssociado(contexto).buscarEnderecoPeloCEP("60150-160");
        esperar(() -> !e.lista.isEmpty());
        JsonObject endereco = gson.fromJson(((BuscarEnderecoEvento) e.lista.get(0)).retornoEndereco, JsonObject.class);
        assertEquals("Rua das Flores", endereco.get("logradouro").getAsString());
        assertEquals("Fortaleza", endereco.get("localidade").getAsString());
    }
}

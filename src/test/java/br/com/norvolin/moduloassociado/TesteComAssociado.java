/*
 * Shared base for tests that need a logged-in member. It keeps the application context and a Gson
 * instance for subclasses. The association helper fetches the association through the repository
 * and stores it in Globals. The login helper always fetches the association first, then sends the
 * login and stores the member only on success. Each helper registers a fresh Receptor before its
 * repository call, waits for the first event and reads only that one. The login helper unregisters
 * from the bus before returning.
 */
package br.com.norvolin.moduloassociado;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.dto.AutenticacaoDTO;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociacao.dto.AssociacaoDTO;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.AssociadoEvento;

/**
 * Base of the tests that need a logged-in member: fetches the association and logs in through the
 * app's repositories against the replacement server, and stores the answers in Globals as the login
 * screen does.
 */
public abstract class TesteComAssociado extends TesteComServidor {

    /**
     * The application context, shared by every Globals and repository instance the tests create,
     * so they all see the same stored data.
     */
    protected final Context contexto = RuntimeEnvironment.getApplication();
    protected final Gson gson = new Gson();

    /** Receives any event, as a screen does. */
    public static class Receptor {
        /**
         * Filled in arrival order; callers read only index 0.
         */
        public final List<Object> eventos = new ArrayList<>();

        @Retorno
        public void associacao(AssociacaoEvento e) {
            eventos.add(e);
        }

        @Retorno
        public void associado(AssociadoEvento e) {
            eventos.add(e);
        }
    }

    /**
     * Each call registers a new receptor with an empty list, so an earlier answer is never read
     * twice.
     */
    protected Receptor receptor() {
        Receptor receptor = new Receptor();
        BusProvider.registrar(receptor);
        return receptor;
    }

    /**
     * Uses the default association code and app session stored in Globals. The Associacao object
     * from the first answer is stored back in Globals and returned.
     */
    protected ClasseAssociacao consultarAssociacao() {
        Globals globals = new Globals(contexto);
        AssociacaoDTO dto = new AssociacaoDTO();
        dto.setCodigoAssociacao(globals.consultarCodigoAssociacaoPadrao());
        dto.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
        Receptor r = receptor();
        new RepositorioAssociacao(contexto).consultarDadosAssociacao(gson.toJson(dto));
        esperar(() -> !r.eventos.isEmpty());
        JsonObject resposta = ((AssociacaoEvento) r.eventos.get(0)).retornoAssociacao;
        ClasseAssociacao associacao = gson.fromJson(resposta.get("Associacao"), ClasseAssociacao.class);
        globals.gravarDadosAssociacao(associacao);
        return associacao;
    }

    /** Logs in; returns the server's answer (stored in Globals when it is a success). */
    protected JsonObject entrar(String login, String senha) {
        consultarAssociacao();
        Globals globals = new Globals(contexto);
        AutenticacaoDTO dto = new AutenticacaoDTO();
        dto.setCodigoAssociacao(globals.consultarCodigoAssociacaoPadrao());
        dto.setLogin(login);
        dto.setSenha(senha);
        // Requests full data. The success branch reads ListaVeiculos, Autenticacao_extra and
        // CodigoAssociacao from the answer.
        dto.setDadosCompletos(true);
        dto.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
        Receptor r = receptor();
        new RepositorioAssociado(contexto).consultarAssociado(gson.toJson(dto));
        esperar(() -> !r.eventos.isEmpty());
        JsonObject resposta = ((AssociadoEvento) r.eventos.get(0)).retornoLogin;
        // On failure nothing is written to Globals, so a previous successful login stays stored.
        if (resposta.get("Sucesso").getAsBoolean()) {
            ClasseAssociado associado = gson.fromJson(resposta.get("Associado"), ClasseAssociado.class);
            // Login and password come from the arguments, and the vehicle list is attached before
            // the member is stored.
            associado.setLogin(login);
            associado.setSenha(senha);
            associado.setListaVeiculos(Arrays.asList(gson.fromJson(resposta.get("ListaVeiculos"), ClasseVeiculo[].class)));
            globals.gravarAutenticacaoExtra(gson.fromJson(resposta.get("Autenticacao_extra"), ClasseAutenticacaoExtra.class));
            globals.gravarCodigoAssociacaoLoginUsuario(resposta.get("CodigoAssociacao").getAsInt());
            globals.gravarLogin(login);
            globals.gravarSenha(senha);
            globals.gravarDadosUsuario(associado);
        }
        // Called on both success and failure, before the answer is returned.
        BusProvider.desRegistrar();
        return resposta;
    }
}

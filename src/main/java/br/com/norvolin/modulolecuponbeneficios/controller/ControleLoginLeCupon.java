/*
 * Runs a LeCupon login and reports its outcome through a callback. The constructor builds a
 * repository from the configured connection URL. autenticarUsuario registers this object on the
 * shared event bus before asking the repository to authenticate with the CPF, API key and secret.
 * The reply arrives as an EventoAutenticacaoLecupon in retornoAutenticacao, which unregisters and
 * calls the listener's success or error method.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoAutenticacaoLecupon;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioLecupon;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

public class ControleLoginLeCupon {

    Context _context;
    private AutenticacaoLeCuponListener _autenticacaoLeCuponListener;
    private ConfiguracoesLecuponDto _configuracoes;
    private RepositorioLecupon repositorioLecupon;

    public ControleLoginLeCupon(Context mContext, ConfiguracoesLecuponDto mConfiguracoesLecuponDto, AutenticacaoLeCuponListener mAutenticacaoLeCuponListener) {
        // Errors here are only printed, so a bad configuration shows up later, when
        // autenticarUsuario fails.
        try {
            _context = mContext;
            _configuracoes = mConfiguracoesLecuponDto;
            _autenticacaoLeCuponListener = mAutenticacaoLeCuponListener;
            repositorioLecupon = new RepositorioLecupon(_context, _configuracoes.getUrlConnection());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void autenticarUsuario() {
        try {
            // Registration comes before the request so that the reply event cannot be posted
            // before this object is listening.
            BusProviderModulos.getInstance().register(this);
            repositorioLecupon.autenticarUsuario(_configuracoes.getCpf(), _configuracoes.getApi_key(), _configuracoes.getApi_secret());

        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception from registering or from sending the request reaches the caller as an
            // error message.
            _autenticacaoLeCuponListener.onAutenticacaoErro(ex.getMessage());
        }
    }

    @Subscribe
    public void retornoAutenticacao(EventoAutenticacaoLecupon eventoAutenticacao) {
        try {
            // Unregistering on the first reply means each call gets one answer; a new call
            // registers again.
            BusProviderModulos.getInstance().unregister(this);

            JsonObject retornoValidacao = eventoAutenticacao.retornoValidacao;
            // A null error message is taken as success.
            if (eventoAutenticacao.mensagemErro == null) {
                _autenticacaoLeCuponListener.onAutenticacaoSucesso();
            } else {
                _autenticacaoLeCuponListener.onAutenticacaoErro(eventoAutenticacao.mensagemErro);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}

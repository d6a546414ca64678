/*
 * Shows a list of assistance events received in the fragment arguments, lets the user pick one,
 * and asks the web assist repository to look up the service record for that event. onCreateView
 * inflates the layout, builds the repository from a string resource, reads the configuration,
 * event list and status list from the arguments, and wires an adapter whose callback stores the
 * chosen event in _evento_selecionado. The search button reads that field and sends the configured
 * login and password with the event's protocol and assistance code. onAttach runs before
 * onCreateView and stores the host as _callback, which the back button calls.
 */
package br.com.norvolin.modulowebassist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import br.com.norvolin.genericos.controllers.BaseFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.adapter.AdapterListaEventos;
import br.com.norvolin.modulowebassist.dto.ClasseSituacaoAtendimento;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;
import br.com.norvolin.modulowebassist.objetodominio.ClasseHistoricoAssistencia24h;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;

import java.util.List;

public class FragmentoListaEventos extends BaseFragment {
    private RepositorioWebAssist _repositorioWebAssist;
    private Globals _globals;

    private RecyclerView recycle_lsita_eventos;
    private AppCompatButton btnVoltarHistorico, btnBuscarHistorico;

    /**
     * Set in onAttach from the host context; the back button's listener calls it, so it is in
     * place before any click can happen.
     */
    private FragmentCallback _callback;

    private ClasseConfiguracaoWebAssist _configuracaoWebAssist;
    private List<ClasseHistoricoAssistencia24h> _listaEventos;
    private AppCompatTextView txt_titulo;

    private AdapterListaEventos adapterListaEventos;

    /**
     * Null until the adapter reports a tap; the search button refuses to send while it is null.
     */
    private ClasseHistoricoAssistencia24h _evento_selecionado;
    private List<ClasseSituacaoAtendimento> _listaSituacaoAtendimento;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmento_lista_eventos, container, false);

        _repositorioWebAssist = new RepositorioWebAssist(getContext(), getResources().getString(R.string.ASSISTENCIA_WEBASSIST_LINK));
        _globals = new Globals(getContext());
        // Reset on each view creation so a choice made in an earlier view of this fragment is not
        // reused.
        _evento_selecionado = null;

        recycle_lsita_eventos = rootView.findViewById(R.id.recycle_fragmento_lista_eventos);
        btnVoltarHistorico = rootView.findViewById(R.id.btn_voltar_historico);
        btnBuscarHistorico = rootView.findViewById(R.id.btn_consultar_historico);

        // Puts the progress indicator above the list in the layout's drawing order, so it shows
        // over the list once a lookup makes it visible.
        rootView.findViewById(R.id.progress_eventos).bringToFront();

        Bundle extras = getArguments();
        // Without arguments no listeners are attached, so both buttons do nothing.
        if (extras != null) {

            _configuracaoWebAssist = (ClasseConfiguracaoWebAssist) extras.getSerializable("Configuracao");
            _listaEventos = (List<ClasseHistoricoAssistencia24h>) extras.getSerializable("ListaEventos");
            // Read with get rather than getSerializable and cast unchecked; a missing entry gives
            // null, which is passed to the adapter unchanged.
            _listaSituacaoAtendimento = (List<ClasseSituacaoAtendimento>) extras.get("ListaSituacaoEventos");


            // A null event list leaves the list without an adapter and shows a toast, but the
            // buttons below are still wired.
            if (_listaEventos != null) {
                recycle_lsita_eventos.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
                adapterListaEventos = new AdapterListaEventos(getLifecycleActivity(), _listaEventos, _listaSituacaoAtendimento, new AdapterListaEventos.ListaAdapterEventoListener() {
                    @Override
                    public void onClickAtOKButton(ClasseHistoricoAssistencia24h eventoSelecionado) {
                        // Each tap overwrites the previous choice, so only the most recent event
                        // is sent.
                        _evento_selecionado = eventoSelecionado;
                    }
                });
                recycle_lsita_eventos.setAdapter(adapterListaEventos);
            } else {
                Toast.makeText(getContext(), "Erro ao configurar eventos.", Toast.LENGTH_SHORT).show();
            }

            btnBuscarHistorico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_evento_selecionado == null) {
                        Toast.makeText(getLifecycleActivity(), "Selecione um evento.", Toast.LENGTH_SHORT).show();
                    } else {
                        rootView.findViewById(R.id.progress_eventos).setVisibility(View.VISIBLE);
                        // Starts the lookup and leaves the progress indicator visible; no reply is
                        // handled in this fragment.
                        _repositorioWebAssist.consultarAtendimentoComLogin(_configuracaoWebAssist.getLoginWebAssist(), _configuracaoWebAssist.getSenhaWebAssit(), _evento_selecionado.getProtocolo(), _evento_selecionado.getCodAssistencia());
                    }
                }
            });

            btnVoltarHistorico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _callback.botaoVoltarClick();
                }
            });

        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {

            // The cast throws when the host does not implement FragmentCallback; the handler
            // rethrows it with a message naming the host.
            _callback = (FragmentCallback) context;

        } catch (ClassCastException e) {

            throw new ClassCastException(context.toString()
                    + " must implement FragmentInteractionListener");

        }

    }

    /**
     * Must be implemented by the hosting context, otherwise onAttach throws.
     */
    public interface FragmentCallback {
        void botaoVoltarClick();

    }
}

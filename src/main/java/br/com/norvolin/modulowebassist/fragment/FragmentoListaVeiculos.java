/*
 * Lists the logged-in member's vehicles, lets the user pick one, and asks the web assist
 * repository for that member's service records by chassis. onCreateView builds the repository and
 * Globals, reads the configuration from the arguments and the member data from Globals, and copies
 * the member's vehicle list into _listaVeiculos for the adapter. The adapter's callback stores the
 * chosen vehicle in _veiculo_selecionado, which the consult button reads. With a selection, the
 * button shows progress, registers the host on the bus and sends the configured login and
 * password, the vehicle's chassis and the login kept in Globals.
 */
package br.com.norvolin.modulowebassist.fragment;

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

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.adapter.AdapterVeiculosWebAssist;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;

import java.util.ArrayList;
import java.util.List;

public class FragmentoListaVeiculos extends BaseFragment {

    private RepositorioWebAssist _repositorioWebAssist;
    private Globals _globals;

    private AppCompatTextView txt_titulo;
    private RecyclerView recycle_Lista_Veiculos;
    private AdapterVeiculosWebAssist adapterVeiculosWebAssist;
    private List<ClasseVeiculo> _listaVeiculos;
    private AppCompatButton btn_consultar_historico;

    /**
     * Null until the adapter reports a tap; reset on every view creation.
     */
    private ClasseVeiculo _veiculo_selecionado;
    private ClasseAssociado _associado;

    private ClasseConfiguracaoWebAssist _configuracaoWebAssist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmento01_lista_veiculos, container, false);

        _repositorioWebAssist = new RepositorioWebAssist(getContext(), getResources().getString(R.string.ASSISTENCIA_WEBASSIST_LINK));
        _globals = new Globals(getContext());
        _veiculo_selecionado = null;

        txt_titulo = rootView.findViewById(R.id.txt_titulo_fragmento_veiculos);
        recycle_Lista_Veiculos = rootView.findViewById(R.id.recycle_fragmento_lista_veiculos);

        btn_consultar_historico = rootView.findViewById(R.id.btn1_proximo_etapa);
        btn_consultar_historico.setText("Consultar Eventos");
        // The button is relabelled and hidden when the view is created.
        btn_consultar_historico.setVisibility(View.GONE);

        txt_titulo.setText(R.string.texto_pergunta_historico);

        rootView.findViewById(R.id.progress_veiculos).bringToFront();

        Bundle extras = getArguments();
        // Without arguments no configuration is read and no list is built, while the button
        // listener below is still attached.
        if (extras != null) {
            _configuracaoWebAssist = (ClasseConfiguracaoWebAssist) extras.getSerializable("Configuracao");
            // The member comes from the data Globals stores for the user, not from the arguments.
            _associado = _globals.consultarDadosUsuario();

            if (_associado != null) {
                if (_associado.getListaVeiculos() != null) {
                    // Each pass makes a fresh copy of the whole list, so the end result is a
                    // single copy; with an empty list the loop body never runs and _listaVeiculos
                    // keeps the value it already held.
                    for (int i = 0; i < _associado.getListaVeiculos().size(); i++) {
                        _listaVeiculos = new ArrayList<>(_associado.getListaVeiculos());
                    }

                    recycle_Lista_Veiculos.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
                    adapterVeiculosWebAssist = new AdapterVeiculosWebAssist(getLifecycleActivity(), _listaVeiculos, new AdapterVeiculosWebAssist.ListaAdapterVeiculoListener() {
                        @Override
                        public void onClickAtOKButton(ClasseVeiculo veiculoSelecionado) {
                            _veiculo_selecionado = veiculoSelecionado;
                        }
                    });
                    recycle_Lista_Veiculos.setAdapter(adapterVeiculosWebAssist);
                } else {
                    // Reached when the member has no vehicle list at all, as opposed to an empty
                    // one.
                    Toast.makeText(getContext(), "Nenhum veículo encontrado.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Erro ao configurar o associado.", Toast.LENGTH_SHORT).show();
            }
        }

        // Attached whether or not arguments were present.
        btn_consultar_historico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_veiculo_selecionado == null) {
                    Toast.makeText(getLifecycleActivity(), "Selecione um veículo.", Toast.LENGTH_SHORT).show();
                } else {
                    rootView.findViewById(R.id.progress_veiculos).setVisibility(View.VISIBLE);
                    // The reply is handled by the host activity, which is put in front of the bus
                    // before the request is sent.
                    BusProvider.registrar(getLifecycleActivity());
                    // The chassis identifies the chosen vehicle; the last argument is the login
                    // stored in Globals, separate from the web assist login in the configuration.
                    _repositorioWebAssist.consultarAtendimentoAssociadoComLogin(_configuracaoWebAssist.getLoginWebAssist(), _configuracaoWebAssist.getSenhaWebAssit(), _veiculo_selecionado.getChassi(), _globals.consultarLogin());
                }
            }
        });

        return rootView;
    }
}

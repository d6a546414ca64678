/*
 * Shows the signed-in user's assistance history as a chain of remote queries and screens: a
 * vehicle list fragment, then an event list fragment, then a details dialog or a provider-location
 * screen. A vehicle pick (veiculoSelecionado) queries that vehicle's history, then the list of
 * service situations, and only when both succeed opens the events fragment with both lists. An
 * event pick (eventoSelecionado) queries an assistance code and then the provider's position, and
 * opens LocalizacaoPrestadorActivity. Each request goes through RepositorioWebAssist, and its
 * answer arrives as an event object in a matching @Retorno method while the activity is registered
 * on BusProvider. The selected vehicle, the selected event, the configuration and the shared
 * progress dialog are fields that connect these asynchronous steps.
 */
package br.com.norvolin.modulowebassist.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.dto.ClasseSituacaoAtendimento;
import br.com.norvolin.modulowebassist.fragment.FragmentoListaEventos;
import br.com.norvolin.modulowebassist.fragment.FragmentoListaVeiculos;
import br.com.norvolin.modulowebassist.objetodominio.ClasseAtendimentoEvento;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;
import br.com.norvolin.modulowebassist.objetodominio.ClasseHistoricoAssistencia24h;
import br.com.norvolin.modulowebassist.objetodominio.ClassePrestador;
import br.com.norvolin.modulowebassist.objetodominio.ClassePrestadorAtendimento;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.AtendimentoAssociadoEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.AtendimentoEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.ConsultarCodigoAssistenciaParaPrestadorEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.PosicaoPrestadorEvento;
import br.com.norvolin.modulowebassist.repositorio.eventos.SituacaoAtendimentoEvento;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class HistoricoWebAssistActivity extends AppCompatActivity implements View.OnClickListener, FragmentoListaEventos.FragmentCallback {

    /**
     * Application context, used for the repository and for the Toasts raised by the result
     * handlers.
     */
    private Context _context;
    private ClasseVeiculo _veiculo_selecionado;
    private ClasseAssociado _associado;
    private Gson _gson;
    private RepositorioWebAssist _repositorioWebAssist;
    /**
     * Situation id/description pairs, filled by retornoRepositorio; mostrarHistorico looks up the
     * selected event's situation here.
     */
    private List<ClasseSituacaoAtendimento> _listaSituacaoAtendimento;
    /**
     * History entries for the selected vehicle, filled by retornoAtendimentoAssociado and handed
     * to the events fragment.
     */
    private List<ClasseHistoricoAssistencia24h> _listaHistoricoEventos;
    /**
     * One-element list built by retornoAtendimentoEvento; mostrarHistorico reads only index 0.
     */
    private List<ClasseAtendimentoEvento> _listaEventos;
    /**
     * Set by eventoSelecionado; while it is null, mostrarHistorico shows nothing.
     */
    private ClasseHistoricoAssistencia24h _evento_selecionado;
    private AlertDialog.Builder _alert;
    /**
     * Reused for every details dialog; mostrarHistorico gives it a new view each time before
     * calling create.
     */
    private AlertDialog.Builder _alertaHistorico;
    /**
     * One spinner shared by all requests: each request shows it and the matching result handler
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from the intent extra; it is only assigned, and only gets the associate data, when that
     * extra is present.
     */
    private ClasseConfiguracaoWebAssist configuracaoWebAssist;

    /* Componentes de tela*/
    private View view;
    private Toolbar toolbar;
    /**
     * Container into which every fragment transaction in this activity swaps the vehicle or event
     * list.
     */
    public FrameLayout frameLayoutHistorico;
    private AppCompatTextView txtTituloActivity;
    private AppCompatImageView btnHistorico;
    private AppCompatTextView txt_associacao, txt_telefone_associacao, txt_cnpj;

    /**
     * Assigned only in carregarFragment; abreFragmentEventos and botaoVoltarClick reuse it, so the
     * initial load must have run first.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Created once in onCreate and reused on every return to the vehicle list, with its arguments
     * reset each time.
     */
    private FragmentoListaVeiculos fragmentoListaVeiculos;
    private FragmentoListaEventos fragmentoListaEventos;
    private RecyclerView recicle_Lista_Eventos;
    private AppCompatImageView botao_dismiss;
    private AppCompatButton btnAtualizarPosicao;
    /**
     * Assistance code from retornoCodigoAssistencia, kept so abreTelaPosicaoPrestador can forward
     * it.
     */
    private String codAssistencia;

    private Globals _globals;
    private AlertDialog alerta;
    private LayoutInflater inflater;

    /* Mapa Prestador*/
    private FrameLayout mapaPrestador;
    private GoogleMap mGoogleMap;
    private int zoomCamera = 16;
    private String latitudePrestador, longitudePrestador;
    /**
     * Replaced by the parsed provider in retornoPosicaoPrestador before it is passed to the map
     * screen.
     */
    private ClassePrestador prestador;
    private int contador = 0;
    private ClassePrestadorAtendimento classePrestadorAtendimento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Setup runs inside one try; if any step throws, the trace is printed and the steps after
        // it are skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_historico24h_web_assist);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _context = getApplicationContext();
            _gson = new Gson();
            _globals = new Globals(this);
            prestador = new ClassePrestador();
            _alert = new AlertDialog.Builder(HistoricoWebAssistActivity.this, R.style.CustomAlertDialog);
            classePrestadorAtendimento = new ClassePrestadorAtendimento();

            _alertaHistorico = new AlertDialog.Builder(HistoricoWebAssistActivity.this, R.style.CustomAlertDialog);
            progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Aguarde\nCarregando dados...");

            // The repository's base address comes from a string resource, so it can change without
            // touching this code.
            _repositorioWebAssist = new RepositorioWebAssist(_context, getResources().getString(R.string.ASSISTENCIA_WEBASSIST_LINK));

            // The associate loaded from Globals is attached to the configuration, and that
            // configuration object travels in every fragment bundle and in the location intent.
            if (getIntent().hasExtra("ConfiguracaoWebAssist")) {
                configuracaoWebAssist = (ClasseConfiguracaoWebAssist) getIntent().getSerializableExtra("ConfiguracaoWebAssist");
                _associado = _globals.consultarDadosUsuario();
                configuracaoWebAssist.setDadosAssociado(_associado);
            }

            // Both fragments are built before the views are configured, because
            // configurarComponentesTela ends by loading fragmentoListaVeiculos.
            fragmentoListaVeiculos = new FragmentoListaVeiculos();
            fragmentoListaEventos = new FragmentoListaEventos();
            // The views must be captured first: configurarComponentesTela dereferences toolbar,
            // txtTituloActivity and btnHistorico.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the toolbar, title, history button, list and container views from the activity
     * layout, storing them in fields for later use.
     */
    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            btnHistorico = findViewById(R.id.botaoCustom);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            recicle_Lista_Eventos = findViewById(R.id.recycle_fragmento_lista_eventos);
            txt_associacao = findViewById(R.id.txt_associacao);
            txt_cnpj = findViewById(R.id.txt_cnpj);
            frameLayoutHistorico = findViewById(R.id.frameLayoutHistorico);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the toolbar as the action bar, routes its navigation icon to onBackPressed and the
     * history button to this activity's onClick, then shows the vehicle list.
     */
    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(this.getResources().getString(R.string.titulo_activity_historico));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            btnHistorico.setOnClickListener(this);
            carregarFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Metodo para carregar o fragment*/
    private void carregarFragment() {
        try {
            /* Seta o bundle com as configuraçoes da web assist*/
            Bundle bundle = new Bundle();
            bundle.putSerializable("Configuracao", configuracaoWebAssist);
            fragmentoListaVeiculos.setArguments(bundle);

            /* Chama a lista de veiculos*/
            fragmentManager = getSupportFragmentManager();
            // This first transaction is not added to the back stack, so pressing back on the
            // vehicle list leaves the count at zero and onBackPressed closes the activity.
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayoutHistorico, fragmentoListaVeiculos);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its public View signature matches the form Android uses for layout onClick handlers; the
     * view argument is not read.
     */
    public void chamarTelefoneHistorco(View view) {
        try {
            alertaTelefone(_globals.consultarDadosAssociacao().getTelefoneAssistencia());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start of the history flow: the vehicle is kept because its chassi is sent in both queries
     * and its plate, brand and model fill the details dialog.
     */
    public void veiculoSelecionado(ClasseVeiculo veiculoSelecionado) {
        try {
            _veiculo_selecionado = veiculoSelecionado;
            consultarHistorico();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * -------------------------------------------------------------------------------------------------
     * Inicio do Historico 24h
     */

    //Consulta Historico
    private void consultarHistorico() {
        try {
            BusProvider.registrar(this);
            _repositorioWebAssist.consultarAtendimentoAssociadoComLogin(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit(),
                    _veiculo_selecionado.getChassi(), _globals.consultarDadosUsuario().getCpf());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Retorno Historico
    @Retorno
    public void retornoAtendimentoAssociado(AtendimentoAssociadoEvento evento) {
        try {
            this.fragmentoListaVeiculos.getLifecycleActivity().findViewById(R.id.progress_veiculos).setVisibility(View.INVISIBLE);
            if (evento.mensagemErro == null) {
                String mensagemErro = evento.retornoAtendimentoAssociado.get("mensagemErro").getAsString();
                int codRetorno = evento.retornoAtendimentoAssociado.get("codRetorno").getAsInt();
                if (codRetorno == 1 && mensagemErro.equals("")) {
                    JsonObject jsonResult = evento.retornoAtendimentoAssociado.get("result").getAsJsonObject();
                    // Arrays.asList returns a fixed-size list that is Serializable, which the
                    // (Serializable) cast in abreFragmentEventos depends on.
                    this._listaHistoricoEventos = Arrays.asList(_gson.fromJson(jsonResult.get("atendimentos"), ClasseHistoricoAssistencia24h[].class));


                    consultarSituacoesAtendimento();

                } else if (mensagemErro.contains("encontrado")) {
                    Toast.makeText(_context, "Veículo não encontrado.", Toast.LENGTH_LONG).show();
                }
            } else if (evento.mensagemErro.contains("encontrado")) {
                Toast.makeText(_context, "Veículo não encontrado.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(_context, "Não foi possivel identificar um historico para este veiculo!", Toast.LENGTH_LONG).show();
        }
    }

    //Retorno Eventos
    @Retorno
    public void retornoAtendimentoEvento(AtendimentoEvento evento) {
        try {
            this.fragmentoListaEventos.getLifecycleActivity().findViewById(R.id.progress_eventos).setVisibility(View.INVISIBLE);
            if (evento.mensagemErro == null) {
                String mensagemErro = evento.retornoAtendimento.get("mensagemErro").getAsString();
                int codRetorno = evento.retornoAtendimento.get("codRetorno").getAsInt();
                if (codRetorno == 1 && mensagemErro.equals("")) {
                    JsonObject jsonResult = evento.retornoAtendimento.get("result").getAsJsonObject();


                    JsonObject jsonRetorno = jsonResult.get("consultaAtendimento").getAsJsonObject();
                    _listaEventos = Arrays.asList(new ClasseAtendimentoEvento[]{_gson.fromJson(jsonRetorno,
                            ClasseAtendimentoEvento.class)
                    });

                    mostrarHistorico(this._listaEventos);


                } else {
                    Toast.makeText(_context, mensagemErro, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(_context, evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(_context, "Não foi possivel identificar um historico para este veiculo!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second step of the history flow, run only after the history arrived; shows the shared
     * spinner, which retornoRepositorio dismisses.
     */
    void consultarSituacoesAtendimento() {
        try {

            progressDialog.show();
            BusProvider.registrar(HistoricoWebAssistActivity.this);
            _repositorioWebAssist.listarSituacoesAtendimento(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRepositorio(SituacaoAtendimentoEvento evento) {
        // Dismissed before the try so the spinner closes even when parsing below throws.
        progressDialog.dismiss();
        try {
            this.fragmentoListaVeiculos.getLifecycleActivity().findViewById(R.id.progress_veiculos).setVisibility(View.INVISIBLE);
            if (evento.mensagemErro == null) {
                String mensagemErro = evento.retornoSituacaoAtendimento.get("mensagemErro").getAsString();
                int codRetorno = evento.retornoSituacaoAtendimento.get("codRetorno").getAsInt();
                if (codRetorno == 1 && mensagemErro.equals("")) {
                    JsonObject jsonResult = evento.retornoSituacaoAtendimento.get("result").getAsJsonObject();
                    // Both lists are now filled, so the events fragment can be opened with them.
                    this._listaSituacaoAtendimento = Arrays.asList(this._gson.fromJson(jsonResult.get("situacoes"), ClasseSituacaoAtendimento[].class));
                    abreFragmentEventos();
                } else {
                    Toast.makeText(_context, mensagemErro, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(_context, evento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(_context, "Não foi possivel identificar um historico para este veiculo!", Toast.LENGTH_LONG).show();
        }
    }

    //Responsável por abrir o fragment eventos
    private void abreFragmentEventos() {
        try {
            progressDialog.dismiss();
            /* Seta o bundle com as configuraçoes da web assist*/
            Bundle bundle = new Bundle();
            bundle.putSerializable("Configuracao", configuracaoWebAssist);
            bundle.putSerializable("ListaEventos", (Serializable) _listaHistoricoEventos);
            bundle.putSerializable("ListaSituacaoEventos", (Serializable) _listaSituacaoAtendimento);
            fragmentoListaEventos.setArguments(bundle);

            /* Chama a lista de eventos*/
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayoutHistorico, fragmentoListaEventos);
            // Added to the back stack so that back from the event list pops to the vehicle list
            // instead of closing the activity.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Fim do Historico 24h
    // -------------------------------------------------------------------------------------------------

    /**
     * -------------------------------------------------------------------------------------------
     * Inicio da consulta da posicao do prestador.
     */

    //Mostra o dialogo com os detalhes do atendimento selecionado
    public void mostrarHistorico(final List<ClasseAtendimentoEvento> listaEventos) {
        try {
            if (_evento_selecionado != null) {

                View dialogView = getLayoutInflater().inflate(R.layout.activity_detalhes_historico, null);
                _alertaHistorico.setView(dialogView);
                // The detail's own situation text is the default; the loop below replaces it with
                // the catalogue description whose id equals the selected event's situation, and
                // the last match wins.
                String situacao = listaEventos.get(0).getStringSituacao();// Situação inicial

                for (int i = 0; _listaSituacaoAtendimento.size() > i; i++) {
                    if (_listaSituacaoAtendimento.get(i).getId().equals(_evento_selecionado.getSituacao())) {
                        situacao = _listaSituacaoAtendimento.get(i).getDescricao();
                    }
                }

                String dataHoraCadastro = _evento_selecionado.getDataHoraCadastro();
                // The registration timestamp must hold a date and a time separated by a space;
                // with no space, index 1 throws and no dialog is shown.
                String dataCadastro = dataHoraCadastro.split(" ")[0];
                String hora = dataHoraCadastro.split(" ")[1];
                // Forecast in minutes; a non-numeric value throws here and no dialog is shown.
                int previsao = Integer.parseInt(_evento_selecionado.getPrevisao());
                String horaPrevistoSomado;
                String horaPrevistoTimer;

                // Turns the minutes into an H:M:S text for somarMinutosHoras, for example 45 gives
                // "00:45:00", 120 gives "2:00:00" and 135 gives "2:15:00"; values are not
                // zero-padded, so 5 gives "00:5:00".
                if (previsao < 60) {
                    horaPrevistoTimer = String.format("00:%s:00", previsao);
                } else {
                    if ((previsao % 60) == 0) {
                        horaPrevistoTimer = String.format("%s:00:00", previsao / 60);
                    } else {
                        horaPrevistoTimer = String.format("%s:%s:00", previsao / 60, previsao % 60);
                    }
                }

                // The sum is shown as the end of the window on txtHorario, after the registration
                // hour.
                horaPrevistoSomado = UtilsMobile.somarMinutosHoras(hora, horaPrevistoTimer);

                AppCompatImageButton btnMinimizar = dialogView.findViewById(R.id.btn_minimizar);
                AppCompatButton btnLigarAssistencia = dialogView.findViewById(R.id.btn_ligar_assistencia);
                AppCompatTextView txtTempoEstimado = dialogView.findViewById(R.id.txt_tempo_estimado);
                AppCompatTextView txtProtocolo = dialogView.findViewById(R.id.txt_protocolo);
                AppCompatTextView txtDataSolicitado = dialogView.findViewById(R.id.txt_data_solicitado);
                AppCompatTextView txtDataConfirmado = dialogView.findViewById(R.id.txt_data_confirmado);
                AppCompatTextView txtHorario = dialogView.findViewById(R.id.txt_horario);

                AppCompatTextView txtNomeSolicitante = dialogView.findViewById(R.id.txt_nome_solicitante);
                AppCompatTextView txtPlacaVeiculo = dialogView.findViewById(R.id.txt_placa_veiculo);
                AppCompatTextView txtMarcaModelo = dialogView.findViewById(R.id.txt_marca_modelo);
                AppCompatTextView txtSituacaoHistorico = dialogView.findViewById(R.id.txt_situacao_historico);
                AppCompatTextView txtEventoTipo = dialogView.findViewById(R.id.txt_evento_tipo);
                AppCompatTextView txtServicoTipo = dialogView.findViewById(R.id.txt_servico_tipo);
                AppCompatTextView txtEnderecoOrigem = dialogView.findViewById(R.id.txt_endereco_origem);
                AppCompatTextView txtEnderecoDestino = dialogView.findViewById(R.id.txt_endereco_destino);


                // Event type and service fall back to "N/A" when null; the addresses have no such
                // fallback.
                txtEventoTipo.setText(listaEventos.get(0).getTipoEvento() != null ? listaEventos.get(0).getTipoEvento() : "N/A");
                txtServicoTipo.setText(listaEventos.get(0).getServico() != null ? listaEventos.get(0).getServico() : "N/A");
                txtEnderecoOrigem.setText(listaEventos.get(0).getEnderecos().getOrigem());
                txtEnderecoDestino.setText(listaEventos.get(0).getEnderecos().getDestino());
                txtTempoEstimado.setText(String.format("Previsão de chegada em %s minutos.", _evento_selecionado.getPrevisao()));
                txtHorario.setText(String.format("%s - %s", hora, horaPrevistoSomado));
                txtProtocolo.setText(_evento_selecionado.getProtocolo());
                txtDataSolicitado.setText(String.format("%s - %s", UtilsMobile.formataData(dataCadastro), hora));
                txtDataConfirmado.setText(_evento_selecionado.getDataHoraCadastro());
                txtNomeSolicitante.setText(_globals.consultarDadosUsuario().getNome());
                txtPlacaVeiculo.setText(_veiculo_selecionado.getPlaca());
                txtMarcaModelo.setText(String.format("%s - %s", _veiculo_selecionado.getMarca(), _veiculo_selecionado.getModelo()));
                // Capitalises the first letter, for example "em andamento" becomes "Em andamento";
                // an empty situation throws here.
                txtSituacaoHistorico.setText(String.format("%s%s", situacao.substring(0, 1).toUpperCase(), situacao.substring(1)));

                // Created after setView so the dialog uses this call's view; the minimise listener
                // below needs this final reference to close it.
                final AlertDialog dialog = _alertaHistorico.create();

                btnMinimizar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnLigarAssistencia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertaTelefone(_globals.consultarDadosAssociacao().getTelefoneAssistencia());
                    }
                });

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Metodo Responsavel por tratar o evento selecionado e consultar a posicao do prestador
     * */
    public void eventoSelecionado(ClasseHistoricoAssistencia24h eventoSelecionado) {
        try {
            _evento_selecionado = eventoSelecionado;
            consultarCodigoAssistenciaParaMostrarPosicaoPrestador();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the vehicle chassi and the event protocol to get the assistance code. It does not
     * register on the bus itself; it relies on the registration made in onStart or
     * consultarHistorico.
     */
    private void consultarCodigoAssistenciaParaMostrarPosicaoPrestador() {
        try {
            progressDialog.show();
            _repositorioWebAssist.consultarCodigoAssistenciaParaPosicaoPrestador(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit(),
                    _veiculo_selecionado.getChassi(), _evento_selecionado.getProtocolo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Retorno
    public void retornoCodigoAssistencia(ConsultarCodigoAssistenciaParaPrestadorEvento evento) {
        try {
            progressDialog.dismiss();
            if (evento.mensagemErro == null) {
                JsonObject jsonRetorno = evento.retornoCodigoAssistencia.get("result").getAsJsonObject();
                JsonObject jsonEvento = jsonRetorno.get("consultaAtendimento").getAsJsonObject();
                JsonArray jsonServico = jsonEvento.get("servicos").getAsJsonArray();
                JsonObject jsonCodigo = jsonServico.get(0).getAsJsonObject();
                codAssistencia = jsonCodigo.get("codAssistencia").getAsString();

                verificarPosicaoPrestador(codAssistencia);

            } else {
                Toast.makeText(this, "Não foi possível obter a posição do prestador", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Third request of the location flow; its answer goes to retornoPosicaoPrestador.
     */
    private void verificarPosicaoPrestador(String codAssistencia) {
        try {
            progressDialog.show();
            _repositorioWebAssist.consultarPosicaoPrestador(configuracaoWebAssist.getLoginWebAssist(),
                    configuracaoWebAssist.getSenhaWebAssit(), codAssistencia);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoPosicaoPrestador(PosicaoPrestadorEvento evento) {
        try {
            progressDialog.dismiss();
            JsonObject jsonObject = evento.retornoPosicaoPrestador != null ? evento.retornoPosicaoPrestador.get("result").getAsJsonObject() : null;
            if (jsonObject != null) {
                Gson gson = new Gson();
                prestador = gson.fromJson(jsonObject, ClassePrestador.class);

                latitudePrestador = prestador.getPosicao().getLat();
                longitudePrestador = prestador.getPosicao().getLng();

                if (latitudePrestador.equals("")
                        && longitudePrestador.equals("")) {
                    Toast.makeText(this, "Atendimento finalizado ou cancelado. Em caso de dúvida entre em contato com a associação.", Toast.LENGTH_SHORT).show();
                } else {
                    abreTelaPosicaoPrestador(prestador);
                }


            } else {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }




    /*
     * Metodo responsavel por abrir a tela do mapa pra mostrar a localizacao do prestador
     * */
    private void abreTelaPosicaoPrestador(ClassePrestador prestador) {
        try {
            Intent posicaoPrestador = new Intent(this, LocalizacaoPrestadorActivity.class);
            posicaoPrestador.putExtra("Prestador", prestador);
            posicaoPrestador.putExtra("ConfiguracaoWebAssist", configuracaoWebAssist);
            posicaoPrestador.putExtra("codAssistencia", codAssistencia);
            startActivity(posicaoPrestador);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks for confirmation before dialling. ACTION_DIAL only opens the dialer with the number
     * filled in, and the user still places the call. "Voltar" has an empty handler, and the dialog
     * closes itself on either button.
     */
    private void alertaTelefone(final String telefone) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setMessage("Deseja fazer a ligação?");

            // Fazer Ligação
            alertDialog.setPositiveButton("Ligar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone));
                            startActivity(intent);
                        }
                    });

            // Voltar
            alertDialog.setNegativeButton("Voltar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        // Read before super, because super.onBackPressed pops a back-stack entry when there is
        // one.
        int entradasPilha = getSupportFragmentManager().getBackStackEntryCount();
        super.onBackPressed();
        // finish comes after super.onBackPressed so the activity closes with the slide-down exit
        // animation, only when no fragment was popped from the back stack.
        if (entradasPilha == 0) {
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        }
    }

    /*
    * Metodo de escuta dos componentes da tela
    * */
    @Override
    public void onClick(View v) {
        // Only the history button is handled: it repeats the history query for the vehicle already
        // stored in _veiculo_selecionado.
        int btnClicado = v.getId();

        /*Botão Histórico*/
        if (btnHistorico.getId() == btnClicado) {
            try {
                consultarHistorico();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void botaoVoltarClick() {
        try {
            /* Seta o bundle com as configuraçoes da web assist*/
            Bundle bundle = new Bundle();
            bundle.putSerializable("Configuracao", configuracaoWebAssist);
            fragmentoListaVeiculos.setArguments(bundle);

            /* Chama a lista de veiculos*/
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayoutHistorico, fragmentoListaVeiculos);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

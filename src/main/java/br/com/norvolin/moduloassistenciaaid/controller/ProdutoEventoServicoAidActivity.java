/*
 * Lets a member choose a product, then a reason, then a service for a new assistance request. Each
 * list is fetched from the remote service only after the previous choice is made. onCreate reads
 * the request, vehicle and configuration from the intent extras, then sends the validation-type
 * and product queries through AidRepositorio; the @Retorno methods take the matching event
 * objects, parse their JSON and fill the spinners. Choosing a product sends the reason query, and
 * choosing a reason sends the service query; the chosen ids are kept in fields. The next button
 * checks all three spinners and hands the updated request to LocalizacaoAidActivity; when that
 * screen returns result code 1, this one returns 1 as well and closes.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.controller.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassistenciaaid.adapter.AdapterLista;
import br.com.norvolin.moduloassistenciaaid.adapter.AdapterVeiculosAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaMotivo;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaPadrao;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConsultaProduto;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseMotivo;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseProduto;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseServico;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseVeiculoDTO;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaMotivoEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaProdutoEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.ConsultaServicoEvento;
import br.com.norvolin.moduloassistenciaaid.eventos.TipoValidacaoEvento;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseNovoAtendimentoDTO;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseConsultaPlaca;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseConsultaServico;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClasseTipoValidacao;
import br.com.norvolin.moduloassistenciaaid.repositorio.AidRepositorio;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener for the next-step button only; the toolbar's back arrow has its
 * own anonymous listener, and each spinner gets its own selection listener when its list is
 * loaded.
 */
public class ProdutoEventoServicoAidActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txt_titulo_assistencia, txtTituloToolbar;
    private AppCompatImageView imagemCheckProduto, imagemCheckMotivo, imagemCheckServico;
    private AppCompatButton botaoProximoEtapa;
    private AppCompatSpinner spinnerProduto, spinnerMotivo, spinnerServicos;
    private AdapterVeiculosAid adapterVeiculosAid;
    private RecyclerView recycle_fragmento_lista_veiculos;
    private String _placa, _modelo, validacao;
    private ClasseConsultaPlaca consultaPlacaDTO;
    private ClasseAssociado _associado;
    /**
     * _id_veiculo and _id_associado are copied from the request in onCreate. _id_produto,
     * _id_motivo and _id_servico stay 0 until the matching spinner selection sets them, and
     * abrirTelaLocalizacao writes them to the request.
     */
    private int _id_Tipo_veiculo, _id_associado, _id_produto, _id_motivo, _id_veiculo, _id_servico;
    private ClasseTipoValidacao _tipoValidacao;
    private ClasseVeiculo veiculoDTO;
    /**
     * Parsed server lists. Element i matches spinner position i + 1, because each display list
     * below starts with a placeholder entry.
     */
    private List<ClasseProduto> _listaProdutos;
    private List<ClasseMotivo> _listaMotivos;
    private List<ClasseServico> _listaServicos;
    private ClasseProduto _produtoSelecionado;
    private ClasseMotivo _motivoSelecionado;
    private ClasseServico _servicoSelecionado;
    /**
     * Display strings for the spinners: the placeholder at index 0, then each description in the
     * order the server sent them.
     */
    private List<String> listaProdutos;
    private List<String> listaMotivos;
    private List<String> listaServicos;
    private AidRepositorio _repositorioAid;
    private Gson _gson;
    private List<ClasseVeiculo> _listaVeiculos;
    private ClasseVeiculo _veiculo_selecionado;
    private ClasseVeiculoDTO veiculoSelecionado;
    /**
     * Taken from the intent when present. It supplies the values from getIdInterveniente and
     * getSenhaAssociacao that every query sends, and the link given to the repository.
     */
    private ClasseConfiguracaoAid classeConfiguracaoAid;
    /**
     * The request being assembled. Its vehicle id, associate id and restriction type are read
     * here, and it gets the chosen ids before being passed to the next screen.
     */
    private ClasseNovoAtendimentoDTO novoAtendimentoDTO;

    private Globals globals;
    private List<ClasseVeiculo> listaVeiculos;
    private PrincipalAidActivity activity;

    private static Bundle args;
    /**
     * Shown only around the validation-type query; retornoTipoValidacao closes it.
     */
    private ProgressDialog progressDialog;

    private Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_produto_evento_servico_aid);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            _context = this;
            progressDialog = new ProgressDialog(this);
            globals = new Globals(this);
            classeConfiguracaoAid = new ClasseConfiguracaoAid();
            _associado = new ClasseAssociado();
            _associado = globals.consultarDadosUsuario();

            _gson = new Gson();
            _veiculo_selecionado = new ClasseVeiculo();

            // Each extra is optional at this point. The vehicle and the request stay null when
            // absent, and the configuration keeps the empty instance created above.
            if (getIntent().hasExtra("veiculoSelecionado")) {

                veiculoSelecionado = (ClasseVeiculoDTO) getIntent().getSerializableExtra(
                        "veiculoSelecionado");
            }

            if (getIntent().hasExtra("NovoAtendimento")) {

                novoAtendimentoDTO = (ClasseNovoAtendimentoDTO) getIntent().getSerializableExtra(
                        "NovoAtendimento");
            }

            if (getIntent().hasExtra("ConfiguracaoAssistencia")) {

                classeConfiguracaoAid = (ClasseConfiguracaoAid) getIntent().getSerializableExtra(
                        "ConfiguracaoAssistencia");
            }

            // Built after the configuration extra is read, so the repository gets the link from
            // the received configuration rather than from the default one.
            _repositorioAid = new AidRepositorio(this, classeConfiguracaoAid.getLinkAssistencia24Horas());

            capturarComponentesTela();
            configurarComponentesTela();

            // This must run before consultarProduto(), because the product query sends
            // _id_veiculo, and the reason query sends both. If the "NovoAtendimento" extra is
            // absent, this line throws, the catch swallows it, and none of the queries are sent.
            _id_veiculo = novoAtendimentoDTO.getId_veiculo();
            _id_associado = novoAtendimentoDTO.getId_associado();

            // Both queries are sent one after the other, and neither waits for the other's
            // response here.
            consultaTipoValidacao();
            consultarProduto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the layout views into fields. It must run before configurarComponentesTela and
     * before any spinner is loaded; a lookup failure is only logged.
     */
    private void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            txtTituloToolbar = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);
            botaoProximoEtapa = (AppCompatButton) findViewById(R.id.botaoProximaTelaPerguntaEventoServico);

            spinnerProduto = (AppCompatSpinner) findViewById(R.id.spinnerProdutoAID);
            spinnerMotivo = (AppCompatSpinner) findViewById(R.id.spinnerMotivoAID);
            spinnerServicos = (AppCompatSpinner) findViewById(R.id.spinnerServicosAID);

            txt_titulo_assistencia = (AppCompatTextView) findViewById(R.id.txt_titulo_assistencia);
            imagemCheckProduto = (AppCompatImageView) findViewById(R.id.imagem_ok_evento);
            imagemCheckMotivo = (AppCompatImageView) findViewById(R.id.imagem_ok_produto);
            imagemCheckServico = (AppCompatImageView) findViewById(R.id.imagem_ok_servico);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the toolbar, title and button fields, so capturarComponentesTela has to run first, as
     * onCreate does.
     */
    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            txtTituloToolbar.setText("Produto e Serviço");

            // The back arrow calls onBackPressed, so it behaves like the system back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onBackPressed();
                }
            });

            // The activity is the listener itself, and onClick filters by the button's id.
            botaoProximoEtapa.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the standard query with the function name fTipoValidacao and shows the progress
     * dialog before sending it.
     */
    public void consultaTipoValidacao() {
        try {
            ClasseConsultaPadrao objConsultaPadrao = new ClasseConsultaPadrao();

            objConsultaPadrao.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());
            objConsultaPadrao.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
            objConsultaPadrao.setFuncao("fTipoValidacao");

            progressDialog.setTitle("Carregando. Aguarde....");
            progressDialog.show();
            _repositorioAid.consultaTipoValidacao(objConsultaPadrao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoTipoValidacao(TipoValidacaoEvento tipoValidacaoEvento) {
        try {
            progressDialog.dismiss();
            if (tipoValidacaoEvento.mensagemErro == null) {
                if (tipoValidacaoEvento.retornoTipovalidacao.get("success").getAsBoolean()) {
                    JsonElement jsonElement = tipoValidacaoEvento.retornoTipovalidacao
                            .get("msg");

                    _tipoValidacao = _gson.fromJson(jsonElement,
                            ClasseTipoValidacao.class);
                } else
                    Toast.makeText(_context,
                            tipoValidacaoEvento.retornoTipovalidacao.get("msg")
                                    .getAsString(), Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(_context,
                        "Falha ao buscar o tipo de atendimento do associando, verifique sua conexão com a internet e tente novamente!",
                        Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(_context,"Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends fConsultaProduto for _id_veiculo. Unlike the validation query, it shows no progress
     * dialog.
     */
    private void consultarProduto() {
        try {
            ClasseConsultaProduto objConsulta = new ClasseConsultaProduto();

            objConsulta.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());
            objConsulta.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
            objConsulta.setFuncao("fConsultaProduto");
            objConsulta.setId_veiculo(_id_veiculo);

            _repositorioAid.consultaProduto(objConsulta);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoConsultaProduto(ConsultaProdutoEvento produtoEvento) {
        try {
            if (produtoEvento.mensagemErro == null) {
                if (produtoEvento.retornoConsultaProduto.get("success")
                        .getAsBoolean()) {

                    JsonArray jsonArray = produtoEvento.retornoConsultaProduto.get("msg")
                            .getAsJsonObject().get("produtos").getAsJsonArray();

                    // An empty array gives an empty list, which carregarSpinnerProduto reports as
                    // no products found.
                    _listaProdutos = Arrays.asList(new Gson().fromJson(
                            jsonArray, ClasseProduto[].class));

                    carregarSpinnerProduto();

                } else
                    Toast.makeText(
                            this,
                            produtoEvento.retornoConsultaProduto.get("msg")
                                    .getAsString(), Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(
                        this,
                        "Falha ao consultar produtos, tente novamente!",
                        Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(_context,"Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from the product spinner listener, right after _produtoSelecionado is set. If that
     * field were null, the catch would log the exception and no query would go out.
     */
    public void consultarMotivo() {
        try {
            ClasseConsultaMotivo objConsultaMotivoDTO = new ClasseConsultaMotivo();

            objConsultaMotivoDTO.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());

            objConsultaMotivoDTO.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
            objConsultaMotivoDTO.setFuncao("fConsultaMotivo");
            objConsultaMotivoDTO.setId_produto(_produtoSelecionado.getId_produto());
            objConsultaMotivoDTO.setId_veiculo(_id_veiculo);
            objConsultaMotivoDTO.setId_associado(_id_associado);

            _repositorioAid.consultaMotivo(objConsultaMotivoDTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoConsultaMotivo(ConsultaMotivoEvento evento) {
        try {
            if (evento.mensagemErro == null) {
                if (evento.retornoConsultaMotivo.get("success").getAsBoolean()) {

                    JsonArray jsonArray = evento.retornoConsultaMotivo.get("msg")
                            .getAsJsonObject().get("motivos").getAsJsonArray();

                    _listaMotivos = Arrays.asList(new Gson().fromJson(
                            jsonArray, ClasseMotivo[].class));

                    carregarSpinnerMotivos();
                } else {
                    Toast.makeText(this,
                            evento.retornoConsultaMotivo.get("msg").getAsString(),
                            Toast.LENGTH_LONG).show();

                    // Resets when there is no list yet or a non-empty one; only a list that is
                    // already empty skips the reset. Example: product A loads three reasons, then
                    // product B's query fails, so the list is set to null and the spinner is
                    // emptied.
                    if (_listaMotivos == null || _listaMotivos.size() > 0) {
                        _listaMotivos = null;
                        carregarSpinnerMotivos();
                    }
                }
            } else {
                Toast.makeText(
                        this,
                        "Falha ao consultar motivos, tente novamente!",
                        Toast.LENGTH_LONG).show();
                // A failed request clears the reasons whatever was loaded before, and
                // carregarSpinnerMotivos shows its own "none found" toast after this one.
                _listaMotivos = null;
                carregarSpinnerMotivos();
            }
        } catch (Exception e) {
            Toast.makeText(this,"Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs both _produtoSelecionado and _motivoSelecionado, plus the request's restriction type.
     * If any of these is null, the catch logs it and no query is sent.
     */
    private void consultarServicos() {
        try {
            ClasseConsultaServico objServico = new ClasseConsultaServico();

            objServico.setId_interveniente(classeConfiguracaoAid.getIdInterveniente());
            objServico.setSenha(classeConfiguracaoAid.getSenhaAssociacao());
            objServico.setFuncao("fConsultaServico");
            objServico.setId_produto(_produtoSelecionado.getId_produto());
            objServico.setId_motivo_atendimento(_motivoSelecionado.getId_motivo());
            objServico.setTipo_restricao(novoAtendimentoDTO.getTipo_restricao());

            _repositorioAid.consultaServico(objServico);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoConsultaServico(ConsultaServicoEvento evento) {
        try {
            if (evento.mensagemErro == null) {
                if (evento.retornoConsultaServico.get("success").getAsBoolean()) {
                    JsonArray jsonArray = evento.retornoConsultaServico
                            .get("msg").getAsJsonObject().get("servicos")
                            .getAsJsonArray();
                    _listaServicos = Arrays.asList(_gson.fromJson(jsonArray,
                            ClasseServico[].class));

                    carregarSpinnerServicos();
                } else {
                    Toast.makeText(_context, evento.retornoConsultaServico.get("msg")
                            .getAsString(), Toast.LENGTH_LONG).show();

                    // Same reset rule as for reasons: only a list that is already empty is left as
                    // is.
                    if (_listaServicos == null || _listaServicos.size() > 0) {
                        _listaServicos = null;
                        carregarSpinnerServicos();
                    }
                }
            } else {
                Toast.makeText(
                        _context,
                        "Falha ao consultar serviços. Favor contactar a Associação!!",
                        Toast.LENGTH_LONG).show();
                _listaServicos = null;
                carregarSpinnerServicos();
            }
        } catch (Exception e) {
            Toast.makeText(_context,"Falha no aplicativo. Favor contactar a Associação!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When the list is empty, only a toast is shown and the spinner keeps its previous adapter.
     * The selection listener is attached in either case.
     */
    private void carregarSpinnerProduto() {
        if (_listaProdutos.size() > 0) {
            listaProdutos = new ArrayList<>();
            listaProdutos.add("Selecione um produto");
            for (int i = 0; _listaProdutos.size() > i; i++) {
                listaProdutos.add(_listaProdutos.get(i).getDescricao());
            }

            AdapterLista adapter = new AdapterLista(this, listaProdutos);
            spinnerProduto.setAdapter(adapter);

        } else
            Toast.makeText(this, "Nenhum produto encontrado.",
                    Toast.LENGTH_LONG).show();

        // Replaces any earlier listener each time products are loaded. Placeholder clicks,
        // position 0, are ignored.
        spinnerProduto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // position 0 is the "Selecione" placeholder
                if (position > 0) {
                    // Example: with products A and B, the display list is placeholder, A, B.
                    // Picking position 2 gives _listaProdutos.get(1), which is B.
                    ClasseProduto produto = _listaProdutos.get(position - 1);
                    _produtoSelecionado = produto;
                    _id_produto = produto.getId_produto();
                    // Every product choice sends a new reason query, and its response rebuilds the
                    // reason spinner.
                    consultarMotivo();
                    imagemCheckProduto.setColorFilter(getResources().getColor(R.color.cor_verde));
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * With a list, builds the placeholder plus descriptions. With null, it removes the adapter so
     * getSelectedItem returns null, greys the check icon and warns the user.
     */
    private void carregarSpinnerMotivos() {
        try {
            listaMotivos = new ArrayList<>();
            listaMotivos.add("Selecione um motivo");
            if (_listaMotivos != null) {
                for (int i = 0; i < _listaMotivos.size(); i++) {
                    listaMotivos.add(_listaMotivos.get(i).getDescricao());
                }

                AdapterLista adapterLista = new AdapterLista(this, listaMotivos);
                spinnerMotivo.setAdapter(adapterLista);
            } else {
                listaMotivos.clear();
                spinnerMotivo.setAdapter(null);
                imagemCheckMotivo.setColorFilter(getResources().getColor(R.color.cor_cinza));
                Toast.makeText(this, "Nenhum motivo encontrado.", Toast.LENGTH_LONG).show();
            }

            // Choosing a real reason sends the service query for the current product and that
            // reason, then marks the reason check green.
            spinnerMotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    if (position > 0) {
                        ClasseMotivo motivo = _listaMotivos.get(position - 1);
                        _motivoSelecionado = motivo;
                        _id_motivo = motivo.getId_motivo();
                        consultarServicos();

                        imagemCheckMotivo.setColorFilter(getResources().getColor(R.color.cor_verde));
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors carregarSpinnerMotivos for services: a null list removes the adapter and greys the
     * service check.
     */
    private void carregarSpinnerServicos() {
        try {
            listaServicos = new ArrayList<>();
            listaServicos.add("Selecione um serviço");
            if (_listaServicos != null) {
                for (int i = 0; i < _listaServicos.size(); i++) {
                    listaServicos.add(_listaServicos.get(i).getDescricao());
                }
                AdapterLista adapterLista = new AdapterLista(this, listaServicos);
                spinnerServicos.setAdapter(adapterLista);
            } else {
                listaServicos.clear();
                spinnerServicos.setAdapter(null);
                imagemCheckServico.setColorFilter(getResources().getColor(R.color.cor_cinza));
                Toast.makeText(this, "Nenhum Serviço encontrado.", Toast.LENGTH_LONG).show();
            }

            spinnerServicos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    if (position > 0) {
                        // Last step of the chain; it stores the service and its id, and sends no
                        // further query.
                        ClasseServico servico = _listaServicos.get(position - 1);
                        _servicoSelecionado = servico;
                        _id_servico = servico.getId_servico();

                        imagemCheckServico.setColorFilter(getResources().getColor(R.color.cor_verde));
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks product, then reason, then service. It shows a toast for the first one still on its
     * placeholder or empty and returns false; it returns true only when all three show a real
     * entry.
     */
    private boolean validarCamposSpinners() {
        // Validation compares the shown text with the placeholder strings. They must stay
        // identical to the first entries added in carregarSpinnerProduto, carregarSpinnerMotivos
        // and carregarSpinnerServicos.
        if (spinnerProduto.getSelectedItem().toString().equals("Selecione um produto")) {
            Toast.makeText(_context, "Favor selecionar um produto", Toast.LENGTH_SHORT).show();
            return false;
        }

        // an empty spinner (no adapter) counts as not selected
        if (spinnerMotivo.getSelectedItem() != null && !spinnerMotivo.getSelectedItem().toString().equals("Selecione um motivo")) {
            if (spinnerServicos.getSelectedItem() != null && !spinnerServicos.getSelectedItem().toString().equals("Selecione um serviço")) {
                return true;
            }
            Toast.makeText(_context, "Favor selecionar um serviço", Toast.LENGTH_SHORT).show();
            return false;
        }

        Toast.makeText(_context, "Favor selecionar um motivo", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Copies the three selected ids into the request and passes it on with the vehicle and
     * configuration as received. Request code 1 pairs with onActivityResult.
     */
    private void abrirTelaLocalizacao() {
        try {
            novoAtendimentoDTO.setId_produto(_id_produto);
            novoAtendimentoDTO.setId_motivo(_id_motivo);
            novoAtendimentoDTO.setId_servico(_id_servico);

            Intent intent = new Intent(this, LocalizacaoAidActivity.class);
            intent.putExtra("NovoAtendimento", novoAtendimentoDTO);
            intent.putExtra("veiculoSelecionado", veiculoSelecionado);
            intent.putExtra("ConfiguracaoAssistencia", classeConfiguracaoAid);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the result code, not the request code. Result 1 is passed back to this screen's
     * caller and the screen finishes; any other result leaves it open so the choices can be
     * changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    /**
     * Registers with BusProvider while the screen is started; onStop undoes the registration.
     */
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

    /**
     * Only the next-step button is handled, and it opens the location screen only after
     * validarCamposSpinners returns true.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == botaoProximoEtapa.getId())
                if (validarCamposSpinners())
                    abrirTelaLocalizacao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Lets the user pick one of their vehicles and open its route history from the BinSat tracking
 * service. onCreate fills a RecyclerView with the vehicles stored for the logged-in user, and a
 * plate chosen through veiculoSelecionado is held in placaSelecionada. Pressing the button asks
 * RepositorioBinSat for the account's BinSat vehicle list. The reply reaches a @Retorno handler
 * through BusProvider and is searched for that plate to get the BinSat vehicle id. A second
 * request fetches the route for that id, and its reply starts TrajetosBinSatActivity with the
 * parsed report. The progress dialog is shown before each request and dismissed when each reply
 * arrives.
 */
package br.com.norvolin.modulorastreamentobinsat.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentobinsat.R;
import br.com.norvolin.modulorastreamentobinsat.adapter.AdapterVeiculoBinSat;
import br.com.norvolin.modulorastreamentobinsat.dto.ClasseRelatorioBinSat;
import br.com.norvolin.modulorastreamentobinsat.dto.ClasseVeiculoBinSat;
import br.com.norvolin.modulorastreamentobinsat.eventos.EventoTrajeto;
import br.com.norvolin.modulorastreamentobinsat.eventos.EventoVeiculos;
import br.com.norvolin.modulorastreamentobinsat.repositorio.RepositorioBinSat;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoricoBinSatActivity extends AppCompatActivity implements View.OnClickListener {
    private RepositorioBinSat repositorioBinSat;

    private AppCompatTextView text_title_activity_modal;
    private Toolbar toolbar_modal;

    private AppCompatButton botaoAbrirHistorico;
    private ProgressDialog progressDialog;

    /**
     * Auth token from the "token" extra, sent with both repository requests; it stays null when
     * the intent carries no extras.
     */
    private String tokenRetornoAutenticao;
    private List<ClasseVeiculo> listaPlacas;
    /**
     * Passed unchanged to AdapterVeiculoBinSat; nothing in this class changes it.
     */
    private int telaDestino = 1;
    private RecyclerView recicleViewRotas;
    private AdapterVeiculoBinSat adapterListaVeiculos;
    private String placaSelecionada;
    private AppCompatImageView botaoCustom;
    private List<ClasseVeiculoBinSat> classeVeiculoBinSat;
    /**
     * historicoBinSat and historicoRelatorio are filled from the same "relatorio" element and both
     * sent to the next screen under different extra keys.
     */
    private List<ClasseRelatorioBinSat> historicoBinSat;
    private String veiculoId;
    private List<ClasseRelatorioBinSat> historicoRelatorio;
    private List<ClasseVeiculo> lista;
    private Globals globals;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_binsat);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        configurarLayout();
        configurarToolbar();
        carregarAdapterVeiculos();
    }

    private void configurarLayout() {
        globals = new Globals(this);
        // The repository is built with the base link from the RASTREAMENTO_BINSAT_LINK string
        // resource; its results reach this class only through the @Retorno handlers.
        repositorioBinSat = new RepositorioBinSat(this, this.getResources().getString(R.string.RASTREAMENTO_BINSAT_LINK));
        progressDialog = new ProgressDialog(this, 0);

        historicoBinSat = new ArrayList<>();
        historicoRelatorio = new ArrayList<>();

        botaoAbrirHistorico = findViewById(R.id.botaoAbrirHistorico);
        recicleViewRotas = findViewById(R.id.recicleViewRotas);

        text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
        toolbar_modal = findViewById(R.id.toolbar_modal);

        Intent it = getIntent();
        if (it.getExtras() != null) {
            tokenRetornoAutenticao = it.getStringExtra("token");
        }

        // Both lista and listaPlacas become copies of the user's stored vehicle list. When that
        // list is empty the loop body never runs, listaPlacas stays null, and
        // carregarAdapterVeiculos shows the error toast instead of a list.
        lista = new ArrayList<>(globals.consultarDadosUsuario().getListaVeiculos());
        for (int i = 0; i < lista.size(); i++) {
            listaPlacas = new ArrayList<>(globals.consultarDadosUsuario().getListaVeiculos());
        }

        botaoAbrirHistorico.setOnClickListener(this);
    }

    private void configurarToolbar() {
        try {
            text_title_activity_modal.setText("Histórico");
            setSupportActionBar(toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar_modal.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarAdapterVeiculos() {
        // A null or empty plate list leaves the RecyclerView with no layout manager or adapter,
        // and only the toast appears.
        if (listaPlacas != null && listaPlacas.size() > 0) {
            progressDialog.dismiss();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recicleViewRotas.setLayoutManager(linearLayoutManager);
            adapterListaVeiculos = new AdapterVeiculoBinSat(this, listaPlacas, telaDestino);
            recicleViewRotas.setAdapter(adapterListaVeiculos);
        } else {
            Toast.makeText(this, "Erro ao carregar a lista de veículo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public and not called in this class; it stores the plate that onClick requires and that
     * configurarDadosVeiculo matches against the BinSat list. A null veiculo throws here.
     */
    public void veiculoSelecionado(ClasseVeiculo veiculo) {
        placaSelecionada = veiculo.getPlaca();
    }


    /**
     * First request of the chain; the dialog stays up until retornoLocalizacao dismisses it.
     */
    private void obterIdVeiculoBinSat() {

        try {
            progressDialog.setMessage("Obtendo informações...");
            progressDialog.show();
            repositorioBinSat.listaVeiculosBinSat(tokenRetornoAutenticao);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bus handler for the vehicle-list reply. Parsing goes on only when there is no error message,
     * quantidadeTotal is above zero and logado is true; quantidadeTotal is read first, so with
     * zero the logado flag is never checked. A missing key throws inside the try and is only
     * printed, and since the dialog was already dismissed, the screen simply goes back to idle.
     */
    @Retorno
    public void retornoLocalizacao(EventoVeiculos eventoVeiculos) {
        progressDialog.dismiss();
        try {

            if (eventoVeiculos.mensagem == null) {
                if (eventoVeiculos.retornoVeiculos.get("quantidadeTotal").getAsInt() > 0 && eventoVeiculos.retornoVeiculos.get("logado").getAsBoolean()) {
                    // The "lista" array becomes a fixed-size list that configurarDadosVeiculo
                    // scans by plate.
                    classeVeiculoBinSat = Arrays.asList(new Gson().fromJson(eventoVeiculos.retornoVeiculos.get("lista"), ClasseVeiculoBinSat[].class));
                    configurarDadosVeiculo();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The plate match is exact, case-sensitive string equality, and the first match wins. If
     * nothing matches, no route request goes out and a toast is shown.
     */
    private void configurarDadosVeiculo() {
        try {
            // Cleared first so an id found on an earlier press cannot be reused when the plate is
            // now missing from the reply.
            veiculoId = null;
            for (int i = 0; classeVeiculoBinSat.size() > i; i++) {
                if (placaSelecionada.equals(classeVeiculoBinSat.get(i).getPlaca())) {
                    veiculoId = String.valueOf(classeVeiculoBinSat.get(i).getId());
                    break;
                }
            }
            if (veiculoId == null) {
                Toast.makeText(this, "Falha ao buscar posição. Parâmetros inválidos.", Toast.LENGTH_SHORT).show();
                return;
            }
            obterTrajetoVeiculo();
        } catch (Exception erro) {
            Toast.makeText(this, "Falha ao buscar posição. Parâmetros inválidos.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second request of the chain. veiculoId is the BinSat id turned into a string in
     * configurarDadosVeiculo, so id 42 is sent as "42".
     */
    private void obterTrajetoVeiculo() {
        try {
            progressDialog.setMessage("Obtendo trajeto...");
            progressDialog.show();
            repositorioBinSat.obtendoTrajeto(veiculoId, tokenRetornoAutenticao);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    /**
     * Bus handler for the route reply. "relatorio" is parsed as a single ClasseRelatorioBinSat
     * object and wrapped in a one-element list, so get(0) never throws here. The element is null
     * when Gson yields null for "relatorio", and then the failure toast is shown instead of
     * opening the route screen.
     */
    @Retorno
    public void retornoDadosVeiculo(EventoTrajeto eventoTrajeto) {
        progressDialog.dismiss();
        try {
            if (eventoTrajeto.mensagem == null) {
                historicoBinSat = Arrays.asList(new Gson().fromJson(eventoTrajeto.retornoTrajetos.get("relatorio"), ClasseRelatorioBinSat.class));
                historicoRelatorio = Arrays.asList(new Gson().fromJson(eventoTrajeto.retornoTrajetos.get("relatorio"), ClasseRelatorioBinSat.class));
                if (historicoBinSat.get(0) != null) {
                    abrirTelaRotas();
                } else {
                    Toast.makeText(this, "Falha ao obter as informações de rotas.", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both extras are lists from Arrays.asList, which are Serializable, so the casts hold; the
     * receiving screen must use the keys "historico" and "relatorio".
     */
    private void abrirTelaRotas() {
        Intent intent = new Intent(this, TrajetosBinSatActivity.class);
        intent.putExtra("historico", (Serializable) historicoBinSat);
        intent.putExtra("relatorio", (Serializable) historicoRelatorio);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // In configurarLayout only the history button is wired to this listener. A press with no
        // plate chosen stops at the toast in validarCampoSelecionado and sends no request.
        if (v.getId() == botaoAbrirHistorico.getId()) {
            if (validarCampoSelecionado()) {
                obterIdVeiculoBinSat();
            }

        }
    }

    private boolean validarCampoSelecionado() {
        if (placaSelecionada == null) {
            Toast.makeText(this, "Favor selecionar uma placa.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The @Retorno handlers above are reached only through this bus registration, since
        // nothing in the class calls them directly; desRegistrar in onPause removes it.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    /**
     * The toolbar's minimize icon also calls this, so finish closes the screen from both paths.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

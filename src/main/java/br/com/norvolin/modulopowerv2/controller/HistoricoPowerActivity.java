/*
 * Lets the member pick one of their vehicles by plate and lists that vehicle's recorded positions
 * from the Power tracking service. Three bus requests run as a chain. The login in onCreate yields
 * a token, the token plus the chosen plate yields the service's vehicle id, and that id yields the
 * positions. Both the login reply and a spinner selection call obterHistorico, which starts the
 * chain only once a token and a plate both exist, so whichever arrives last starts it. The
 * positions kept in listaPosicoes feed both the on-screen list and the HTML report.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.dto.DadosPower;
import br.com.norvolin.modulopowerv2.dto.DadosVeiculoPower;
import br.com.norvolin.modulopowerv2.eventos.EventoHistoricoPosicoes;
import br.com.norvolin.modulopowerv2.eventos.EventoIdVeiculo;
import br.com.norvolin.modulopowerv2.eventos.EventoLoginRegister;
import br.com.norvolin.modulopowerv2.repositorio.RepositorioPower;

/**
 * History of the chosen vehicle's positions on the Power service. The report button shows them as
 * a report in WebViewRelatorioPDFPower, which prints it.
 */
public class HistoricoPowerActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatSpinner spinnerPlacasPower;
    private ListView listaPosicoesPower;
    private AppCompatButton botaoRelatorioPower;

    private RepositorioPower repositorioPower;
    /**
     * Null until the login succeeds; obterHistorico does nothing without it.
     */
    private AutenticacaoLoginPower autenticacaoLoginPower;
    /**
     * Same order as the spinner's plates, so a spinner position indexes this list directly.
     */
    private List<ClasseVeiculo> listaVeiculos;
    /**
     * The positions last shown; montarRelatorio reads them, so the report matches the list on
     * screen.
     */
    private List<DadosPower> listaPosicoes = new ArrayList<>();
    /**
     * Null until the spinner reports a selection.
     */
    private String placaSelecionada;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_power);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // Any exception during setup is only printed, leaving the screen set up as far as it got.
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            spinnerPlacasPower = findViewById(R.id.spinnerPlacasPower);
            listaPosicoesPower = findViewById(R.id.listaPosicoesPower);
            botaoRelatorioPower = findViewById(R.id.botaoRelatorioPower);

            setSupportActionBar(toolbar);
            txtTituloActivity.setText("Histórico");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            botaoRelatorioPower.setOnClickListener(this);

            Globals globals = new Globals(this);
            // A null vehicle list makes the loop below throw, and the catch then stops the rest of
            // the setup, including the login.
            listaVeiculos = globals.consultarDadosUsuario().getListaVeiculos();
            List<String> placas = new ArrayList<>();
            for (ClasseVeiculo veiculo : listaVeiculos) {
                placas.add(veiculo.getPlaca());
            }
            ArrayAdapter<String> adapterPlacas = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, placas);
            adapterPlacas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPlacasPower.setAdapter(adapterPlacas);
            spinnerPlacasPower.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position matches listaVeiculos because placas was built from it in the
                    // same order.
                    placaSelecionada = listaVeiculos.get(position).getPlaca();
                    // Before the login returns this does nothing; retornoLoginRegister calls it
                    // again once the token exists.
                    obterHistorico();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            repositorioPower = new RepositorioPower(this, getResources().getString(R.string.RASTREAMENTO_POWER_LINK));
            // The progress stays up until retornoLoginRegister hides it.
            mostrarProgress(R.id.progress_historico_power);
            // Logs in with the service account from string resources and this device's token; the
            // reply arrives as an EventoLoginRegister.
            repositorioPower.loginRegister(getResources().getString(R.string.RASTREAMENTO_POWER_USUARIO),
                    getResources().getString(R.string.RASTREAMENTO_POWER_SENHA), globals.consultarDeviceToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until both the token and a plate are known. Each newly chosen plate restarts
     * the chain from the vehicle lookup and reuses the same token.
     */
    private void obterHistorico() {
        if (autenticacaoLoginPower != null && placaSelecionada != null) {
            mostrarProgress(R.id.progress_historico_power);
            repositorioPower.obterIdVeiculoSelecionado(autenticacaoLoginPower.getToken(), placaSelecionada);
        }
    }

    /**
     * mensagemErro is checked first, so a failed request never reads the null body. On success the
     * whole reply is parsed into AutenticacaoLoginPower for its token, and the history starts if a
     * plate is already chosen. On any failure the toast is the only outcome and no further request
     * is made.
     */
    @Retorno
    public void retornoLoginRegister(EventoLoginRegister evento) {
        esconderProgress(R.id.progress_historico_power);
        if (evento.mensagemErro == null && evento.retornoLoginRegister.get("success").getAsBoolean()) {
            autenticacaoLoginPower = gson.fromJson(evento.retornoLoginRegister, AutenticacaoLoginPower.class);
            obterHistorico();
        } else {
            Toast.makeText(this, "Falha na autenticação do usuário.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Continues only for a successful reply with at least one aData entry, and uses only the first
     * entry's id. Otherwise no history request follows, so the progress is hidden here and the
     * list is cleared.
     */
    @Retorno
    public void retornoIdVeiculo(EventoIdVeiculo evento) {
        if (evento.mensagemErro == null && evento.retornoIdVeiculo.get("success").getAsBoolean()
                && evento.retornoIdVeiculo.get("aData").getAsJsonArray().size() > 0) {
            DadosVeiculoPower veiculo = gson.fromJson(evento.retornoIdVeiculo.get("aData").getAsJsonArray().get(0), DadosVeiculoPower.class);
            // The progress stays shown until retornoHistorico hides it.
            repositorioPower.obterHistoricoPosicoes(autenticacaoLoginPower.getToken(), veiculo.getId());
        } else {
            esconderProgress(R.id.progress_historico_power);
            mostrarPosicoes(new ArrayList<DadosPower>());
            Toast.makeText(this, "Veículo sem registro encontrado. Favor selecione outro veículo.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every path ends in mostrarPosicoes, so a failed reply empties both the list and the report.
     * The toast shows mensagemErro for a transport error, otherwise the service's msg field.
     */
    @Retorno
    public void retornoHistorico(EventoHistoricoPosicoes evento) {
        esconderProgress(R.id.progress_historico_power);
        List<DadosPower> posicoes = new ArrayList<>();
        if (evento.mensagemErro == null && evento.retornoHistorico.get("success").getAsBoolean()) {
            for (JsonElement posicao : evento.retornoHistorico.get("aData").getAsJsonArray()) {
                posicoes.add(gson.fromJson(posicao, DadosPower.class));
            }
        } else {
            Toast.makeText(this, evento.mensagemErro != null ? evento.mensagemErro : evento.retornoHistorico.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
        }
        mostrarPosicoes(posicoes);
    }

    /**
     * Each row is the communication time, the speed and the approximate address. For example,
     * velocidade "60" gives a first line ending in " - 60 km/h" and the address on the second
     * line.
     */
    private void mostrarPosicoes(List<DadosPower> posicoes) {
        // Replaces the list the report reads.
        listaPosicoes = posicoes;
        List<String> linhas = new ArrayList<>();
        for (DadosPower posicao : posicoes) {
            linhas.add(posicao.getDh_comunicacao() + " - " + posicao.getVelocidade() + " km/h\n" + posicao.getEndereco_aproximado());
        }
        // A new adapter each time; an empty list shows no rows.
        listaPosicoesPower.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
    }

    /** The positions as an HTML table: the report that WebViewRelatorioPDFPower shows and prints. */
    private String montarRelatorio() {
        StringBuilder html = new StringBuilder("<html><body><h2>Histórico de posições - ")
                .append(placaSelecionada).append("</h2><table border=\"1\" cellpadding=\"4\">")
                .append("<tr><th>Data</th><th>Velocidade</th><th>Latitude</th><th>Longitude</th><th>Endereço</th></tr>");
        // With no positions the table holds only its header row.
        for (DadosPower posicao : listaPosicoes) {
            html.append("<tr><td>").append(posicao.getDh_comunicacao())
                    .append("</td><td>").append(posicao.getVelocidade())
                    .append("</td><td>").append(posicao.getLatitude())
                    .append("</td><td>").append(posicao.getLongitude())
                    .append("</td><td>").append(posicao.getEndereco_aproximado()).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    @Override
    public void onClick(View v) {
        // Only the report button is routed to this listener.
        if (v.getId() == botaoRelatorioPower.getId()) {
            try {
                String relatorio = montarRelatorio();
                // The file name is the same each time, so each report overwrites the previous one
                // in the cache directory.
                File arquivo = new File(getCacheDir(), "relatorio_power.html");
                try (FileOutputStream saida = new FileOutputStream(arquivo)) {
                    // Written as UTF-8 because the HTML contains accented text.
                    saida.write(relatorio.getBytes(StandardCharsets.UTF_8));
                }
                Intent intent = new Intent(this, WebViewRelatorioPDFPower.class);
                intent.putExtra("PATH_PDF", arquivo.getAbsolutePath());
                // The report goes to WebViewRelatorioPDFPower both as the file path and as the
                // HTML text.
                intent.putExtra("HTML_PDF", relatorio);
                startActivity(intent);
            } catch (Exception e) {
                // A failed write shows a toast and does not open the report screen.
                e.printStackTrace();
                Toast.makeText(this, "Não foi possível gerar o relatório.", Toast.LENGTH_SHORT).show();
            }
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
}

/*
 * Lets the user pick a vehicle, fetches that vehicle's position history over a fixed five-day
 * window, then opens the history screen with the result. A tap in the vehicle list calls
 * veiculoSelecionado, which asks the repository for the UIN. The reply arrives through the bus in
 * retornoDadosUidVeiculo, which requests the history. retornoHistorico turns the JSON array into
 * ClasseHistorico items and starts InformacoesHistoricoActivity with them and the plate. The
 * token, user id, plates and API settings come from the launching intent.
 */
package br.com.norvolin.modulorastreamentoiter.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentoiter.R;
import br.com.norvolin.modulorastreamentoiter.adapter.AdapterVeiculosIter;
import br.com.norvolin.modulorastreamentoiter.dto.ClasseHistorico;
import br.com.norvolin.modulorastreamentoiter.dto.ConfiguracaoIter;
import br.com.norvolin.modulorastreamentoiter.dto.Vehicle;
import br.com.norvolin.modulorastreamentoiter.dto.VeiculoIter;
import br.com.norvolin.modulorastreamentoiter.evento.EventoHistoricoIter;
import br.com.norvolin.modulorastreamentoiter.evento.EventoUinIter;
import br.com.norvolin.modulorastreamentoiter.repositorio.RepositorioIter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoricoIterActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private AppCompatTextView text_title_activity_modal, textoTitulo;
    private ProgressDialog progressDialog;

    private ConfiguracaoIter configuracaoIter;
    private RecyclerView recicleViewVeiculos;
    private AdapterVeiculosIter adapterListaVeiculos;

    private RepositorioIter repositorioiter;

    private List<VeiculoIter> veiculoIter;
    private List<ClasseHistorico> listaHistoricoPosicoes;

    private List<Vehicle> vehicles, listaPlacas;

    /**
     * placaSelecionada and idUsuario are set by veiculoSelecionado, and uinInformacao by the UIN
     * reply. The later steps of the request chain read all three.
     */
    private String token, uinInformacao, placaSelecionada, idUsuario;
    /**
     * The search window bounds, in yyyyMMddHHmmss form, built once in configurarDataHora.
     */
    private String dataInicial, dataFinal;

    private int telaDestino = 1;

    // Se não for informada a hora inicial e/ou final, o app setará automaticamente como valor padrão o inicio do dia (00,00,00) e o final do dia (23,59,00).
    private String horainicial = "000000", horafinal = "235900";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_historico_iter);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        // The order matters. Fields get placeholders first. Then configurarComponentesTela
        // replaces listaPlacas with the intent's list and builds the repository. Only after that
        // does carregarAdapterVeiculo hand listaPlacas to the adapter.
        capturarComponentesTela();
        configurarComponentesTela();
        configurarToolbar();
        configurarDataHora();
        carregarAdapterVeiculo();
    }

    private void capturarComponentesTela(){
        // Placeholder; listaPlacas is replaced by the intent extra right after.
        listaPlacas = new ArrayList<>();
        listaHistoricoPosicoes = new ArrayList<>();
        configuracaoIter = new ConfiguracaoIter();
        vehicles = new ArrayList<>();

        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage("Carregando dados...");

        recicleViewVeiculos = findViewById(R.id.recicleViewVeiculos);

        toolbar = findViewById(R.id.toolbar_modal);
        text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
        textoTitulo = findViewById(R.id.textoTitulo);
    }

    private void configurarComponentesTela(){
        Intent intent = getIntent();

        // The Configuracoes extra must be present. Its API URL is read with no null check to build
        // the repository that every request uses.
        configuracaoIter = (ConfiguracaoIter) intent.getSerializableExtra("Configuracoes");
        repositorioiter = new RepositorioIter(this, configuracaoIter.getUrl_Api_Iter());
        // Unchecked cast of the serialized list. A missing extra leaves listaPlacas null, which
        // the adapter treats as zero rows.
        listaPlacas = (List<Vehicle>) intent.getSerializableExtra("listaPlacas");
        // The token is sent with both requests. idUsuario is later replaced by the chosen
        // vehicle's user id.
        token = intent.getStringExtra("token");
        idUsuario = intent.getStringExtra("idUsuario");
    }

    private void configurarToolbar(){
        try {
            text_title_activity_modal.setText("Histórico");

            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void configurarDataHora(){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

            LocalTime time = LocalTime.parse("235900", DateTimeFormatter.ofPattern("HHmmss"));

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HHmmss");
            Date date = new Date();

            Calendar inicioPesquisa = Calendar.getInstance();

            // Início da pesquisa 5 dias antes da data atual.
            inicioPesquisa.add(Calendar.DAY_OF_MONTH, -5);

            System.out.println(simpleDateFormat.format(inicioPesquisa.getTime()));

            // Each bound is an 8-digit yyyyMMdd date followed by a 6-digit time, 14 characters in
            // all. The start is five days back at 000000 and the end is today at 235900.
            // Calendar.add carries across month and year ends, so the start date is always a real
            // calendar date.
            dataInicial = simpleDateFormat.format(inicioPesquisa.getTime()) + horainicial;
            dataFinal = simpleDateFormat.format(date) + horafinal;

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void obterUidVeiculo() {
        // Sends only the token and user id. The plate filter is applied to the reply afterwards,
        // in retornoDadosUidVeiculo.
        repositorioiter.obterUidVeiculoUsandoPlaca(token, idUsuario);
    }

    /**
     * Receives the repository's UIN reply. The dialog is closed first, so it goes away even if
     * parsing fails. On success, obterHistoricoPosicoes shows it again for the second request.
     */
    @Retorno
    public void retornoDadosUidVeiculo(EventoUinIter _evento) {

        try {
            progressDialog.dismiss();

            if (_evento.retornoIdVeiculo != null) {
                // The UIN is "uin" of the item of "data" whose vehicle has the chosen plate.
                // toString on a Gson string element keeps its JSON quotes.
                for (com.google.gson.JsonElement item : _evento.retornoIdVeiculo.get("data").getAsJsonArray())
                    if (item.getAsJsonObject().get("vehicle").getAsJsonObject().get("plate").getAsString().equals(placaSelecionada))
                        uinInformacao = item.getAsJsonObject().get("uin").getAsString();

                // Runs whether or not a plate matched. With no match, uinInformacao keeps its
                // earlier value, which is null before the first match. If several items match, the
                // last one wins.
                obterHistoricoPosicoes();

            } else {
                Toast.makeText(this, "Erro ao buscar UIN.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void obterHistoricoPosicoes() {
        try {
            // Requests the history for the UIN between dataInicial and dataFinal. The reply comes
            // back in retornoHistorico.
            progressDialog.show();
            BusProvider.registrar(this);
            repositorioiter.historicoUltimasPosicoes(token, uinInformacao, dataInicial, dataFinal);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null mensagemErro marks success, and retornoHistorico must then hold a JSON array.
     */
    @Retorno
    public void retornoHistorico(EventoHistoricoIter _evento){

        try {
            progressDialog.dismiss();

            if (_evento.mensagemErro == null){
                // getAsJsonArray throws if the result is not a JSON array, and the catch below
                // logs it and shows a message.
                JsonArray dataArray = _evento.retornoHistorico.getAsJsonArray();

                if (dataArray != null){
                    Gson gson = new Gson();

                    // Gson maps each array element to a ClasseHistorico. An empty array gives an
                    // empty list, which the next screen reports as having no history.
                    ClasseHistorico[] classeHistoricoPosicoes = gson.fromJson(dataArray, ClasseHistorico[].class);

                    // Arrays.asList returns a fixed-size list backed by the array. That list is
                    // Serializable, which the cast in abrirTelaInformacoes relies on.
                    listaHistoricoPosicoes = Arrays.asList(classeHistoricoPosicoes);
                    abrirTelaInformacoes();

                } else {
                    Toast.makeText(this, _evento.mensagemErro, Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(this, _evento.mensagemErro, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e){
            // Any failure while parsing or starting the next screen lands here. The dialog is
            // closed again and a generic error message is shown.
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(this, "Erro ao buscar histórico.", Toast.LENGTH_SHORT).show();
        }
    }

    private void abrirTelaInformacoes(){
        Intent intent = new Intent(this, InformacoesHistoricoActivity.class);
        // The keys listaHistorico and placa must match what InformacoesHistoricoActivity reads.
        // The plate is still a String, so getStringExtra there finds it.
        intent.putExtra("listaHistorico", (Serializable) listaHistoricoPosicoes);
        intent.putExtra("placa", (Serializable) placaSelecionada);

        startActivity(intent);
    }

    private void carregarAdapterVeiculo(){

        progressDialog.dismiss();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recicleViewVeiculos.setLayoutManager(linearLayoutManager);
        // telaDestino is 1 here, so row taps come back to veiculoSelecionado on this activity.
        adapterListaVeiculos = new AdapterVeiculosIter(this, listaPlacas, telaDestino);

        recicleViewVeiculos.setAdapter(adapterListaVeiculos);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with desRegistrar in onStop, so bus registration is tied to the started state of
        // the screen.
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the dialog whenever the screen returns to the front, for example when coming back
        // from the history screen.
        progressDialog.dismiss();
    }


    /**
     * Called by AdapterVeiculosIter on a tap. The plate and the vehicle's user id replace the
     * current values before the UIN request. The dialog stays up until the UIN reply arrives.
     */
    public void veiculoSelecionado(Vehicle vehicle) {
        progressDialog.setMessage("Carregando informações...");
        progressDialog.show();

        placaSelecionada = vehicle.getPlate();
        idUsuario = vehicle.getUser_id();

        obterUidVeiculo();
    }
}

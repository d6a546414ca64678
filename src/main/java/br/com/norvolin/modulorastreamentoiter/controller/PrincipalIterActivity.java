/*
 * Logs in to the tracking API with the configured credentials, loads the company's vehicles, and
 * lists those whose plates also appear among the current user's vehicles. retornoLogin stores the
 * token and company id, obterListaVeiculosCompany requests the fleet, and
 * retornoListaVeiculosCompany maps it to Vehicle objects. configurarDadosVeiculo then matches the
 * fleet plate by plate against the user's vehicles from Globals, filling listaPlacas for the
 * RecyclerView. Each step is started from the reply handler of the step before it, and fields
 * carry the state between them; choosing a vehicle opens the location screen, and the history icon
 * opens the history screen with every matched vehicle.
 */
package br.com.norvolin.modulorastreamentoiter.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentoiter.R;
import br.com.norvolin.modulorastreamentoiter.adapter.AdapterVeiculosIter;
import br.com.norvolin.modulorastreamentoiter.dto.ClasseVeiculoSituacao;
import br.com.norvolin.modulorastreamentoiter.dto.ClasseVeiculosIter;
import br.com.norvolin.modulorastreamentoiter.dto.ConfiguracaoIter;
import br.com.norvolin.modulorastreamentoiter.dto.Vehicle;
import br.com.norvolin.modulorastreamentoiter.evento.EventoLoginIter;
import br.com.norvolin.modulorastreamentoiter.evento.EventoVeiculosCompanyIter;
import br.com.norvolin.modulorastreamentoiter.repositorio.RepositorioIter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrincipalIterActivity extends AppCompatActivity implements View.OnClickListener {

    private RepositorioIter repositorioiter;
    private RecyclerView
            recycle_lista_veiculosIter;

    private AppCompatImageView
            botaoHistorico;

    private AppCompatTextView
            text_title_activity_modal;

    private ProgressDialog progressDialog;

    private AdapterVeiculosIter adapterListaVeiculos;

    private Globals globals;
    private ConfiguracaoIter configuracaoIter;
    private ClasseVeiculoSituacao veiculoSituacao;
    private ClasseVeiculosIter classeVeiculosIter;

    private Toolbar toolbar;


    /**
     * The token and company id come from the login reply. placaSelecionada and idUsuario are set
     * only in veiculoSelecionado, just before the location screen opens.
     */
    private String
            tokenRetorno,
            id_company,
            placaSelecionada,
            idUsuario;

    /**
     * Fleet returned by the API, replaced as a whole when the reply is parsed.
     */
    private List<Vehicle>
            listaVeiculoRetornoIter;

    /**
     * The user's vehicles copied from Globals in order, so each index lines up with the
     * validarPlaca call for that vehicle.
     */
    private List<ClasseVeiculo>
            listaVeiculoSGA;

    /**
     * Matched vehicles shown in the list and forwarded to the history screen; it only grows across
     * validarPlaca calls.
     */
    private List<Vehicle>
            listaPlacas;


    /**
     * Never reassigned, so every adapter built here receives 0.
     */
    private int telaDestino = 0;

    /**
     * capturarComponentesTela must create the dialog and lists, and configurarComponentesTela must
     * build the repository, before autenticarAssociacao sends the login. Any exception is caught
     * here, which skips the remaining steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_rastreamento_iter);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            capturarComponentesTela();

            configurarComponentesTela();

            autenticarAssociacao();

            carregarToolbar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {

            globals = new Globals(this);
            classeVeiculosIter = new ClasseVeiculosIter();

            listaVeiculoRetornoIter = new ArrayList<>();
            listaPlacas = new ArrayList<>();
            listaVeiculoSGA = new ArrayList<>();
            veiculoSituacao = new ClasseVeiculoSituacao();


            progressDialog = new ProgressDialog(this, 0);

            recycle_lista_veiculosIter = findViewById(R.id.recycle_lista_veiculosIter);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);


            toolbar = findViewById(R.id.toolbar_modal);


            // The shared toolbar's custom button is made visible and serves as the history button.
            botaoHistorico = findViewById(R.id.botaoCustom);


            botaoHistorico.setVisibility(View.VISIBLE);
            botaoHistorico.setImageDrawable(getResources().getDrawable(R.drawable.icone_historico));
            botaoHistorico.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {

        Intent intent = getIntent();

        if (intent!=null){
            // Reads the key "configuracaoes", while this screen forwards the same object under
            // "Configuracoes" to the screens it opens. There is no catch here, so a missing extra
            // throws into onCreate's catch and skips the login.
            configuracaoIter = (ConfiguracaoIter) intent.getSerializableExtra("configuracaoes");
            repositorioiter = new RepositorioIter(this, configuracaoIter.getUrl_Api_Iter());
        }

    }

    private void carregarToolbar() {
        try {

            text_title_activity_modal.setText("Rastreamento");

            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers before the request, because onCreate runs before onStart and the login reply must
     * reach retornoLogin.
     */
    private void autenticarAssociacao() {
        try {

            progressDialog.setMessage("Processando...");
            progressDialog.show();

            BusProvider.registrar(this);
            this.repositorioiter.loginUsuarioRastreamento(configuracaoIter.getUsuario(), configuracaoIter.getSenha());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog is dismissed before the try, so it closes even if parsing the reply throws. An
     * error message shows a toast and closes the screen.
     */
    @Retorno
    public void retornoLogin(EventoLoginIter eventoLoginIter) {
        progressDialog.dismiss();
        try {

            if (eventoLoginIter.mensagemErro == null) {

                JsonElement token = eventoLoginIter.retornoLogin.get("token");
                JsonElement idcompany = eventoLoginIter.retornoLogin.getAsJsonObject("company").get("id");

                if (token.toString() != null) {

                    // toString gives the JSON text, so a string token arrives with its quotes, for
                    // example "abc" becomes abc here.
                    tokenRetorno = token.toString().replace("\"", "");
                    // Kept as raw JSON text, so a numeric id 42 becomes "42", while a string id
                    // would keep its quotes.
                    id_company = idcompany.toString();

                    obterListaVeiculosCompany();
                } else {
                    Toast.makeText(this, eventoLoginIter.mensagemErro, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, eventoLoginIter.mensagemErro, Toast.LENGTH_LONG).show();
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void obterListaVeiculosCompany() {
        try {

            progressDialog.setMessage("Processando...");
            progressDialog.show();

            BusProvider.registrar(this);
            this.repositorioiter.obterVeiculosCompany(tokenRetorno, id_company);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null reply shows a toast and closes the screen. An empty array opens a dialog that cannot
     * be cancelled and whose Ok goes back, and a non-empty array moves on to plate matching.
     */
    @Retorno
    public void retornoListaVeiculosCompany(EventoVeiculosCompanyIter eventoVeiculosCompanyIter) {
        try {

            progressDialog.dismiss();

            if (eventoVeiculosCompanyIter.retornoVeiculoscompany != null) {

                // Arrays.asList gives a fixed-size list, so the field is replaced as a whole
                // rather than added to.
                listaVeiculoRetornoIter = Arrays.asList(new Gson().fromJson(eventoVeiculosCompanyIter.retornoVeiculoscompany, Vehicle[].class));

                if (listaVeiculoRetornoIter.size() > 0){

                    configurarDadosVeiculo();

                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setCancelable(false);
                    builder.setTitle("Ops...");
                    builder.setMessage("Não foi localizado nenhum veículo com estes dados.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onBackPressed();
                        }
                    });
                    builder.create();
                    builder.show();
                }


            } else {
                Toast.makeText(this, "Falha ao carregar veículos.", Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * listaVeiculoSGA starts empty and gets one item per pass, so get(indice) is the vehicle just
     * added. A user with no vehicles never enters the loop, so no list is built and no message is
     * shown.
     */
    private void configurarDadosVeiculo() {

        int indice = 0;
        while (globals.consultarDadosUsuario().getListaVeiculos().size() > indice) {

            listaVeiculoSGA.add(globals.consultarDadosUsuario().getListaVeiculos().get(indice));

            validarPlaca(listaVeiculoSGA.get(indice).getPlaca(), indice);

            indice++;
        }
    }

    /**
     * Adds every company vehicle whose plate equals placa. listaPlacas keeps growing across calls,
     * so the adapter is rebuilt after each plate with the matches so far, and an empty listaPlacas
     * after the last plate closes the screen.
     */
    private void validarPlaca(String placa, int indice) {

        try {

            // Plates are compared exactly and case-sensitively, and every fleet entry with a
            // matching plate is added, duplicates included.
            int contador = 0;
            while (contador < listaVeiculoRetornoIter.size()) {

                if (listaVeiculoRetornoIter.get(contador).getPlate().equals(placa)) {
                    listaPlacas.add(listaVeiculoRetornoIter.get(contador));
                }
                contador++;
            }

            // Example with three user plates where only the second matches: the first call adds
            // nothing and is not the last, so nothing happens; the second fills listaPlacas and
            // builds the adapter; the third rebuilds it with the same list. If no plate matches,
            // only the call at index 2 closes the screen.
            if (listaPlacas.size() > 0) {
                carregarAdapterVeiculo();
            } else if (indice == globals.consultarDadosUsuario().getListaVeiculos().size() - 1) {
                Toast.makeText(this, "Falha ao carregar os dados.", Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new layout manager and adapter on each call over the shared listaPlacas, so the
     * list always shows every match found so far.
     */
    private void carregarAdapterVeiculo() {
        try {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycle_lista_veiculosIter.setLayoutManager(layoutManager);
            adapterListaVeiculos = new AdapterVeiculosIter(this, listaPlacas, telaDestino);
            recycle_lista_veiculosIter.setAdapter(adapterListaVeiculos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * listaPlacas is an ArrayList here, which can be passed as Serializable, and the history
     * screen receives every matched vehicle.
     */
    private void abrirTelaHistorico() {
        try {

            Intent intent = new Intent(this, HistoricoIterActivity.class);
            intent.putExtra("Configuracoes", configuracaoIter);
            intent.putExtra("token", tokenRetorno);
            intent.putExtra("idcompany", id_company);
            intent.putExtra("listaPlacas", (Serializable) listaPlacas);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The location screen reads Configuracoes, token, idUsuario and placaSelecionada; the
     * idcompany extra goes unread there.
     */
    private void abrirTelaLocalizacao() {
        try {

            Intent intent = new Intent(this, LocalizacaoIterActivity.class);
            intent.putExtra("Configuracoes", configuracaoIter);
            intent.putExtra("token", tokenRetorno);
            intent.putExtra("idcompany", id_company);
            intent.putExtra("idUsuario", idUsuario);
            intent.putExtra("placaSelecionada", placaSelecionada);
            startActivity(intent);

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

    /**
     * Public so a chosen list item can call it. The vehicle's user_id becomes idUsuario, which the
     * location screen sends when it asks for vehicles by plate.
     */
    public void veiculoSelecionado(Vehicle vehicle) {
        try {

            placaSelecionada = vehicle.getPlate();
            idUsuario = vehicle.getUser_id();

            abrirTelaLocalizacao();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the history icon is handled; other views are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == botaoHistorico.getId()){
            abrirTelaHistorico();
        }
    }
}

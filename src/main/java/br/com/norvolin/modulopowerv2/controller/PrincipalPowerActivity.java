/*
 * Lists the user's vehicles and opens the map screen for a chosen one. On create it captures the
 * toolbar and list views, then builds tracking settings from string resources, the stored user's
 * vehicle list and the device token. It fills the RecyclerView with those vehicles and logs in,
 * and retornoLoginRegister keeps the login result in autenticacaoLoginPower. veiculoSelecionado
 * stores the chosen plate and model after 500 ms. abrirMapa then either passes the login, plate
 * and model as extras to LocalizacaoPowerActivity or, when no login is held yet, starts a new
 * login. The history icon opens HistoricoPowerActivity.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulorastreamentobinsat.adapter.AdapterVeiculoBinSat;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.eventos.EventoLoginRegister;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.modulopowerv2.repositorio.RepositorioPower;

import com.google.gson.Gson;

/**
 * The click listener serves only the history icon; vehicle choices come through
 * veiculoSelecionado.
 */
public class PrincipalPowerActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatImageView botaoHistorico;
    private RecyclerView recycleListaVeiculosPower;

    //Objetos de API POWER
    private RepositorioPower repositorioPower;
    private ConfiguracaoPower configuracaoPower;
    /**
     * Stays null until a successful login response; abrirMapa uses that null to log in instead of
     * opening the map.
     */
    private AutenticacaoLoginPower autenticacaoLoginPower;
    private AdapterVeiculoBinSat adapterListaVeiculos;

    private Globals globals;
    private Gson gson;

    private String placaSelecionada;
    private String modeloVeiculo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_power);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // Views and globals must be captured before configurarDadosPower reads the stored user
        // data and device token.
        try {
            capturarComponentesTela();
            configurarComponentesTela();
            configurarDadosPower();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            botaoHistorico = findViewById(R.id.botaoCustom);
            recycleListaVeiculosPower = findViewById(R.id.recycleListaVeiculosPower);
            globals = new Globals(this);
            gson = new Gson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            txtTituloActivity.setText("Rastreamento");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The generic toolbar button is made visible and reused as the history button.
            botaoHistorico.setVisibility(View.VISIBLE);
            botaoHistorico.setImageDrawable(getResources().getDrawable(R.drawable.icone_historico));
            botaoHistorico.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void configurarDadosPower() {
        try {
            configuracaoPower = new ConfiguracaoPower();
            configuracaoPower.setSenha(getResources().getString(R.string.RASTREAMENTO_POWER_SENHA));
            configuracaoPower.setUsuario(getResources().getString(R.string.RASTREAMENTO_POWER_USUARIO));
            configuracaoPower.setUrlPower(getResources().getString(R.string.RASTREAMENTO_POWER_LINK));
            configuracaoPower.setListaVeiculos(globals.consultarDadosUsuario().getListaVeiculos());
            configuracaoPower.setTokenDevice(globals.consultarDeviceToken());

            repositorioPower = new RepositorioPower(this, configuracaoPower.getUrlPower());
            // The list is filled before the login request, so vehicles show while the login is
            // pending.
            carregarAdapterVeiculo();
            loginRegister();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void carregarAdapterVeiculo() {
        // An empty list shows a toast and sets no adapter. A null list throws out of this method
        // into configurarDadosPower's catch, which then skips the login.
        if(configuracaoPower.getListaVeiculos().size() > 0){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PrincipalPowerActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recycleListaVeiculosPower.setLayoutManager(linearLayoutManager);
            adapterListaVeiculos = new AdapterVeiculoBinSat(this,configuracaoPower.getListaVeiculos(), 0);
            recycleListaVeiculosPower.setAdapter(adapterListaVeiculos);
        }else{
            Toast.makeText(this, "Erro ao carregar a lista de veículo", Toast.LENGTH_SHORT).show();
        }


    }

    private void loginRegister() {
        try {
            // No progress dialog is shown here; the result arrives at retornoLoginRegister.
            repositorioPower.loginRegister(configuracaoPower.getUsuario(), configuracaoPower.getSenha(), configuracaoPower.getTokenDevice());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoLoginRegister(EventoLoginRegister evento) {
        try {
            // On success the whole response is mapped by Gson into AutenticacaoLoginPower. If
            // parsing throws, the event's mensagemErro is shown instead.
            if(evento.retornoLoginRegister.get("success").getAsBoolean()) {
                autenticacaoLoginPower = gson.fromJson(evento.retornoLoginRegister, AutenticacaoLoginPower.class);
            } else {
                Toast.makeText(this, "Falha na autenticação do usuário.", Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e) {
            Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void abrirMapa() {
        // Without a login, a selection only starts a new login and no map opens; the vehicle must
        // be chosen again after the login arrives.
        if(autenticacaoLoginPower == null){
            loginRegister();
        }else{
            //Passa por parametro a placa e o modelo do veículo selecionado
            Intent intent = new Intent(PrincipalPowerActivity.this, LocalizacaoPowerActivity.class);
            // These keys are the ones LocalizacaoPowerActivity reads, and the login object travels
            // as a Serializable extra.
            intent.putExtra("autenticacaoLoginPower", autenticacaoLoginPower);
            intent.putExtra("placaSelecionada", placaSelecionada);
            intent.putExtra("modeloVeiculo", modeloVeiculo);
            startActivity(intent);
        }
    }


    public void abrirHistorico(){
        try {
            Intent intent = new Intent(PrincipalPowerActivity.this, HistoricoPowerActivity.class);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so login results are handled only while the
        // screen is started.
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void veiculoSelecionado(ClasseVeiculo objeto) {
        try {
            // Plate and model are captured now and stored just before the map opens after the
            // 500 ms delay, so each posted run opens the map with its own vehicle.
            final String placa = objeto.getPlaca();
            final String modelo = objeto.getModelo();
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the UI thread; the runnable runs on that same thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    placaSelecionada = placa;
                    modeloVeiculo = modelo;
                    abrirMapa();
                }
            }, 500);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the history icon is matched; any other view reaching this listener is ignored.
        int idView = v.getId();
        if(botaoHistorico.getId() == idView){
            abrirHistorico();
        }
    }
}

/*
 * Shows one tracked vehicle on a Google map, with a bottom sheet of its latest position data. On
 * create it captures the views and reads the login object, plate and model from the launching
 * intent. It then sets up the toolbar, asks for the map asynchronously, builds the tracking
 * settings and repository, and starts a lookup of the vehicle id by plate. Each request is paired
 * with a @Retorno handler that takes the matching event type. The id lookup leads to a position
 * request, and an "expirado" message leads to a new login followed by a retried lookup. The
 * position result fills the sheet, moves the map and marker, and opens the sheet. All steps share
 * autenticacaoLoginPower's token, idVeiculo, veiculoMapa and one progress dialog, which is shown
 * before requests and dismissed in each handler.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.dto.DadosPower;
import br.com.norvolin.modulopowerv2.dto.DadosVeiculoPower;
import br.com.norvolin.modulopowerv2.eventos.EventoIdVeiculo;
import br.com.norvolin.modulopowerv2.eventos.EventoLoginRegister;
import br.com.norvolin.modulopowerv2.eventos.EventoPosicaoVeiculo;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.modulopowerv2.repositorio.RepositorioPower;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Acts as the map callback for configuraMapa's getMapAsync and as the click listener behind
 * onClick, which compares the clicked view against the sheet buttons.
 */
public class LocalizacaoPowerActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    private Globals globals;
    private BottomSheetDialog bottomSheetDialog;
    private ProgressDialog progressDialog;
    private Gson gson;
    private RepositorioPower repositorioPower;

    private AutenticacaoLoginPower autenticacaoLoginPower;
    private ConfiguracaoPower configuracaoPower;

    private String token;
    /**
     * Taken from the first match of the plate lookup and sent with every position request.
     */
    private String idVeiculo;
    private String placaSelecionada;
    private String modeloVeiculo;

    /**
     * Inflated once and reused as the bottom sheet's content each time the sheet opens, so the
     * text views found in it keep their last values.
     */
    private View viewSheet;

    //Bottom Sheet
    private DadosVeiculoPower classeVeiculoPower;
    /**
     * Replaced on each successful position response; localizarVeiculo reads it for the marker text
     * and the address.
     */
    private DadosPower veiculoMapa;
    private Toolbar toolbar_modal;
    private AppCompatTextView text_title_activity_modal;
    private AppCompatButton botaoInformacoes;

    private AppCompatButton botaoAtualizarPosicaoPower;
    private AppCompatTextView textoPlacaVeiculo;
    private AppCompatTextView textoModeloVeiculo;
    private AppCompatTextView textoDataComunicacao;
    private AppCompatTextView textoDataGps;
    private AppCompatTextView textoVelocidade;
    private AppCompatTextView textoHorimetro;
    private AppCompatTextView textoOdometro;
    private AppCompatTextView textoBateria;
    private AppCompatTextView textoDireção;
    private AppCompatTextView textoLongitude;
    private AppCompatTextView textoLatitude;
    private AppCompatTextView textoEquipamento;
    private AppCompatTextView textoEnderecoLocalizacao;

    /**
     * Null until onMapReady runs; localizarVeiculo and the three map-type buttons depend on it
     * having been set.
     */
    private GoogleMap mGoogleMap;
    /**
     * Holds the single vehicle marker so it can be removed before a new one is added.
     */
    private Marker marcadorVeiculo;

    //Floating Menu
    private ConstraintLayout layoutRelevo;
    private CircleImageView imageMapaPadao;
    private CircleImageView imageGsp;
    private CircleImageView imageMapa3d;

    /**
     * The order matters: views and globals must exist before configuration, and
     * configurarDadosPower comes last because it fires the first request, which uses
     * progressDialog and the sheet views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_power);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        capturarComponentesTela();
        configurarComponentesTela();
        configurarDadosPower();
    }

    private void capturarComponentesTela() {
        try {
            gson = new Gson();
            globals = new Globals(this);
            veiculoMapa = new DadosPower();
            bottomSheetDialog = new BottomSheetDialog(this);
            // A theme id of 0 makes the dialog use the context's default dialog theme.
            progressDialog = new ProgressDialog(this, 0);
            progressDialog.setMessage("Aguarde\nCarregando dados...");

            layoutRelevo = findViewById(R.id.layoutRelevo);
            botaoAtualizarPosicaoPower = findViewById(R.id.botaoAtualizarPosicaoPower);
            imageMapaPadao = findViewById(R.id.imageMapaPadao);
            imageGsp = findViewById(R.id.imageGsp);
            imageMapa3d = findViewById(R.id.imageMapa3d);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            toolbar_modal = findViewById(R.id.toolbar_modal);
            botaoInformacoes = findViewById(R.id.botaoInformacoes);

            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("")) {
                    return;
                } else {
                    // The keys match the extras PrincipalPowerActivity puts, and the login object
                    // arrives as a Serializable extra.
                    autenticacaoLoginPower = (AutenticacaoLoginPower) intent.getSerializableExtra("autenticacaoLoginPower");
                    placaSelecionada = intent.getStringExtra("placaSelecionada");
                    modeloVeiculo = intent.getStringExtra("modeloVeiculo");
                }
            }

            botaoInformacoes.setOnClickListener(this);
            botaoInformacoes.setOnClickListener(this);

            // The sheet views are inflated here so they exist before any position response tries
            // to fill them.
            capturarComponentesTelaInformacoes();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the user, password and device token in configuracaoPower so obterNovoToken can log in
     * again later without reading resources a second time.
     */
    private void configurarDadosPower() {
        try {
            configuracaoPower = new ConfiguracaoPower();
            configuracaoPower.setSenha(getResources().getString(R.string.RASTREAMENTO_POWER_SENHA));
            configuracaoPower.setUsuario(getResources().getString(R.string.RASTREAMENTO_POWER_USUARIO));
            configuracaoPower.setUrlPower(getResources().getString(R.string.RASTREAMENTO_POWER_LINK));
            configuracaoPower.setTokenDevice(globals.consultarDeviceToken());

            // The repository is bound to this activity and the configured base URL, and the first
            // vehicle lookup starts right after it is created.
            repositorioPower = new RepositorioPower(this, configuracaoPower.getUrlPower());
            obterIdVeiculo();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void configurarComponentesTela() {
        try {
            text_title_activity_modal.setText("Localização Veículo");
            setSupportActionBar(toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar_modal.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            configuraMapa();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configuraMapa() {
        // The fragment must exist in activity_mapa_power; a null lookup throws here and is only
        // printed by configurarComponentesTela.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoPower);
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setBuildingsEnabled(true);
        mGoogleMap.setIndoorEnabled(true);
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });

        // Returning true consumes the click, which stops the map's default handling, so
        // showInfoWindow is called by hand to still show the speed title and direction snippet.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });

    }

    private void capturarComponentesTelaInformacoes() {
        try {
            //Captura componentes
            viewSheet = LayoutInflater.from(this).inflate(R.layout.item_informacoes_veiculo, findViewById(R.id.containerDados));
            // This replaces the reference found in the activity layout, so later listeners and
            // onClick's id check use the sheet's button.
            botaoAtualizarPosicaoPower = viewSheet.findViewById(R.id.botaoAtualizarPosicaoPower);
            textoPlacaVeiculo = viewSheet.findViewById(R.id.textoPlacaVeiculo);
            textoModeloVeiculo = viewSheet.findViewById(R.id.textoModeloVeiculo);
            textoDataComunicacao = viewSheet.findViewById(R.id.textoDataComunicacao);
            textoDataGps = viewSheet.findViewById(R.id.textoDataGps);
            textoVelocidade = viewSheet.findViewById(R.id.textoVelocidade);
            textoHorimetro = viewSheet.findViewById(R.id.textoHorimetro);
            textoOdometro = viewSheet.findViewById(R.id.textoOdometro);
            textoBateria = viewSheet.findViewById(R.id.textoBateria);
            textoDireção = viewSheet.findViewById(R.id.textoDireção);
            textoLongitude = viewSheet.findViewById(R.id.textoLng);
            textoLatitude = viewSheet.findViewById(R.id.textoLat);
            textoEquipamento = viewSheet.findViewById(R.id.textoEquipamento);
            textoEnderecoLocalizacao = viewSheet.findViewById(R.id.textoEnderecoLocalizacao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the floating layer menu; each of the three buttons below sets a map type and hides the
     * menu again.
     */
    public void botaoAbrirModuloVisualizacao(View view) {
        layoutRelevo.setVisibility(View.VISIBLE);
    }

    public void botaoAbrirMapa3d(View view) {
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        layoutRelevo.setVisibility(View.GONE);
    }

    public void botaoAbrirMapaPadrao(View view) {
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        layoutRelevo.setVisibility(View.GONE);
    }

    public void botaoAbrirMapaGps(View view) {
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        layoutRelevo.setVisibility(View.GONE);
    }

    //*************** Metodo GET API
    private void obterIdVeiculo() {
        try {
            // The bus is registered before the request so the result reaches retornoIdVeiculo.
            // This runs from configurarDadosPower, from onResume and after a new login, so a fresh
            // start issues it twice: once from onCreate and once from onResume.
            progressDialog.show();
            BusProvider.registrar(this);
            repositorioPower.obterIdVeiculoSelecionado(autenticacaoLoginPower.getToken(), placaSelecionada );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Retorno
    public void retornoIdVeiculo(EventoIdVeiculo eventoIdVeiculo) {
        progressDialog.dismiss();
        try {
            // Expects a boolean "success". When it is true, "aData" holds the plate's matches: an
            // empty array closes the screen with a message, otherwise only element 0 is used. When
            // it is false, "msg" is read; for example {"success":false,"msg":"token expirado"}
            // contains "expirado" and leads to obterNovoToken. A missing key throws inside the
            // try, and the exception is only printed.
            if (eventoIdVeiculo.retornoIdVeiculo.get("success").getAsBoolean()) {
                if (eventoIdVeiculo.retornoIdVeiculo.get("aData").getAsJsonArray().size() == 0) {
                    Toast.makeText(this, "Veículo sem registro encontrado. Favor selecione outro veículo.", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The first match is mapped with a new Gson instance, and its id drives the
                    // position request that follows.
                    classeVeiculoPower = new Gson().fromJson(eventoIdVeiculo.retornoIdVeiculo.get("aData").getAsJsonArray()
                            .get(0).getAsJsonObject(), DadosVeiculoPower.class);
                    idVeiculo = classeVeiculoPower.getId();
                    obterPosicaoVeiculo();
                }
            } else {
                String msgError = eventoIdVeiculo.retornoIdVeiculo.get("msg").getAsString();
                if (msgError.contains("expirado")) {
                    obterNovoToken();
                } else {
                    Toast.makeText(this, msgError, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Gerar novo token devido timeout
    private void obterNovoToken() {
        try {
            BusProvider.registrar(this);
            // Logs in again with the stored credentials; the result goes to retornoNovoToken,
            // which retries the id lookup on success.
            repositorioPower.loginRegister(configuracaoPower.getUsuario(), configuracaoPower.getSenha(), configuracaoPower.getTokenDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoNovoToken(EventoLoginRegister results) {
        progressDialog.dismiss();
        try {
            if (results.retornoLoginRegister.get("success").getAsBoolean()) {
                // The whole response is mapped into AutenticacaoLoginPower, so getToken returns
                // the new token for the retried lookup. On failure only a toast appears and no
                // retry is made.
                autenticacaoLoginPower = gson.fromJson(results.retornoLoginRegister, AutenticacaoLoginPower.class);
                token = results.retornoLoginRegister.get("token").getAsString();
                obterIdVeiculo();
            } else {
                Toast.makeText(this, "Falha na autenticação do usuário.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void obterPosicaoVeiculo() {

        try {
            // setMessage persists on the shared dialog, so later id lookups also show this text.
            progressDialog.setMessage("Obtendo informações do veículo...");
            progressDialog.show();
            BusProvider.registrar(this);
            repositorioPower.obterPosicaoVeiculo(autenticacaoLoginPower.getToken(), idVeiculo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last coordinates parsed from the position response and handed to localizarVeiculo.
     */
    private double _latitude;
    private double _longitude;

    @Retorno
    public void retornoPosicaoVeiculo(EventoPosicaoVeiculo eventoPosicaoVeiculo) {
        progressDialog.dismiss();
        try {
            // Only a successful response is handled, and only the first entry of "aData" is read.
            // Latitude and longitude are strings parsed with Double.parseDouble, so "-23.55"
            // becomes -23.55. A null or non-numeric value throws before any view is updated, so
            // both the sheet and the map keep their old state.
            if (eventoPosicaoVeiculo.retornoPosicoes.get("success").getAsBoolean()) {
                veiculoMapa = new Gson().fromJson(eventoPosicaoVeiculo.retornoPosicoes.get("aData").getAsJsonArray()
                        .get(0).getAsJsonObject(), DadosPower.class);
                _latitude = Double.parseDouble(veiculoMapa.getLatitude());
                _longitude = Double.parseDouble(veiculoMapa.getLongitude());

                textoPlacaVeiculo.setText("Placa: " + placaSelecionada);
                textoModeloVeiculo.setText("Modelo: " + modeloVeiculo);
                textoDataComunicacao.setText(veiculoMapa.getDh_comunicacao());
                textoDataGps.setText(veiculoMapa.getDh_comunicacao());
                textoVelocidade.setText(veiculoMapa.getVelocidade());
                textoHorimetro.setText(veiculoMapa.getHorimetro());
                textoDireção.setText(veiculoMapa.getSentido());
                textoOdometro.setText(veiculoMapa.getOdometro());
                textoBateria.setText(veiculoMapa.getBattery_charging());
                textoLatitude.setText(veiculoMapa.getLatitude());
                textoLongitude.setText(veiculoMapa.getLongitude());
                textoEquipamento.setText(veiculoMapa.getEqpt_serial());
                textoEnderecoLocalizacao.setText(veiculoMapa.getEndereco_proximo());

                // The map is positioned first, then the sheet opens over it with the values set
                // above.
                localizarVeiculo(_latitude, _longitude);
                carregarInformacoesAdicionais();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void localizarVeiculo(double latitude, double longitude) {
        try {
            LatLng posicaoVeiculo = new LatLng(latitude, longitude);
            // Centers on the vehicle at zoom level 15.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(posicaoVeiculo, 15f);
            mGoogleMap.animateCamera(cameraUpdate);
            mGoogleMap.moveCamera(cameraUpdate);
            // This runs after the caller set endereco_proximo, so the address view ends up showing
            // endereco_aproximado.
            textoEnderecoLocalizacao.setText(veiculoMapa.getEndereco_aproximado());


            // Removing the old marker keeps at most one marker on the map across refreshes.
            if (marcadorVeiculo != null) {
                marcadorVeiculo.remove();
            }
            marcadorVeiculo = mGoogleMap.addMarker(new MarkerOptions().position(posicaoVeiculo).snippet("Sentido: " + veiculoMapa.getSentido()).title("Velocidade: " + veiculoMapa.getVelocidade()));
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarInformacoesAdicionais() {
        try {
            // This listener replaces the activity as the refresh button's handler. Each refresh
            // closes the sheet, and the next successful position response opens it again.
            botaoAtualizarPosicaoPower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obterPosicaoVeiculo();
                    //Fecha
                    bottomSheetDialog.dismiss();
                }
            });

            bottomSheetDialog.setContentView(viewSheet);
            bottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity also registers again before each request; onStop removes the registration,
        // so results that arrive while the screen is stopped are not delivered here.
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reruns the id lookup, which refreshes the position.
        obterIdVeiculo();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // The refresh branch matches the sheet's button, since
            // capturarComponentesTelaInformacoes replaced that reference. The info branch reopens
            // the sheet with the current data and makes no new request.
            int idView = v.getId();
            if(idView == botaoAtualizarPosicaoPower.getId()){
                obterPosicaoVeiculo();
                //Fecha
                bottomSheetDialog.dismiss();
            }
            if (idView == botaoInformacoes.getId()) {
                bottomSheetDialog.dismiss();
                carregarInformacoesAdicionais();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}

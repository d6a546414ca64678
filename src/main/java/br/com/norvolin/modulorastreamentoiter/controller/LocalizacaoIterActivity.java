/*
 * Shows one vehicle's latest tracked position on a map. onCreate reads the configuration, token,
 * user id and plate from the Intent, builds a date window, and asks the repository for the user's
 * vehicles. retornoUid picks the UIN whose plate matches, obterLocalizacaoVeiculo requests the
 * position history, and retornoHistorico hands it to configurarInformacoes, which keeps the last
 * entry and passes it to atualizarPosicao to move the camera, look up the address and draw a
 * marker. Replies arrive in the @Retorno methods, so the fields each step sets are the state the
 * next step reads, and the refresh button repeats only the history request with the UIN and window
 * already computed.
 */
package br.com.norvolin.modulorastreamentoiter.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentoiter.R;
import br.com.norvolin.modulorastreamentoiter.dto.ClasseHistorico;
import br.com.norvolin.modulorastreamentoiter.dto.ConfiguracaoIter;
import br.com.norvolin.modulorastreamentoiter.dto.Vehicle;
import br.com.norvolin.modulorastreamentoiter.evento.EventoHistoricoIter;
import br.com.norvolin.modulorastreamentoiter.evento.EventoUinIter;
import br.com.norvolin.modulorastreamentoiter.repositorio.RepositorioIter;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalizacaoIterActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Built in configurarComponentesTela from the configured API URL; every remote request on this
     * screen goes through it.
     */
    private RepositorioIter repositorioiter;

    private AppCompatButton botaoAtualizarPosicao;
    private AppCompatTextView
            textoEnderecoIter,
            text_title_activity_modal,
            textoInformacao;
    /**
     * Token, user id and plate come from the Intent, the two dates from configurarHoraData,
     * velocidade and ignicao from the last history entry, and uinInformacao from retornoUid, where
     * it stays null until a plate matches.
     */
    private String
            tokenRetorno,
            dataInicial,
            dataFinal,
            velocidade,
            ignicao,
            placaSelecionada,
            idUsuario,
            uinInformacao;

    /**
     * HHmmss suffixes appended to the yyyyMMdd dates, so the window opens at midnight on its first
     * day and closes at 23:59:00 on its last day.
     */
    private String horainicial = "000000";
    private String horafinal = "235900";

    /**
     * Coordinates of the last history entry, overwritten on every pass of configurarInformacoes.
     */
    private double
            _longitude, _latitude;


    private ProgressDialog progressDialog;

    private List<ClasseHistorico> listaHistoricoPosicoes;

    private List<Vehicle> listaPlacas;
    private ConfiguracaoIter configuracaoIter;

    private GoogleMap mGoogleMap;
    private Toolbar toolbar;

    /**
     * The order matters: obterUid uses the dialog, repository, token and user id that
     * configurarComponentesTela sets, and the later history request reads the dates from
     * configurarHoraData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_localizacao_iter);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        capturarComponentesTela();

        configurarComponentesTela();

        carregarToolbar();

        configurarMapa();

        configurarHoraData();

        obterUid();

    }

    private void capturarComponentesTela() {
        try {

            textoEnderecoIter = findViewById(R.id.textoEnderecoIter);
            botaoAtualizarPosicao = findViewById(R.id.botaoAtualizarPosicao);
            toolbar = findViewById(R.id.toolbar_modal);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            textoInformacao = findViewById(R.id.textoInformacao);

            // The activity handles its own clicks and tells the views apart by id in onClick.
            botaoAtualizarPosicao.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {

            progressDialog = new ProgressDialog(this, 0);

            listaHistoricoPosicoes = new ArrayList<>();


            Intent intent = getIntent();

            if (intent != null) {

                // If this extra is missing, the next line throws, and the catch leaves the
                // repository null.
                configuracaoIter = (ConfiguracaoIter) intent.getSerializableExtra("Configuracoes");

                repositorioiter = new RepositorioIter(this, configuracaoIter.getUrl_Api_Iter());

                tokenRetorno = intent.getStringExtra("token");
                idUsuario = intent.getStringExtra("idUsuario");
                placaSelecionada = intent.getStringExtra("placaSelecionada");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarToolbar() {
        try {

            text_title_activity_modal.setText("Localização Veículo");

            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            // The navigation icon acts as the back action.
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
     * Builds the history window as yyyyMMddHHmmss strings. Each is an 8-digit date plus a 6-digit
     * time, giving 14 characters, and together they span today and the five days before it.
     */
    private void configurarHoraData() {
        try {

            //trabalhando com data
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            // Parsing horafinal throws if it is not HHmmss, which skips both assignments below and
            // leaves dataInicial and dataFinal null.
            LocalTime time = LocalTime.parse(horafinal, DateTimeFormatter.ofPattern("HHmmss"));
            DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HHmmss");

            Date hoje = new Date();


            Calendar cal = Calendar.getInstance();
            // A negative amount moves the date back, crossing month and year boundaries as needed.
            cal.add(Calendar.DAY_OF_MONTH, -5);
            System.out.println(dateFormat.format(cal.getTime()));

            dataInicial = dateFormat.format(cal.getTime()) + horainicial;
            dataFinal = dateFormat.format(hoje) + horafinal;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreate runs before onStart, so the bus registration here is what lets the reply reach
     * retornoUid for this first request.
     */
    private void obterUid() {
        try {


            progressDialog.setMessage("Atualizando posição...");
            progressDialog.show();

            BusProvider.registrar(this);
            this.repositorioiter.obterUidVeiculoUsandoPlaca(tokenRetorno, idUsuario);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with a data array whose entries hold vehicle.plate and uin. Each entry
     * whose plate equals placaSelecionada exactly overwrites uinInformacao, so the last match
     * wins; with no match it keeps its earlier value. Once any reply is present, the history
     * request is sent either way, and a null reply only shows a toast.
     */
    @Retorno
    public void retornoUid(EventoUinIter eventoUinIter) {
        try {

            progressDialog.dismiss();

            if (eventoUinIter.retornoIdVeiculo != null) {

                int contador = 0;

                while (eventoUinIter.retornoIdVeiculo.get("data").getAsJsonArray().size() > contador) {

                    if (eventoUinIter.retornoIdVeiculo.get("data").getAsJsonArray().get(contador).getAsJsonObject().get("vehicle").getAsJsonObject().get("plate").getAsString().equals(placaSelecionada)) {
                        uinInformacao = eventoUinIter.retornoIdVeiculo.get("data").getAsJsonArray().get(contador).getAsJsonObject().get("uin").getAsString();
                    }
                    contador++;
                }

                obterLocalizacaoVeiculo();

            } else {
                Toast.makeText(LocalizacaoIterActivity.this, "Erro ao buscar UIN.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from retornoUid and from the refresh button. The dialog keeps the message obterUid
     * set, and the request sends the token, the UIN and the window from configurarHoraData.
     */
    private void obterLocalizacaoVeiculo() {
        try {
            progressDialog.show();

            BusProvider.registrar(this);
            this.repositorioiter.historicoUltimasPosicoes(tokenRetorno, uinInformacao, dataInicial, dataFinal);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An error message gives a long toast. Otherwise the reply is read as a JSON array and mapped
     * to ClasseHistorico by Gson, and a reply that is not an array throws into the catch below.
     */
    @Retorno
    public void retornoHistorico(EventoHistoricoIter eventoHistoricoIter) {
        try {

            progressDialog.dismiss();

            if (eventoHistoricoIter.mensagemErro == null) {

                JsonArray array = eventoHistoricoIter.retornoHistorico.getAsJsonArray();

                if (array != null) {

                    listaHistoricoPosicoes = Arrays.asList(new Gson().fromJson(array, ClasseHistorico[].class));

                    configurarInformacoes();

                } else {
                    Toast.makeText(this, eventoHistoricoIter.mensagemErro, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, eventoHistoricoIter.mensagemErro, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each pass overwrites the position, ignition and speed fields, so only the last list entry
     * reaches the map and the API's ordering decides which point is shown. On an empty list the
     * fields keep their earlier values. A coordinate string that does not parse throws out to
     * retornoHistorico's catch before the map is touched.
     */
    private void configurarInformacoes() {

        int indice = 0;
        while (listaHistoricoPosicoes.size() > indice) {
            _latitude = Double.parseDouble(listaHistoricoPosicoes.get(indice).getLat());
            _longitude = Double.parseDouble(listaHistoricoPosicoes.get(indice).getLng());
            ignicao = listaHistoricoPosicoes.get(indice).getIgnition();
            velocidade = listaHistoricoPosicoes.get(indice).getSpeed();
            indice++;
        }

        atualizarPosicao(_latitude, _longitude);
    }

    private void atualizarPosicao(double latitude, double longitude) {

        try {

            textoInformacao.setText("Informações");

            LatLng localizacaoVeiculo = new LatLng(latitude, longitude);

            // Zoom level 18 frames the vehicle at street level.
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(localizacaoVeiculo, 18);

            mGoogleMap.animateCamera(camera);
            mGoogleMap.moveCamera(camera);


            List<Address> lstAddress = new ArrayList<>();

            Geocoder geo = new Geocoder(this, Locale.getDefault());


            // Asks for at most one address for the point. Geocoder can throw IOException, which
            // the catch below takes after the camera has already moved.
            lstAddress = geo.getFromLocation(latitude, longitude, 1);

            // With no address found, a toast is shown and no marker is drawn, although the camera
            // has already moved. Any null address part prints as the text "null" through string
            // concatenation.
            if (lstAddress.size() > 0) {

                //atualizando textView com endereço das coordenadas
                textoEnderecoIter.setText(
                        lstAddress.get(0).getThoroughfare() + " , "
                                + lstAddress.get(0).getSubThoroughfare() + "-"
                                + lstAddress.get(0).getSubLocality() + " , "
                                + lstAddress.get(0).getSubAdminArea() + "-"
                                + lstAddress.get(0).getAdminArea()
                );


                MarkerOptions options = new MarkerOptions();

                // Only the exact string "false" counts as ignition off; any other value, including
                // "true", shows Ligada.
                if (ignicao.equals("false")) {
                    options.title("Status: Desligada");
                } else {
                    options.title("Status: Ligada");
                }

                // The snippet shows the speed as the API reports it, with no unit added.
                options.snippet("Velocidade" + ": " + velocidade);

                options.position(localizacaoVeiculo);
                options.getIcon();
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_carro));


                // Each refresh replaces the marker, so only the latest position shows.
                mGoogleMap.clear();
                mGoogleMap.addMarker(options);

            } else {
                Toast.makeText(this, "Erro na localização.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map arrives asynchronously in onMapReady, and mGoogleMap stays null until then.
     */
    private void configurarMapa() {

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoIter);
        supportMapFragment.getMapAsync(this);
    }

    /**
     * Map taps are ignored. The marker listener shows the info window and returns true, which
     * consumes the event, so the map's default marker handling, such as recentring the camera,
     * does not run.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;

        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                return;
            }
        });

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });

    }


    /**
     * Paired with desRegistrar in onStop, so registration follows the screen's visible lifetime.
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
     * A refresh is possible only after retornoUid has found a UIN, and it reuses the date window
     * computed in onCreate.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == botaoAtualizarPosicao.getId()) {
            if (uinInformacao != null) {
                obterLocalizacaoVeiculo();
            }
        }
    }
}

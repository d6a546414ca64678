/*
 * Shows one vehicle's last known position on a Google map, with a marker and a street address.
 * onCreate wires the views, reads the configuration and chosen plate from the intent, starts the
 * map asynchronously and at once asks the repository for the position. The reply arrives on the
 * event bus in retornoPosicaoVeiculo, which parses the first entry of msg and calls
 * localizarVeiculo. The map and the reply can arrive in either order, so a reply that beats
 * onMapReady is parked in veiculoPendente, with its coordinates in the fields, and drawn once the
 * map is ready. The refresh button repeats the request.
 */
package br.com.norvolin.modulomundo7.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulomundo7.R;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulomundo7.evento.EventoVeiculoMundo7;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;
import br.com.norvolin.modulomundo7.repositorio.RepositorioMundo7;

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

import java.util.List;
import java.util.Locale;

public class LocalizacaoMundo7Activity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {


    private AppCompatTextView


            textoEndereco,
            text_title_activity_modal;


    private ConfiguracaoMundo7DTO
            configuracaoMundo7DTO;

    private RepositorioMundo7
            repositorioMundo7;

    private Globals
            globals;

    private ProgressDialog
            progressDialog;

    private GoogleMap
            mGoogleMap;

    /**
     * Last parsed coordinates; onMapReady reuses them for a parked vehicle, so they are set before
     * localizarVeiculo is called.
     */
    private double

            _latitude,
            _longitude;

    private Toolbar
            toolbar;

    private AppCompatButton
            botaoAtualizarPosicao;

    private String
            placaSelecionada;

    /**
     * Vehicle whose position came back before the map was ready; onMapReady draws it and clears
     * the field.
     */
    private ClasseVeiculoMundo7
            veiculoPendente;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_localizacao_mundo7);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        capturarComponentesTela();
        configurarItensTela();
        carregarToolbar();
        configurarMapa();
        // Runs right after configurarMapa, so the reply may come before onMapReady;
        // localizarVeiculo handles that order.
        atualizarPosicao();
    }

    private void capturarComponentesTela() {

        try {

            textoEndereco = findViewById(R.id.textoEndereco);

            botaoAtualizarPosicao = findViewById(R.id.botaoAtualizarPosicao);

            toolbar = findViewById(R.id.toolbar_modal);

            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);

            botaoAtualizarPosicao.setOnClickListener(this);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void configurarItensTela() {

        try {

            progressDialog = new ProgressDialog(this, R.style.alertDialog);

            globals = new Globals(this);

            Intent i = getIntent();

            // The DTO and the plate are read only when the intent has extras; the DTO supplies the
            // base URL here and the user and password for each position request.
            if (i.getExtras() != null) {

                configuracaoMundo7DTO = (ConfiguracaoMundo7DTO) i.getSerializableExtra("configuracoes");

                repositorioMundo7 = new RepositorioMundo7(this, configuracaoMundo7DTO.getUrl());

                placaSelecionada = i.getStringExtra("placaSelecionada");
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void carregarToolbar() {

        try {

            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));

            text_title_activity_modal.setText("Localização Veículo");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    onBackPressed();

                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void atualizarPosicao() {

        progressDialog.setMessage("Atualizando posição....");
        progressDialog.show();

        // Registers on the bus before sending, so the reply event reaches retornoPosicaoVeiculo;
        // onResume registers again and onPause unregisters.
        BusProvider.registrar(this);
        repositorioMundo7.obterPosicaoVeiculo(configuracaoMundo7DTO.getUsuario(), configuracaoMundo7DTO.getSenha(), placaSelecionada);

    }

    @Retorno
    public void retornoPosicaoVeiculo(EventoVeiculoMundo7 eventoVeiculoMundo7) {

        try {

            progressDialog.dismiss();

            // Only a status equal to the literal "Sucess" is handled; any other status just closes
            // the dialog and nothing is drawn.
            if (eventoVeiculoMundo7.retornoVeiculo.get("status").getAsString().equals("Sucess")) {

                Gson gson = new Gson();

                // Only the first object of the msg array is used; an empty array throws, and the
                // catch prints it, leaving the map as it was.
                ClasseVeiculoMundo7 veiculoMundo7 = gson.fromJson(eventoVeiculoMundo7.retornoVeiculo.get("msg").getAsJsonArray().get(0).getAsJsonObject(), ClasseVeiculoMundo7.class);

                // Coordinates arrive as strings; one that doesn't parse throws
                // NumberFormatException, which is caught below before anything is drawn.
                _latitude = Double.parseDouble(veiculoMundo7.getLatitude());

                _longitude = Double.parseDouble(veiculoMundo7.getLongitude());

                localizarVeiculo(_latitude, _longitude, veiculoMundo7);

            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void localizarVeiculo(double _latitude, double _longitude, ClasseVeiculoMundo7 veiculoMundo7) {

        try {

            // The map isn't ready yet, so the vehicle is kept for onMapReady, which draws it with
            // the coordinates already stored in the fields.
            if (mGoogleMap == null) {
                veiculoPendente = veiculoMundo7;
                return;
            }

            LatLng latLng = new LatLng(_latitude, _longitude);

            // Zoom level 15, centred on the vehicle's point.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);

            mGoogleMap.animateCamera(cameraUpdate);

            // moveCamera then places the camera at the same target immediately.
            mGoogleMap.moveCamera(cameraUpdate);

            // Removes earlier markers, so after a refresh only the newest position is shown.
            mGoogleMap.clear();

            Geocoder geocoder = new Geocoder(LocalizacaoMundo7Activity.this, Locale.getDefault());

            // Asks for at most one address on the calling thread; an IOException lands in the
            // catch after the camera has moved but before the marker is added.
            List<Address> endereco = geocoder.getFromLocation(_latitude, _longitude, 1);

            if (endereco != null && !endereco.isEmpty()) {
                // Joins street, feature name, sub-admin area, admin area and sub-locality, in that
                // order.
                textoEndereco.setText(endereco.get(0).getThoroughfare() + " , "
                        + endereco.get(0).getFeatureName() + " , "
                        + endereco.get(0).getSubAdminArea() + " - "
                        + endereco.get(0).getAdminArea() + " - "
                        + endereco.get(0).getSubLocality()
                );
            }

            // The title shows the speed and the snippet the reading's date; both appear in the
            // info window opened on tap.
            mGoogleMap.addMarker(

                    new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.iconscar))
                            .snippet("Data: " + veiculoMundo7.getData())
                            .title("Velocidade: " + veiculoMundo7.getVelocidade()));


        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    private void configurarMapa() {

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.mapaRastreamentoM7);

        // onMapReady is called later on the main thread; until then mGoogleMap stays null.
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;

        // Empty listener, so taps on the map itself do nothing.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                // Returning true consumes the tap, so the map's default handling of a marker click
                // doesn't run; the info window is opened by hand above.
                return true;
            }
        });

        // Handles a reply that came before the map; the field is cleared before drawing so the
        // vehicle is drawn only once.
        if (veiculoPendente != null) {
            ClasseVeiculoMundo7 veiculo = veiculoPendente;
            veiculoPendente = null;
            localizarVeiculo(_latitude, _longitude, veiculo);
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == botaoAtualizarPosicao.getId()) {

            // atualizarPosicao repeats these two steps and registers on the bus again before
            // sending the request.
            progressDialog.setMessage("Atualizando posição....");
            progressDialog.show();

            atualizarPosicao();


        }

    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        BusProvider.registrar(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume and with the one made before each request.
        BusProvider.desRegistrar();

    }

}

/*
 * Shows one vehicle's position history as a horizontal list under a map, and moves the map to the
 * entry the user taps. The list and plate arrive as intent extras from HistoricoIterActivity.
 * AdapterHistoricoIter renders each entry and, on tap, calls atualizaPosicao with that entry's
 * coordinate strings. atualizaPosicao clears the map, zooms to the point and drops a car marker.
 * The map can only be used after onMapReady has stored it in mGoogleMap.
 */
package br.com.norvolin.modulorastreamentoiter.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulorastreamentoiter.R;
import br.com.norvolin.modulorastreamentoiter.adapter.AdapterHistoricoIter;
import br.com.norvolin.modulorastreamentoiter.dto.ClasseHistorico;
import br.com.norvolin.genericos.util.CirclePagerIndicatorDecoration;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class InformacoesHistoricoActivity extends AppCompatActivity implements OnMapReadyCallback {

    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    private AppCompatTextView text_title_activity_modal;

    private List<ClasseHistorico> listaHistoricoPosicoes;

    /**
     * Null until onMapReady runs, and atualizaPosicaoMapa needs it to be set.
     */
    private GoogleMap mGoogleMap;

    private RecyclerView recicleHistoricoIter;
    /**
     * A single decoration instance is kept for the life of the screen, so it can be removed before
     * it is added again.
     */
    private RecyclerView.ItemDecoration _itemDecoration;

    private String placaSelecionada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_informacoes_historico_iter);

        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        capturarComponentesTela();
        configurarComponentesTela();
        configurarMapaHistorico();
        configurarToolbar();
        // configurarComponentesTela must run before configurarAdapterHistorico, because the
        // adapter step reads the list loaded from the intent.
        configurarAdapterHistorico();
    }

    private void capturarComponentesTela(){
        recicleHistoricoIter = findViewById(R.id.recicleHistoricoIter);

        toolbar = findViewById(R.id.toolbar_modal);
        text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
    }

    private void configurarComponentesTela(){
        listaHistoricoPosicoes = new ArrayList<>();
        _itemDecoration = new CirclePagerIndicatorDecoration(this);

        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage("Carregando informações...");

        Intent intent = getIntent();

        // The listaHistorico extra must be present, because configurarAdapterHistorico calls
        // size() on this list directly.
        listaHistoricoPosicoes = (List<ClasseHistorico>) intent.getSerializableExtra("listaHistorico");
        placaSelecionada = intent.getStringExtra("placa");

        Toast.makeText(this, "Clique na tela de informações para obter a última posição registrada.", Toast.LENGTH_SHORT).show();
    }

    private void configurarToolbar(){
        try {
            text_title_activity_modal.setText("Histórico Posições");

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

    private void configurarMapaHistorico(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaHistoricoIter);
        // getMapAsync delivers the map later to onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

    private void configurarAdapterHistorico(){

        // Runs from onCreate and again from every onResume, so the adapter is rebuilt each time
        // the screen returns. Removing the decoration before adding it keeps exactly one instance
        // attached.
        if (listaHistoricoPosicoes.size() > 0){
            progressDialog.dismiss();

            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            // The horizontal layout puts the entries side by side, to be swiped, with the circle
            // pager decoration added below.
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);

            recicleHistoricoIter.setLayoutManager(manager);

            AdapterHistoricoIter adapterHistoricoIter = new AdapterHistoricoIter(this, listaHistoricoPosicoes, placaSelecionada);
            recicleHistoricoIter.setAdapter(adapterHistoricoIter);

            recicleHistoricoIter.removeItemDecoration(_itemDecoration);
            recicleHistoricoIter.addItemDecoration(_itemDecoration);

        } else {
            progressDialog.dismiss();
            // An empty list only shows this message. No adapter is set and the map stays without
            // markers.
            Toast.makeText(this, "Nenhum histórico de posições encontrado.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.mGoogleMap = googleMap;


        // Map taps are given an empty handler, so tapping the map itself does nothing here.
        this.mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng latLng) {
            }
        });

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                // Returning true marks the click as handled, so the map skips its default marker
                // behaviour. Only this call shows the info window with the marker's title.
                marker.showInfoWindow();

                return true;
            }
        });

    }

    public void atualizaPosicao(String latitude, String longitude){
        // Called by AdapterHistoricoIter with the entry's raw strings. Double.parseDouble throws
        // NumberFormatException on a non-numeric value, and nothing here catches it.
        atualizaPosicaoMapa(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    private void atualizaPosicaoMapa(double latitude, double longitude) {

        // Clearing first means only the marker for the latest tapped entry is on the map.
        mGoogleMap.clear();

        LatLng latLng = new LatLng(latitude, longitude);
        // Zoom 15 gives a street-level view. The same update is both animated and applied at once,
        // so the camera ends centred on the point.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);

        mGoogleMap.animateCamera(cameraUpdate);
        mGoogleMap.moveCamera(cameraUpdate);

        MarkerOptions options = new MarkerOptions();
        options.title("Posição registrada.");
        options.position(latLng);
        options.getIcon();
        // The marker uses the car drawable and the title set above. The title appears when the
        // marker is tapped, through the listener set in onMapReady.
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_carro));

        mGoogleMap.addMarker(options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here also covers the first showing, since onResume follows onCreate.
        configurarAdapterHistorico();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

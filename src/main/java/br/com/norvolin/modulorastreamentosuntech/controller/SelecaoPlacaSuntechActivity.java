/*
 * Lists the vehicles in a Suntech configuration received as a JSON intent extra, and shows the
 * chosen vehicle's last position as text and on a map. onCreate parses the extra with Gson and
 * builds one "placa - modelo" label per vehicle, in array order, so a list position indexes
 * straight into veiculos. It also asks the map fragment for its map asynchronously. onMapReady
 * stores that map, and mostrarPosicao always updates the text but touches the map only once it is
 * present. On back, the activity's result depends on whether a Suntech user is stored in
 * preferences.
 */
package br.com.norvolin.modulorastreamentosuntech.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.modulorastreamentosuntech.R;
import br.com.norvolin.modulorastreamentosuntech.dto.ConfiguracaoSuntechDTO;
import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;
import br.com.norvolin.modulorastreamentosuntech.utils.GlobalsSuntech;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista os veículos que o login Suntech trouxe ("configuracaoSuntechDTO", em JSON) e mostra no
 * mapa a última posição do escolhido. Ao sair com o login lembrado devolve 1, e a tela de login
 * fecha também.
 */
public class SelecaoPlacaSuntechActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs, so a tap before the map arrives changes only the text.
     */
    private GoogleMap mapa;
    /**
     * Kept in the same order as the list labels, so the clicked position is a valid index here.
     */
    private DadosVeiculoSuntech[] veiculos;
    private AppCompatTextView textoPosicaoSuntech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecao_placa_suntech);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Veículos");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        textoPosicaoSuntech = findViewById(R.id.textoPosicaoSuntech);

        // Only the vehicle list is read from the parsed DTO; its usuario and senha are ignored by
        // this screen.
        ConfiguracaoSuntechDTO configuracao = new Gson().fromJson(getIntent().getStringExtra("configuracaoSuntechDTO"), ConfiguracaoSuntechDTO.class);
        veiculos = configuracao.getListaDeVeiculosSuntech();
        List<String> placas = new ArrayList<>();
        for (DadosVeiculoSuntech veiculo : veiculos) {
            // For example, plate "ABC1D23" and model "Gol" become the label "ABC1D23 - Gol".
            placas.add(veiculo.getPlaca() + " - " + veiculo.getModelo());
        }

        ListView listaVeiculosSuntech = findViewById(R.id.listaVeiculosSuntech);
        // simple_list_item_1 shows each label as one line of text.
        listaVeiculosSuntech.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, placas));
        listaVeiculosSuntech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
                // The adapter is neither filtered nor sorted, so posicao matches the index in
                // veiculos.
                mostrarPosicao(veiculos[posicao]);
            }
        });

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaSuntech)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on, taps also move the map.
        mapa = googleMap;
    }

    private void mostrarPosicao(DadosVeiculoSuntech veiculo) {
        // Speed is shown as stored, followed by " km/h", so "60" reads "Velocidade: 60 km/h".
        textoPosicaoSuntech.setText(veiculo.getPlaca() + "\nÚltima posição: " + veiculo.getDataPosicao()
                + "\nVelocidade: " + veiculo.getVelocidade() + " km/h");
        if (mapa != null) {
            LatLng posicao = new LatLng(veiculo.getLatitude(), veiculo.getLongitude());
            // Clearing first leaves only the marker of the vehicle just chosen.
            mapa.clear();
            mapa.addMarker(new MarkerOptions().position(posicao).title(veiculo.getPlaca())
                    .snippet("Velocidade: " + veiculo.getVelocidade()));
            // Zoom 15 centred on the vehicle; moveCamera jumps there without animating.
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(posicao, 15));
        }
    }

    @Override
    public void onBackPressed() {
        // consultarUsuario returns "" when nothing is stored, so result 1 is set only for a
        // remembered user; otherwise the activity keeps its default result.
        if (!new GlobalsSuntech(this).consultarUsuario().isEmpty()) {
            setResult(1, new Intent());
        }
        // Called after setResult so the result is already set when the activity finishes.
        super.onBackPressed();
    }
}

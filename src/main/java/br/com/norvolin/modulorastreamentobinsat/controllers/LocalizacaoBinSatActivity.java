/*
 * Shows the last known position of one vehicle on a Google Map, using the plate and token passed
 * in the intent. onCreate starts two independent asynchronous paths. One is the map fragment's
 * getMapAsync, which ends in onMapReady; the other is the BinSat vehicle-list request, whose reply
 * reaches retornoLocalizacao through BusProvider. The reply stores the coordinates in fields and
 * onMapReady stores the map in googleMapa, so whichever finishes second draws the marker. The
 * refresh button repeats the request and redraws; if the plate has no position, a dialog closes
 * the screen.
 */
package br.com.norvolin.modulorastreamentobinsat.controllers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentobinsat.R;
import br.com.norvolin.modulorastreamentobinsat.dto.ClasseVeiculoBinSat;
import br.com.norvolin.modulorastreamentobinsat.eventos.EventoVeiculos;
import br.com.norvolin.modulorastreamentobinsat.repositorio.RepositorioBinSat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class LocalizacaoBinSatActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    private RepositorioBinSat repositorioBinSat;

    private AppCompatTextView text_title_activity_modal;
    private Toolbar toolbar_modal;
    private GoogleMap googleMapa;
    private AppCompatTextView textoEnderecoLocalizado;
    private AppCompatButton botaoAtualizarPosicao;
    private AppCompatImageView botaoCustom;
    private ProgressDialog progressDialog;
    /**
     * Kept as text for the marker: direcao goes into the snippet and velocidade into the title.
     */
    private String direcao, velocidade;

    private String tokenRetornoAutenticao, placaSelecionada;
    /**
     * Boxed so that null means no position yet. Both stay null until a reply matches the plate,
     * and both carregarLocalizacaoVeiculo and onMapReady test them.
     */
    private Double latitudeBinSat, longitudeBinSat;
    private List<ClasseVeiculoBinSat> classeVeiculoBinSat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacao_binsat);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        capturarComponentesTela();
        configurarToolbar();
        configurarMapa();
        obterLocalizacaoVeiculo();
    }

    private void capturarComponentesTela() {
        repositorioBinSat = new RepositorioBinSat(this, getResources().getString(R.string.RASTREAMENTO_BINSAT_LINK));
        progressDialog = new ProgressDialog(this, 0);
        toolbar_modal = findViewById(R.id.toolbar_modal);
        botaoCustom = findViewById(R.id.botaoCustom);
        text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
        textoEnderecoLocalizado = findViewById(R.id.textoEnderecoLocalizado);
        botaoAtualizarPosicao = findViewById(R.id.botaoAtualizarPosicao);

        Intent it = getIntent();
        if (it.getExtras() != null) {
            tokenRetornoAutenticao = it.getStringExtra("token");
            // Without extras, token and plate stay null. With a non-empty vehicle list,
            // configurarPosicao then throws on placaSelecionada.equals, and the catch in
            // retornoLocalizacao prints the exception.
            placaSelecionada = it.getStringExtra("placaSelecionada");
        }
        botaoAtualizarPosicao.setOnClickListener(this);
    }

    private void configurarToolbar() {
        try {
            text_title_activity_modal.setText("Localização Veículo");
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

    private void configurarMapa() {
        // Relies on fragmentMapa in activity_localizacao_binsat being a SupportMapFragment;
        // getMapAsync hands the map to onMapReady later.
        SupportMapFragment mapa = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMapa);
        mapa.getMapAsync(this);
    }

    /**
     * Runs on start and on every refresh; the dialog shown here is dismissed in
     * retornoLocalizacao.
     */
    private void obterLocalizacaoVeiculo() {
        try {
            progressDialog.setMessage("Obtendo localização...");
            progressDialog.show();
            repositorioBinSat.listaVeiculosBinSat(tokenRetornoAutenticao);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Retorno
    public void retornoLocalizacao(EventoVeiculos eventoVeiculos) {
        try {
            progressDialog.dismiss();
            if (eventoVeiculos.mensagem == null) {
                // Same gate as the history screen: no message, quantidadeTotal above zero and
                // logado true. Otherwise nothing is drawn and any earlier marker stays in place.
                if (eventoVeiculos.retornoVeiculos.get("quantidadeTotal").getAsInt() > 0 && eventoVeiculos.retornoVeiculos.get("logado").getAsBoolean()) {
                    classeVeiculoBinSat = Arrays.asList(new Gson().fromJson(eventoVeiculos.retornoVeiculos.get("lista"), ClasseVeiculoBinSat[].class));
                    configurarPosicao();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarPosicao() {
        // The first exact, case-sensitive plate match supplies the coordinates, direction, speed
        // and address. The address text is set here whether or not the map is ready.
        for (int i = 0; classeVeiculoBinSat.size() > i; i++) {
            if (placaSelecionada.equals(classeVeiculoBinSat.get(i).getPlaca())) {
                latitudeBinSat = classeVeiculoBinSat.get(i).getUltimaPosicao().getLatitude();
                longitudeBinSat = classeVeiculoBinSat.get(i).getUltimaPosicao().getLongitude();
                direcao = classeVeiculoBinSat.get(i).getUltimaPosicao().getDirecao();
                velocidade = String.valueOf(classeVeiculoBinSat.get(i).getUltimaPosicao().getVelocidade());
                // For endereco a, numero n, cidade c and estado s, this reads "a, n" on one line
                // and "c - s" on the next.
                String endereco = classeVeiculoBinSat.get(i).getUltimaPosicao().getEndereco() + ", " + classeVeiculoBinSat.get(i).getUltimaPosicao().getNumero() + "\n" + classeVeiculoBinSat.get(i).getUltimaPosicao().getCidade() + " - " + classeVeiculoBinSat.get(i).getUltimaPosicao().getEstado();
                textoEnderecoLocalizado.setText(endereco);
                break;
            }
        }
        // Called even when no plate matched, so the null-coordinate check below chooses between
        // the marker and the error dialog.
        carregarLocalizacaoVeiculo();

    }

    private void carregarLocalizacaoVeiculo() {
        try {

            // The dialog appears only when both coordinates are null; its only button goes back,
            // which finishes this screen.
            if (latitudeBinSat == null && longitudeBinSat == null) {
                progressDialog.dismiss();
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Ops...");
                builder.setMessage("Não foi possível obter a localização deste veículo.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                });
                builder.create();
                builder.show();

            } else if (googleMapa != null) {
                // Removes the marker from an earlier refresh so only the newest position shows.
                googleMapa.clear();
                LatLng posicao = new LatLng(latitudeBinSat, longitudeBinSat);
                // Zoom level 15, centered on the vehicle's position.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(posicao, 15);
                googleMapa.animateCamera(cameraUpdate);
                googleMapa.moveCamera(cameraUpdate);
                googleMapa.addMarker(new MarkerOptions().position(posicao).snippet("Sentido: " + direcao).title("Velocidade: " + velocidade));
                progressDialog.dismiss();
            }

        } catch (java.lang.Exception erro) {
            erro.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMapa = googleMap;
        // Draws only if a reply has already set a coordinate; otherwise the later reply draws
        // through carregarLocalizacaoVeiculo.
        if (latitudeBinSat != null || longitudeBinSat != null) {
            carregarLocalizacaoVeiculo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == botaoAtualizarPosicao.getId()) {
            obterLocalizacaoVeiculo();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // This registration is how retornoLocalizacao receives the EventoVeiculos reply, since
            // nothing in this class calls it directly; onPause removes it.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

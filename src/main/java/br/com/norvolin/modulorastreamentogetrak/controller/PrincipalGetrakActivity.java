/*
 * Shows the latest Getrak position of each of the user's vehicles as text rows and as map markers.
 * onCreate sets up the toolbar, asks for the map asynchronously and requests positions for the
 * stored user's plates through RepositorioGetrak. The answer comes back on BusProvider to
 * retornoPosicoes, which relies on the registration made in onStart. The map and the answer can
 * arrive in either order, so both paths call mostrarNoMapa. It draws only once it has the map and
 * at least one position.
 */
package br.com.norvolin.modulorastreamentogetrak.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentogetrak.R;
import br.com.norvolin.modulorastreamentogetrak.eventos.EventoPosicoesGetrak;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ClassePosicaoGetrak;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;
import br.com.norvolin.modulorastreamentogetrak.repositorio.RepositorioGetrak;

/**
 * Getrak tracking: the last position of each of the member's vehicles, in a list and on the map.
 */
public class PrincipalGetrakActivity extends BaseActivity implements OnMapReadyCallback {

    private ListView listaPosicoesGetrak;
    /**
     * Null until onMapReady runs. mostrarNoMapa checks it before drawing.
     */
    private GoogleMap mGoogleMap;
    /**
     * Filled by retornoPosicoes and read by mostrarNoMapa. While it is empty, nothing is drawn.
     */
    private List<ClassePosicaoGetrak> listaPosicoes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_getrak);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView txtTitulo = findViewById(R.id.text_title_activity_modal);
            listaPosicoesGetrak = findViewById(R.id.listaPosicoesGetrak);
            setSupportActionBar(toolbar);
            txtTitulo.setText("Rastreamento");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoGetrak)).getMapAsync(this);

            // The configuration must arrive as a Serializable extra under exactly this key. The
            // repository takes its url, chave and sistema from it.
            ConfiguracaoGetrak configuracao = (ConfiguracaoGetrak) getIntent().getSerializableExtra("br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO");
            List<String> placas = new ArrayList<>();
            // Every vehicle in the stored user data adds its plate, in list order. The repository
            // sends them as one comma-joined field.
            for (ClasseVeiculo veiculo : new Globals(this).consultarDadosUsuario().getListaVeiculos()) {
                placas.add(veiculo.getPlaca());
            }
            // The progress shown here is hidden at the start of retornoPosicoes, whatever the
            // outcome.
            mostrarProgress(R.id.progress_getrak);
            new RepositorioGetrak(this, configuracao).obterUltimasPosicoes(placas);
        } catch (Exception e) {
            // An exception anywhere in this setup is printed and the remaining steps are skipped,
            // so the request may never be sent.
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoPosicoes(EventoPosicoesGetrak evento) {
        // Hidden first, so the spinner goes away on all three outcomes below.
        esconderProgress(R.id.progress_getrak);
        if (evento.mensagemErro != null) {
            Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_LONG).show();
        } else if (!evento.retornoPosicoes.get("sucesso").getAsBoolean()) {
            Toast.makeText(this, evento.retornoPosicoes.get("mensagem").getAsString(), Toast.LENGTH_LONG).show();
        } else {
            List<String> linhas = new ArrayList<>();
            for (JsonElement posicao : evento.retornoPosicoes.getAsJsonArray("veiculos")) {
                ClassePosicaoGetrak classePosicao = new Gson().fromJson(posicao, ClassePosicaoGetrak.class);
                listaPosicoes.add(classePosicao);
                // Each row reads plate, date and speed. For example, plate ABC1D23 with speed "60"
                // gives "ABC1D23 - " plus the date plus " - 60 km/h".
                linhas.add(classePosicao.getPlaca() + " - " + classePosicao.getData() + " - " + classePosicao.getVelocidade() + " km/h");
            }
            listaPosicoesGetrak.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
            // If the map is not ready yet, this call returns early and onMapReady draws later.
            mostrarNoMapa();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // When the positions are not in yet, this returns early and retornoPosicoes draws later.
        mostrarNoMapa();
    }

    /** Runs when both the map and the positions are in, whichever comes last. */
    private void mostrarNoMapa() {
        // This guard lets either caller run first without error.
        if (mGoogleMap == null || listaPosicoes.isEmpty()) {
            return;
        }
        // Clearing first keeps a repeated call from stacking duplicate markers.
        mGoogleMap.clear();
        for (ClassePosicaoGetrak posicao : listaPosicoes) {
            mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(posicao.getLatitude(), posicao.getLongitude()))
                    .title(posicao.getPlaca())
                    .snippet("Data: " + posicao.getData()));
        }
        ClassePosicaoGetrak primeira = listaPosicoes.get(0);
        // The camera centres on the first position at zoom 13, so markers of far-off vehicles may
        // be outside the view.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(primeira.getLatitude(), primeira.getLongitude()), 13));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering while started is what lets the @Retorno handler receive the positions event.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }
}

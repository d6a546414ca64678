package br.com.norvolin.modulorastreamentobinsat.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulorastreamentobinsat.R;
import br.com.norvolin.modulorastreamentobinsat.adapter.AdapterRotasBinSat;
import br.com.norvolin.modulorastreamentobinsat.dto.ClasseParada;
import br.com.norvolin.modulorastreamentobinsat.dto.ClassePosicao;
import br.com.norvolin.modulorastreamentobinsat.dto.ClasseRelatorioBinSat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe dá acesso a uma tela onde aparece em um MapFragment o trajeto do veiculo selecionado
 * pelo usuário
 */
public class TrajetosBinSatActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mGoogleMap;

    private RecyclerView recicleViewRotas;

    private List<ClasseParada> listaParada;

    private List<ClassePosicao> listaPosicao;

    private ClasseRelatorioBinSat historicoBinSat;

    private String relatorio;

    private List<ClasseRelatorioBinSat> relatorioBinSat;

    private Toolbar toolbar_modal;

    private AppCompatTextView text_title_activity_modal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trajetos_binsat);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        capturarComponentesTela();
        configurarToolbar();
        // The map loads asynchronously, and mGoogleMap stays null until onMapReady. A route drawn
        // before then throws inside the catch of mostrarRotaVeiculo.
        configurarMapaRotas();
        carregarAdapterRotas();
    }

    /**
     * Captura os componentes da tela
     */
    private void capturarComponentesTela() {
        listaParada = new ArrayList<>();

        listaPosicao = new ArrayList<>();

        // A new empty instance, handed as-is to the adapter.
        historicoBinSat = new ClasseRelatorioBinSat();

        recicleViewRotas = (RecyclerView) findViewById(R.id.recicleViewRotas);

        text_title_activity_modal = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);

        toolbar_modal = (Toolbar) findViewById(R.id.toolbar_modal);

        Intent intencao = getIntent();
        if (intencao != null) {
            // Precondition: the starting intent has extras with a "relatorio" list of
            // ClasseRelatorioBinSat. The cast is unchecked.
            relatorioBinSat = (List<ClasseRelatorioBinSat>) intencao.getExtras().get("relatorio");
        }
        // Fills the lists here, before carregarAdapterRotas reads them in onCreate.
        configurarListas();
    }

    /**
     * Monta as listas de paradas e posições a partir do relatório, avisando o usuário em caso de falha
     */

    private void configurarListas() {
        try {
            // Each report supplies every position with the stop at the same index. A shortfall,
            // null or wrong type throws and shows the toast, and the lists keep what was added
            // before it.
            for (int r = 0; relatorioBinSat.size() > r; r++)
            for (int i = 0; relatorioBinSat.get(r).getPosicoes().size() > i; i++) {
                ClasseParada classeParada = relatorioBinSat.get(r).getParadas().get(i);
                listaParada.add(classeParada);

                ClassePosicao classePosicao = relatorioBinSat.get(r).getPosicoes().get(i);
                listaPosicao.add(classePosicao);
            }
        } catch (Exception exception) {
            Toast.makeText(this, "Falha ao buscar posição. Valores para latitude ou longitude inválidos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * configura a Toolbar da tela
     */
    private void configurarToolbar() {
        try {
            text_title_activity_modal.setText("Rotas");
            setSupportActionBar(toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar_modal.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Configura o MapFragment para buscar o Mapa Android
     */
    private void configurarMapaRotas() {
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaRotaBinSat);
        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        mGoogleMap.setBuildingsEnabled(true);
        mGoogleMap.setIndoorEnabled(true);
        // Map clicks are consumed with no action.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });

        // Returning true replaces the default click handling. The info window is shown by hand,
        // and the camera is not moved to the marker.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
    }

    /**
     * carrega a lista de trajetos do usuário dentro de um RecycleView
     */
    private void carregarAdapterRotas() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recicleViewRotas.setLayoutManager(linearLayoutManager);

            AdapterRotasBinSat adapter = new AdapterRotasBinSat(this, historicoBinSat, listaPosicao, listaParada);
            recicleViewRotas.setAdapter(adapter);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * navega pelos mapa Android dando zoom e mostrando os pontos e posições do trajeto do veiculo do usuário
     *
     * @param latitudeOrigem  latitude do local de origem do trajeto
     * @param longitudeOrigem longitude do local de origem do trajeto
     * @param latitudeDestino latitude do local de destino do trajeto
     * @param longitudeDestino longitude do local de destino do trajeto
     */
    private void mostrarRotaVeiculo(final double latitudeOrigem, final double longitudeOrigem, final double latitudeDestino, final double longitudeDestino) {
        try {
            int index = 0;

            // Removes earlier markers and lines, so only one route is shown at a time.
            mGoogleMap.clear();

            final float ZOOM_LEVEL = 13;
            final float PATH_WIDTH = 10;

            List<LatLng> listaLatLng = new ArrayList<>();
            listaLatLng.add(new LatLng(latitudeOrigem, longitudeOrigem));
            listaLatLng.add(new LatLng(latitudeDestino, longitudeDestino));

            LatLng localizacaoOrigem = new LatLng(latitudeOrigem, longitudeOrigem);
            // The camera centres on the origin at zoom 13, so the destination may fall outside the
            // view.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(localizacaoOrigem, ZOOM_LEVEL);

            LatLng localizacaoDestino = new LatLng(latitudeDestino, longitudeDestino);
            mGoogleMap.animateCamera(cameraUpdate);
            mGoogleMap.moveCamera(cameraUpdate);

            mGoogleMap.addMarker(new MarkerOptions()
                                         .title("Origem")
                                         .position(localizacaoOrigem)
                                         .draggable(true)
                                         .icon(bitmapDescriptorFromVector(this, R.drawable.icone_pointlocation)));

            mGoogleMap.addMarker(new MarkerOptions()
                                         .title("Destino")
                                         .position(localizacaoDestino)
                                         .draggable(true)
                                         .icon(bitmapDescriptorFromVector(this, R.drawable.icone_poitlocation_azul)));


            // With two points the loop runs once and draws a single geodesic segment from origin
            // to destination.
            while (index < listaLatLng.size() - 1) {
                LatLng src = listaLatLng.get(index);
                LatLng dest = listaLatLng.get(index + 1);

                Polyline line = mGoogleMap.addPolyline(new PolylineOptions()
                                                               .add(new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude, dest.longitude))
                                                               .width(PATH_WIDTH)
                                                               .color(Color.BLUE)
                                                               .geodesic(true));

                line.getPoints();
                index++;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Método Auxiliar para o mapa android converter um drawable em ícone de marcador
     *
     * @param context  o contexto da tela
     * @param drawable o id do drawable do ícone
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int drawable) {
        Drawable background = ContextCompat.getDrawable(context, drawable);
        // Bounds must be set before draw, or the drawable paints nothing. The bitmap uses the
        // drawable's intrinsic size, and ARGB_8888 keeps transparency.
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Define uma cor para marcador
     *
     * @param color cor desejada para o marcador
     * @return cor do marcador
     */
    public BitmapDescriptor getMarkerIcon(int color) {
        // Only the hue is used, and saturation and brightness are dropped. For example, Color.BLUE
        // gives hue 240, the default marker in that hue.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * Chamado ao clicar em uma rota; mostra o trajeto no mapa se a origem for válida
     *
     * @param latitudePartida  informação origem de partida do veiculo
     * @param longitudePartida informação origem de partida do veiculo
     * @param latitudeFim      informação origem de fim do veiculo
     * @param longitudeFim     informação da origem de fim do veiculo
     */
    public void retornoClickRota(final double latitudePartida, final double longitudePartida, final double latitudeFim, final double longitudeFim) {
        // A zero latitude or longitude at the origin is treated as missing. The destination is not
        // checked.
        if (latitudePartida != 0.0 && longitudePartida != 0.0) {
            mostrarRotaVeiculo(latitudePartida, longitudePartida, latitudeFim, longitudeFim);
        } else {
            Toast.makeText(this, "Erro ao buscar posição, latitude ou longitude inválidas", Toast.LENGTH_SHORT).show();
        }
    }
}

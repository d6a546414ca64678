/*
 * Shows a service provider's position on a Google Map and lets the user ask the server for a newer
 * one. onCreate reads the configuration, provider and assistance code from the intent extras and
 * copies the provider's first coordinates. It then sets up the toolbar and button and requests the
 * map asynchronously, and onMapReady draws that first marker. The refresh button goes through the
 * repository, and the answer arrives later as a PosicaoPrestadorEvento at the @Retorno method,
 * which is delivered only while the activity is registered with BusProvider between onStart and
 * onStop. The latitude/longitude fields are shared by these steps, so whichever pair is stored
 * when the map becomes ready is what gets drawn first.
 */
package br.com.norvolin.modulowebassist.controller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;
import br.com.norvolin.modulowebassist.objetodominio.ClassePrestador;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.PosicaoPrestadorEvento;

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
import com.google.gson.JsonElement;

public class LocalizacaoPrestadorActivity extends AppCompatActivity implements OnMapReadyCallback {

    private RepositorioWebAssist _repositorioWebAssist;
    /**
     * Supplies the login and password for every position query; stays null when the intent has no
     * ConfiguracaoWebAssist extra.
     */
    private ClasseConfiguracaoWebAssist configuracaoWebAssist;
    /**
     * Starts as the intent's provider and is replaced by the provider parsed from each successful
     * position response.
     */
    private ClassePrestador _prestador;
    private Globals _globals;

    private AppCompatTextView txtTituloActivity;
    private AppCompatButton btnAtualizarPosicao;

    /**
     * Coordinates are kept as the strings received and parsed only when drawing, in
     * configuraMapaPosicaoPrestador.
     */
    private String latitudePrestador;
    private String longitudePrestador;
    /**
     * Null when the extra is absent, in which case the refresh button shows a toast instead of
     * querying.
     */
    private String codAssistencia;

    private Toolbar toolbar;

    /**
     * Null until onMapReady runs; any draw attempted before that ends in the catch of
     * configuraMapaPosicaoPrestador.
     */
    private GoogleMap mGoogleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_localizacao_prestador);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _globals = new Globals(LocalizacaoPrestadorActivity.this);
            if (getIntent().hasExtra("ConfiguracaoWebAssist"))
                configuracaoWebAssist = (ClasseConfiguracaoWebAssist) getIntent().getSerializableExtra("ConfiguracaoWebAssist");

            if (getIntent().hasExtra("Prestador"))
                _prestador = (ClassePrestador) getIntent().getSerializableExtra("Prestador");

            if (getIntent().hasExtra("codAssistencia"))
                codAssistencia = getIntent().getStringExtra("codAssistencia");

            // The extras are optional, but the provider is dereferenced here, so without a
            // Prestador extra control jumps to the catch and the repository and screen setup below
            // never run.
            latitudePrestador = _prestador.getPosicao().getLat();
            longitudePrestador = _prestador.getPosicao().getLng();

            // The repository gets its base link from a string resource and is used only by the
            // refresh button.
            _repositorioWebAssist = new RepositorioWebAssist(LocalizacaoPrestadorActivity.this, getResources().getString(R.string.ASSISTENCIA_WEBASSIST_LINK));

            // Views must be looked up before they are configured, because
            // configurarComponentesTela uses them directly.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            btnAtualizarPosicao = findViewById(R.id.btnAtualizarPosicao);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's back arrow behaves the same as the system back action.
                    onBackPressed();
                }
            });


            txtTituloActivity.setText("Posição do Prestador");


            btnAtualizarPosicao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an assistance code there is nothing to query, so the user only gets
                    // a message.
                    if (codAssistencia != null)
                        atualizarPosicaoPrestador(codAssistencia);
                    else
                        Toast.makeText(LocalizacaoPrestadorActivity.this, "Não foi possível obter o codigo da assistencia", Toast.LENGTH_SHORT).show();
                }
            });

            // The map is requested last, after the button and toolbar are wired.
            configurarMapa();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void configurarMapa() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaPrestador);
            // The map is not available yet; onMapReady is called back with it once it loads.
            mapFragment.getMapAsync(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mGoogleMap = googleMap;

            // ao tocar no mapa
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {

                }
            });

            // ao tocar no marcador
            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes the tap, so the map's default marker handling does
                    // not run and only the info window with the marker title opens.
                    marker.showInfoWindow();
                    return true;
                }
            });

            //configura marcador do mapa
            configuraMapaPosicaoPrestador(latitudePrestador, longitudePrestador);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes coordinates as decimal strings. A value that fails to parse, or a map that is not
     * ready yet, ends in the catch without drawing. Each call clears the map before adding the
     * new marker, so only the latest position is shown.
     */
    public void configuraMapaPosicaoPrestador(String latitudePrestador, String longitudePrestador) {
        try {
            // coordenadas do prestador
            double latitudePrest = Double.parseDouble(latitudePrestador);
            double longitudePrest = Double.parseDouble(longitudePrestador);

            LatLng latLng = new LatLng(latitudePrest, longitudePrest);
            // newLatLngZoom both centers the camera on the provider and sets zoom level 15 in one
            // animated move.
            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latLng, 15);

            // icone para marcador
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_prestador))
                    .title("Posição prestador");

            mGoogleMap.clear();
            mGoogleMap.addMarker(markerOptions);
            mGoogleMap.animateCamera(zoom);

            // The my-location layer needs fine or coarse location permission; if neither is
            // granted the method returns with the marker already drawn but without the user's own
            // position.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.setBuildingsEnabled(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void atualizarPosicaoPrestador(String codAssistencia) {
        try {
            // The call does not return the position; the answer is posted later as a
            // PosicaoPrestadorEvento and handled by retornoPosicaoPrestador.
            _repositorioWebAssist.consultarPosicaoPrestador(configuracaoWebAssist.getLoginWebAssist(), configuracaoWebAssist.getSenhaWebAssit(), codAssistencia);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bus callback for the position query; it receives events only while registered in onStart.
     */
    @Retorno
    public void retornoPosicaoPrestador(PosicaoPrestadorEvento posicaoPrestadorEvento) {
        try {
            // The response's "result" member holds the provider; a null response or a missing key
            // both lead to the error-message toast.
            JsonElement result = posicaoPrestadorEvento.retornoPosicaoPrestador != null ? posicaoPrestadorEvento.retornoPosicaoPrestador.get("result") : null;

            if (result != null) {
                Gson gson = new Gson();
                // The parsed provider replaces the stored one, so later draws use the new
                // coordinates.
                _prestador = gson.fromJson(result, ClassePrestador.class);

                latitudePrestador = _prestador.getPosicao().getLat();
                longitudePrestador = _prestador.getPosicao().getLng();

                // Only when both coordinates are empty is the service treated as ended. With lat
                // "" and lng "-46.6" the draw is attempted instead, parseDouble("") throws, and
                // the catch leaves the old marker in place.
                if (latitudePrestador.equals("") && longitudePrestador.equals("")) {
                    Toast.makeText(LocalizacaoPrestadorActivity.this, "Atendimento finalizado ou cancelado. Em caso de dúvida entre em contato com a associação.", Toast.LENGTH_SHORT).show();
                } else {
                    configuraMapaPosicaoPrestador(latitudePrestador, longitudePrestador);
                }
            } else {
                // Shows the error text carried by the event.
                Toast.makeText(LocalizacaoPrestadorActivity.this, posicaoPrestadorEvento.mensagemErro, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Registration makes the @Retorno method reachable; it must happen here so responses
            // arriving while the screen is visible are delivered.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // Unregisters when the screen leaves view, so responses arriving after that are not
            // delivered to this activity.
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

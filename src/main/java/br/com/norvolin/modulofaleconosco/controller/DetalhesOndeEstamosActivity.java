/*
 * Shows one branch's details from the JSON and coordinate array placed in the starting Intent:
 * name, HTML description, address, up to three phones and an e-mail, plus a map marker on the
 * branch. onCreate runs view lookup, then view setup, then map setup, in that order, because
 * configuraMapa reads the coordinate array that configurarComponentesTela stores. Taps on the
 * phones, the e-mail and the directions button all land in the single onClick. It dispatches by
 * view id to a dial confirmation, WhatsApp, an e-mail chooser or a geo navigation chooser. Most
 * steps catch and print their exceptions, so a failing step leaves the screen partly filled
 * instead of closing it.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseFilial;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

public class DetalhesOndeEstamosActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private AppCompatTextView txtEmpresa, txtEndereco, txtTelefone1, txtTelefone2, txtTelefone3eWhatsApp, txtTituloActivity, txtSobre, txtEmailFilial;
    private AppCompatButton btnComoChegar;
    private LinearLayoutCompat layoutTTelefone1, layoutTTelefone2, layoutTTelefone3, layoutEmail;
    private View view1, view2, view3;
    private AppCompatImageView imagemWhatsAppOndeEstamos;

    //MAPS
    private GoogleMap mGoogleMap;
    /**
     * Zoom level used by every camera move to the branch; the my-location button handler may raise
     * it by one while it is at most 15.
     */
    private int zoomCamera = 16;
    /**
     * Set in configurarComponentesTela from the Intent. Indexes 0 and 1 are the device's
     * coordinates and 2 and 3 the branch's, as built by the adapter.
     */
    private String[] pontosLocalizacao;
    private Double latitude, longitude;
    private Localizacao localizacaoLib;
    private Globals _globals;
    private Gson _gson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception thrown directly here skips the remaining setup steps; the called methods
        // catch their own.
        try {
            super.onCreate(savedInstanceState);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            setContentView(R.layout.activity_onde_estamos_detalhes);
            _globals = new Globals(this);
            _gson = new Gson();
            localizacaoLib = new Localizacao(this);
            capturarComponentesTela();
            configurarComponentesTela();
            configuraMapa();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only looks views up. It must run after setContentView, or every lookup returns null and the
     * later setup fails.
     */
    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_simples);
            txtTituloActivity = findViewById(R.id.text_title_activity);
            txtSobre = findViewById(R.id.txtSobre);
            txtEmailFilial = findViewById(R.id.txtEmailFilial);
            txtEmpresa = findViewById(R.id.txtEmpresa);
            txtEndereco = findViewById(R.id.txtEndereco);
            btnComoChegar = findViewById(R.id.btnComoChegar);
            imagemWhatsAppOndeEstamos = findViewById(R.id.imagemWhatsAppOndeEstamos);

            txtTelefone1 = findViewById(R.id.telefone1DaEmpresa);
            txtTelefone2 = findViewById(R.id.telefone2DaEmpresa);
            txtTelefone3eWhatsApp = findViewById(R.id.telefone3DaEmpresa);

            layoutTTelefone1 = findViewById(R.id.layoutTelefone1);
            layoutTTelefone2 = findViewById(R.id.layoutTelefone2);
            layoutTTelefone3 = findViewById(R.id.layoutTelefone3);

            layoutEmail = findViewById(R.id.layoutEmail);

            view1 = findViewById(R.id.view1);
            view2 = findViewById(R.id.view2);
            view3 = findViewById(R.id.view3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the views found by capturarComponentesTela. Besides filling them, it stores
     * pontosLocalizacao, which configuraMapa and onClick read later.
     */
    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText("");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's navigation icon goes through onBackPressed so it plays the
                    // same slide_down exit as the system back key.
                    onBackPressed();
                }
            });

            String json = this.getIntent().getStringExtra("Filial");
            pontosLocalizacao = getIntent().getStringArrayExtra("PontosLocalizacao");

            // A null Telefone1-3 or Email is hidden like an empty one.
            ClasseFilial classeFilial = _gson.fromJson(json, ClasseFilial.class);

            txtEmpresa.setText(classeFilial.getNome());

            // Html.fromHtml renders markup in the description, e.g. <b>x</b> shows as a bold x
            // instead of the raw tags.
            txtSobre.setText(Html.fromHtml(classeFilial.getDescricao()));
            // For endereco "Rua A, 10", bairro "Centro", cidade "Campinas" and uf "SP" this shows
            // "Rua A, 10. Centro, Campinas - SP".
            txtEndereco.setText(String.format("%s. %s, %s - %s", classeFilial.getEndereco(), classeFilial.getBairro(), classeFilial.getCidade(), classeFilial.getUf()));


            // A missing phone hides both its row and its divider view. A present one gets this
            // activity as its click listener, so the tap reaches onClick.
            if (classeFilial.getTelefone1() == null || classeFilial.getTelefone1().isEmpty()) {
                view1.setVisibility(View.GONE);
                layoutTTelefone1.setVisibility(View.GONE);
            } else {
                layoutTTelefone1.setVisibility(View.VISIBLE);
                txtTelefone1.setText(classeFilial.getTelefone1());
                txtTelefone1.setOnClickListener(this);
            }
            if (classeFilial.getTelefone2() == null || classeFilial.getTelefone2().isEmpty()) {
                view2.setVisibility(View.GONE);
                layoutTTelefone2.setVisibility(View.GONE);
            } else {
                layoutTTelefone2.setVisibility(View.VISIBLE);
                txtTelefone2.setText(classeFilial.getTelefone2());

                txtTelefone2.setOnClickListener(this);
            }
            // The third phone also reveals the WhatsApp icon, and in onClick it goes to
            // chamarWhatsapp instead of the call dialog.
            if (classeFilial.getTelefone3() == null || classeFilial.getTelefone3().isEmpty()) {
                view3.setVisibility(View.GONE);
                layoutTTelefone3.setVisibility(View.GONE);
            } else {
                layoutTTelefone3.setVisibility(View.VISIBLE);
                imagemWhatsAppOndeEstamos.setVisibility(View.VISIBLE);
                txtTelefone3eWhatsApp.setText(classeFilial.getTelefone3());
                txtTelefone3eWhatsApp.setOnClickListener(this);
            }

            // Only the e-mail layout is hidden here; no divider view is touched for it.
            if (classeFilial.getEmail() == null || classeFilial.getEmail().isEmpty()) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                txtEmailFilial.setText(classeFilial.getEmail());
                txtEmailFilial.setOnClickListener(this);
            }

            btnComoChegar.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before dialing. ACTION_DIAL only opens the dialer with the number filled in, so the
     * user still places the call and no call permission is required. The Voltar handler is empty,
     * so that button just lets the dialog close.
     */
    private void alertaTelefone(final String telefone) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Deseja fazer a ligação?");
            builder.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + telefone));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Strips parentheses and hyphens and prefixes +55, e.g. "(11)5555-1234" gives
     * phone=+551155551234. getPackageInfo serves only as a presence check: when com.whatsapp is
     * not installed, it throws NameNotFoundException and a toast is shown instead of opening the
     * link. Other exceptions are not caught here but by onClick.
     */
    public void chamarWhatsapp(String telefone) {
        try {
            telefone = telefone.replace("(", "").replace(")", "").replace("-", "");
            String url = "https://api.whatsapp.com/send?phone=" + "+55" + telefone;
            PackageManager packageManager = getPackageManager();
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp não está instalado em seu smartphone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens the address as a mailto: URI with ACTION_VIEW, letting the system resolve the mail app
     * directly. enviarEmail, by contrast, shows a chooser.
     */
    public void comporEmail(String email) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("mailto:" + email));
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires pontosLocalizacao to be set already. Indexes 2 and 3 are parsed back from the
     * strings the adapter built; a missing array or a bad number ends in the catch with no map
     * callback registered.
     */
    private void configuraMapa() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mMap);
            final double lat = Double.valueOf(pontosLocalizacao[2]);
            final double lng = Double.valueOf(pontosLocalizacao[3]);

            // getMapAsync calls back once the map is ready. mGoogleMap must be assigned before
            // configurarLocalizacaoNoMapa runs, because that method does nothing while it is null.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;
                    configurarLocalizacaoNoMapa(lat, lng);
                    // Without either location permission the callback returns after the branch's
                    // marker and camera move, leaving the my-location layer off.
                    if (ActivityCompat.checkSelfPermission(DetalhesOndeEstamosActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DetalhesOndeEstamosActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    mGoogleMap.setMyLocationEnabled(true);

                    // Returning true consumes the click, so instead of the default jump to the
                    // user's position, the camera goes back to the branch.
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {

                            if (zoomCamera <= 15) {
                                zoomCamera++;
                            }
                            configurarLocalizacaoNoMapa(lat, lng);

                            return true;
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clear removes the previous marker before one is added, so repeated calls from the
     * my-location button keep a single marker at the branch.
     */
    private void configurarLocalizacaoNoMapa(double lat, double lng) {
        try {
            if (mGoogleMap != null) {
                latitude = lat;
                longitude = lng;

                LatLng latLng = new LatLng(latitude, longitude);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomCamera);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).title("Posição");
                mGoogleMap.clear();
                mGoogleMap.addMarker(markerOptions);
                mGoogleMap.animateCamera(cameraUpdate);

                // setMyLocationEnabled throws SecurityException without a location permission, so
                // it is guarded. Without permission, the marker and camera move above still take
                // effect.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Undone in onStop, which keeps the bus registration to the period the screen is visible.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
            // Calls stopGPS on the Localizacao created in onCreate when the screen leaves view.
            localizacaoLib.stopGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The branch is parsed again from the Intent JSON on every click. The checks are independent
     * ifs, so each tapped view matches by its own id.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            String json = this.getIntent().getStringExtra("Filial");
            ClasseFilial classeFilial = _gson.fromJson(json, ClasseFilial.class);
            if (id == btnComoChegar.getId()) {
                String latitudeOrigem = pontosLocalizacao[0];
                String longitudeOrigem = pontosLocalizacao[1];
                String latitudeDestino = pontosLocalizacao[2];
                String longitudeDestino = pontosLocalizacao[3];
                // Builds a geo URI from origin and destination, e.g. origin -23.5,-46.6 and branch
                // -23.6,-46.7 give "geo:-23.5,-46.6?q=-23.6,-46.7". The chooser lets the user pick
                // any app that handles it.
                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitudeOrigem + "," + longitudeOrigem + "?q=" + latitudeDestino + "," + longitudeDestino));
                startActivity(Intent.createChooser(navigation, "Selecione uma opção para abrir o GPS:"));
            }
            if (id == txtTelefone1.getId()) {
                alertaTelefone(classeFilial.getTelefone1());
            }
            if (id == txtTelefone3eWhatsApp.getId()) {
                chamarWhatsapp(classeFilial.getTelefone3());
            }
            if (id == txtTelefone2.getId()) {
                alertaTelefone(classeFilial.getTelefone2());
            }
            if (id == txtEmailFilial.getId()) {
                enviarEmail(classeFilial.getEmail());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_SEND with type message/rfc822 narrows the chooser to apps that handle e-mail.
     * EXTRA_EMAIL takes an array of recipients, here only the branch address.
     */
    public void enviarEmail(String enderecoEmail) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{enderecoEmail});
            intent.setType("message/rfc822");

            startActivity(Intent.createChooser(intent, "Escolha um App de e-mail"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // slide_down mirrors the slide_up the adapter plays when it opens this screen.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

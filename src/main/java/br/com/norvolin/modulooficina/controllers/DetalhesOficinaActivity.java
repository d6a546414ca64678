/*
 * Shows the details of one workshop passed in as JSON, with its contact rows, images, address, a
 * collapsible rules panel, a map of its position and a star rating the user can submit. onCreate
 * fills the view fields, then reads the Intent extras, then starts the map; each later step
 * depends on what the earlier one set. Clicks on phones, email, the directions button, the
 * portfolio button and the rules panel all go through the single onClick. A new rating opens a
 * confirmation dialog, and the repository's reply comes back through the bus to the Retorno
 * handler.
 */
package br.com.norvolin.modulooficina.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.dto.ClasseEntradaAvaliarOficina;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;
import br.com.norvolin.modulooficina.repositorio.OficinaRepositorio;
import br.com.norvolin.modulooficina.repositorio.eventos.OficinaAvaliacaoEvento;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

/**
 * Serves as the shared click listener for its own views, so onClick tells them apart by view id
 * instead of using separate listener objects.
 */
public class DetalhesOficinaActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatTextView labelOficina, labelCategoria, labelDescricaoLonga, labelTelefone1, labelEmail, labelTelefone2, txtLogradouro, txtRegrasParceria;
    private AppCompatImageView imagemCard;
    private AppCompatImageView imagem_fundo_oficina;
    private AppCompatButton btnComoChegarOficina, btnPortifolioOficina;
    private Gson _gson;
    /**
     * Workshop deserialized from the "Oficina" extra; stays null if that extra is absent, and
     * every later read of it then throws.
     */
    private ClasseOficina _oficina;
    private Toolbar toolbar;
    private AppCompatTextView text_title_activity;
    private CardView cardView_imagem_perfil_oficina;
    private LinearLayoutCompat layoutTelefone1, layoutTelefone2, layoutEmail, linearRegrasOficina;
    private Globals _globals;
    private OficinaRepositorio oficinaRepositorio;
    private View view1, view2;
    private GoogleMap mGoogleMap;
    /**
     * Zoom level used by every camera move; it starts at 16 and only the my-location button
     * handler changes it.
     */
    private int zoomCamera = 16;
    private Localizacao localizacaoLib;
    /**
     * Last position drawn on the map, written by configurarLocalizacaoNoMapa each time it places
     * the marker.
     */
    private Double longitude, latitude;

    private AppCompatImageView icone_mostrar_regras;

    private AppCompatRatingBar avaliacaoOficina;

    /**
     * Coordinates from the "PontosLocalizacao" extra, read by index as text: 0 and 1 are the
     * origin latitude and longitude, 2 and 3 the workshop's latitude and longitude.
     */
    private String[] pontosLocalizacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from the setup calls below is shown as a toast with its message, and the
        // remaining setup steps are skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_oficina);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try {
            _globals = new Globals(this);
            _gson = new Gson();
            localizacaoLib = new Localizacao(this);
            // Views must be found before configurarComponentesTela fills them, and the map comes
            // last because it reads pontosLocalizacao, which configurarComponentesTela sets.
            capturarComponentesTela();
            configurarComponentesTela();
            configuraMapa();
        } catch (Exception ex) {
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A layout missing one of these ids makes findViewById return null; the first listener set on
     * such a view then throws, and the catch only prints the stack trace.
     */
    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_simples);
            text_title_activity = findViewById(R.id.text_title_activity);
            cardView_imagem_perfil_oficina = findViewById(R.id.cardView_imagem_perfil_oficina);
            imagemCard = findViewById(R.id.imagemCard);
            imagem_fundo_oficina = findViewById(R.id.imagem_fundo_oficina);
            avaliacaoOficina = findViewById(R.id.avaliacao_oficina);

            icone_mostrar_regras = findViewById(R.id.icone_mostrar_regras_oficina);
            linearRegrasOficina = findViewById(R.id.linearRegrasOficina);
            txtRegrasParceria = findViewById(R.id.txtRegrasParceriaOficina);

            labelOficina = findViewById(R.id.labelOficina);
            txtLogradouro = findViewById(R.id.txtLogradouro);
            labelCategoria = findViewById(R.id.labelCategoria);
            labelDescricaoLonga = findViewById(R.id.labelDescricaoLonga);
            labelTelefone1 = findViewById(R.id.labelTelefone);
            labelTelefone2 = findViewById(R.id.labelTelefone2);
            labelEmail = findViewById(R.id.labelEmail);
            btnComoChegarOficina = findViewById(R.id.btnComoChegarOficina);
            btnPortifolioOficina = findViewById(R.id.btnPortifolioOficina);
            layoutTelefone1 = findViewById(R.id.layoutTelefoneOficinas);
            layoutTelefone2 = findViewById(R.id.layoutTelefoneOficinas2);
            layoutEmail = findViewById(R.id.layoutEmailOficinas);
            view1 = findViewById(R.id.view1);
            view2 = findViewById(R.id.view2);

            // labelTelefone2 is left out here; it only gets a listener later, once a second phone
            // is known to exist.
            btnPortifolioOficina.setOnClickListener(this);
            labelTelefone1.setOnClickListener(this);
            labelEmail.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the screen from the workshop data; any exception ends the method at that point with a
     * generic toast.
     */
    private void configurarComponentesTela() {
        try {
            // Gson returns null for a null JSON string, so a missing extra leaves _oficina null
            // and the first getter call below throws.
            String jsonOficina = getIntent().getStringExtra("Oficina");
            _oficina = _gson.fromJson(jsonOficina, ClasseOficina.class);
            oficinaRepositorio = new OficinaRepositorio(this);
            // Read here but used only later, by configuraMapa and the directions button in
            // onClick.
            pontosLocalizacao = getIntent().getStringArrayExtra("PontosLocalizacao");
            setSupportActionBar(toolbar);
            text_title_activity.setText("");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }
            );
            // The rules panel's open state lives in this tag: "0" (closed) or "1" (open), the
            // only values the toggle in onClick reacts to.
            linearRegrasOficina.setTag("0");
            // Raising the profile card's elevation and bringing it to the front keeps it drawn
            // above the background image.
            cardView_imagem_perfil_oficina.setElevation(20);
            cardView_imagem_perfil_oficina.bringToFront();

            // Null address parts become empty strings, so the formatted line never shows the word
            // "null".
            String logradouro = _oficina.getEndereco() != null ? _oficina.getEndereco() : "";
            String bairro = _oficina.getBairro() != null ? _oficina.getBairro() : "";
            String cidade = _oficina.getCidade() != null ? _oficina.getCidade() : "";
            String uf = _oficina.getUf() != null ? _oficina.getUf() : "";

            // The rating arrives as text, for example "4.5", which becomes 4.5f on the bar; this
            // runs before onResume adds the change listener, so it does not open the rating
            // dialog.
            if (_oficina.getAvaliacaoUsuario() != null) {
                avaliacaoOficina.setRating(Float.parseFloat(_oficina.getAvaliacaoUsuario()));
            }

            labelOficina.setText(_oficina.getNome());
            labelCategoria.setText(_oficina.getDescricaoCurta());
            labelDescricaoLonga.setText(Html.fromHtml(_oficina.getDescricao()));
            labelEmail.setText(_oficina.getEmail());
            // Parts are joined with single spaces, so an empty part leaves a double space, for
            // example "Rua A  Cidade SP" when the neighbourhood is missing.
            txtLogradouro.setText(String.format("%s %s %s %s", logradouro, bairro, cidade, uf));


            // A photo string that is not valid Base64 throws and ends setup through the catch;
            // bytes that decode to no image give a null bitmap, which leaves the view empty.
            if (_oficina.getFoto() != null) {
                byte[] decodedString = Base64.decode(_oficina.getFoto(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imagemCard.setImageBitmap(decodedByte);
            } else {
                imagemCard.setVisibility(View.GONE);
            }
            // Without a background photo the image view keeps whatever the layout gives it, since
            // there is no else branch here.
            if (_oficina.getFotoBackground() != null) {
                byte[] decodedString = Base64.decode(_oficina.getFotoBackground(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imagem_fundo_oficina.setImageBitmap(decodedByte);
            }

            // A rating text that is not a number throws earlier. The catch then skips every later step, including
            // the listeners for the rules panel and the directions button.
            if (_oficina.getTelefone1() == null || _oficina.getTelefone1().isEmpty()) {
                view1.setVisibility(View.GONE);
                layoutTelefone1.setVisibility(View.GONE);
            } else {
                layoutTelefone1.setVisibility(View.VISIBLE);
                // Spaces are stripped before display, so "11 9999 0000" becomes "1199990000"; the
                // dial action later uses the raw value from the workshop, not this text.
                labelTelefone1.setText(_oficina.getTelefone1().replaceAll(" ", ""));
                labelTelefone1.setOnClickListener(this);
            }

            if (_oficina.getTelefone2() == null || _oficina.getTelefone2().isEmpty()) {
                view2.setVisibility(View.GONE);
                layoutTelefone2.setVisibility(View.GONE);
            } else {
                layoutTelefone2.setVisibility(View.VISIBLE);
                labelTelefone2.setText(_oficina.getTelefone2().replaceAll(" ", ""));
                labelTelefone2.setOnClickListener(this);
            }

            if (_oficina.getEmail() == null || _oficina.getEmail().isEmpty()) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                layoutEmail.setVisibility(View.VISIBLE);
                labelEmail.setText(_oficina.getEmail());
                labelEmail.setOnClickListener(this);
            }

            // These two listeners are set last, so an exception in any earlier step leaves the
            // rules panel and the directions button unresponsive.
            linearRegrasOficina.setOnClickListener(this);
            btnComoChegarOficina.setOnClickListener(this);
        } catch (Exception exception) {
            Toast.makeText(getBaseContext(), "Ocorreu uma falha", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onResume, so the listener is set again on every resume; each call replaces the
     * previous listener on the bar.
     */
    public void ratingBarSelecao() {
        try {

            avaliacaoOficina.setOnRatingBarChangeListener(
                    new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar compoundButton, float quantityStars, boolean b) {
                            // The float rating is truncated to whole stars, so 3.5 is sent as 3.
                            avaliarOficinaComEstrelas((int) compoundButton.getRating(), _oficina);
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Asks for confirmation before sending; Cancel only closes the dialog, and the bar keeps
     * showing the stars the user picked even though nothing was sent.
     */
    public void avaliarOficinaComEstrelas(int qtdEstrelas, ClasseOficina oficina) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(DetalhesOficinaActivity.this)
                    .setTitle("Avaliação")
                    .setMessage("Deseja avaliar com " + qtdEstrelas + " estrelas a oficina : " + oficina.getNome())
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The request carries the default association code, the workshop id,
                            // the login as the member's CPF, the star count and the app session
                            // taken from Globals, serialized to JSON for the repository.
                            ClasseEntradaAvaliarOficina oficinaParceiraEntrada = new ClasseEntradaAvaliarOficina();
                            oficinaParceiraEntrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
                            oficinaParceiraEntrada.setIdOficina(oficina.getId());
                            oficinaParceiraEntrada.setCpfAssociado(_globals.consultarLogin());
                            oficinaParceiraEntrada.setAvaliacaoUsuario(qtdEstrelas);
                            oficinaParceiraEntrada.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
                            Gson gson = new Gson();
                            String entrada = gson.toJson(oficinaParceiraEntrada);
                            // Registers with the bus again just before sending, as onStart does,
                            // so that the reply event can reach retornoOficinaAvaliacao.
                            BusProvider.registrar(DetalhesOficinaActivity.this);
                            oficinaRepositorio.enviarAvaliacaoOficina(entrada);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        // The empty handler still adds the Cancel button, which dismisses the
                        // dialog without further action.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Bus handler for the rating reply; which method receives the event depends on the Retorno
     * annotation and its parameter type, not on the method name.
     */
    @Retorno
    public void retornoOficinaAvaliacao(OficinaAvaliacaoEvento oficinaAvaliacaoEvento) {
        try {
            // A reply whose "Sucesso" or "RetornoErro" value can't be read throws here, and the
            // catch shows the generic failure message instead.
            if (oficinaAvaliacaoEvento.retornoOficinaAvaliacao.get("Sucesso").getAsBoolean()) {
                Toast.makeText(DetalhesOficinaActivity.this, "Avaliação cadastrada com sucesso.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(DetalhesOficinaActivity.this, oficinaAvaliacaoEvento.retornoOficinaAvaliacao.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(DetalhesOficinaActivity.this, "Erro ao cadastrar a quantidade de estrelas.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The number is captured by the dialog's button listener, so the value passed in is what gets
     * dialed.
     */
    private void alertaTelefone(String telefone) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Deseja fazer a ligação?");
            alertDialogBuilder.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed and the user still has to confirm the call there.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone));
                    startActivity(callIntent);
                }
            });
            alertDialogBuilder.setNegativeButton("Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialogBuilder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The slide_down transition is set after finish so it applies to this activity's exit.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    /**
     * EXTRA_EMAIL has to be an array, even for one address; a null email is passed through as it
     * is.
     */
    public void enviarEmail(String email) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        // The message/rfc822 type limits the chooser to apps that declare support for email
        // messages.
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Escolha um App de e-mail"));
    }


    /**
     * The workshop is drawn once the map is ready, and the map uses entries 2 and 3 of
     * pontosLocalizacao; a missing extra, a short array or a non-numeric value throws here, and
     * the catch only prints it, so no map callback is registered.
     */
    private void configuraMapa() {
        try {
            final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mMapOficina);
            final double lat, longi;

            // Parsed once, before the async call, and captured as final doubles for the map
            // callbacks.
            lat = Double.valueOf(pontosLocalizacao[2]);
            longi = Double.valueOf(pontosLocalizacao[3]);

            // The callback runs later, when the map is ready, so mGoogleMap stays null until then
            // and configurarLocalizacaoNoMapa does nothing if it is called earlier.
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap innerMap) {

                    mGoogleMap = innerMap;
                    configurarLocalizacaoNoMapa(lat, longi);
                    // Without either location permission this returns after the marker and camera
                    // move, leaving the my-location layer off.
                    if (ActivityCompat.checkSelfPermission(DetalhesOficinaActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(DetalhesOficinaActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    mGoogleMap.setMyLocationEnabled(true);

                    // Returning true consumes the button click, so the map's own move to the
                    // device position does not run; the camera recenters on the workshop instead.
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            // The zoom goes up by one only while it is 15 or below, so it never
                            // passes 16.
                            if (zoomCamera <= 15) {
                                zoomCamera = zoomCamera + 1;
                            }
                            configurarLocalizacaoNoMapa(lat, longi);
                            return true;
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The camera zoom is read from zoomCamera at call time, so a change made by the my-location
     * handler applies to the next move.
     */
    private void configurarLocalizacaoNoMapa(double lat, double longi) {
        try {
            if (mGoogleMap != null) {
                latitude = lat;
                longitude = longi;
                LatLng latLng = new LatLng(latitude, longitude);
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoomCamera);

                MarkerOptions mOpcoes = new MarkerOptions().position(latLng).title("Posição");

                // Clearing first removes earlier markers, so repeated calls leave only one marker
                // on the map.
                mGoogleMap.clear();
                mGoogleMap.addMarker(mOpcoes);
                mGoogleMap.animateCamera(update);

                // The my-location layer and buildings are turned on only if fine or coarse
                // location permission is granted; otherwise the method stops after the marker and
                // camera move.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The checks are separate ifs rather than else-ifs, but each view id matches only one branch,
     * so a click runs at most one action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == btnComoChegarOficina.getId()) {
            String latitudeOrigem = pontosLocalizacao[0];
            String longitudeOrigem = pontosLocalizacao[1];
            String latitudeDestino = pontosLocalizacao[2];
            String longitudeDestino = pontosLocalizacao[3];
            // Builds a geo URI with the origin as the map center and the workshop as the query,
            // for example "geo:-23.5,-46.6?q=-23.6,-46.7", and lets the user pick which app
            // handles it.
            Intent intentGps = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("geo:" + latitudeOrigem + "," + longitudeOrigem + "?q=" + latitudeDestino + "," + longitudeDestino));
            startActivity(Intent.createChooser(intentGps, "Selecione uma opção para abrir o GPS:"));
        }
        // Each tap turns the arrow 90 degrees over 500 ms and flips the tag, so two taps bring the
        // arrow back to where it started.
        if (view.getId() == R.id.linearRegrasOficina) {
            if ("0".equals(linearRegrasOficina.getTag())) {
                icone_mostrar_regras.animate()
                        .rotationBy(90)
                        .setDuration(500)
                        .setInterpolator(new LinearInterpolator())
                        .start();
                txtRegrasParceria.setVisibility(View.VISIBLE);
                linearRegrasOficina.setTag("1");
            } else if ("1".equals(linearRegrasOficina.getTag())) {
                icone_mostrar_regras.animate()
                        .rotationBy(-90)
                        .setDuration(500)
                        .setInterpolator(new LinearInterpolator())
                        .start();
                txtRegrasParceria.setVisibility(View.GONE);
                linearRegrasOficina.setTag("0");
            }
        }
        // The raw phone value, with its spaces still in, is what goes to the dial dialog.
        if (id == labelTelefone1.getId()) {
            alertaTelefone(_oficina.getTelefone1());
        }

        if (id == labelTelefone2.getId()) {
            alertaTelefone(_oficina.getTelefone2());
        }

        if (id == labelEmail.getId()) {
            enviarEmail(_oficina.getEmail());
        }

        if (id == btnPortifolioOficina.getId()) {
            chamarTelaPortifolio();
        }
    }

    /**
     * Passes the workshop on under the same "Oficina" key and JSON form this screen reads, so the
     * portfolio screen gets the same data.
     */
    public void chamarTelaPortifolio() {
        try {
            Intent intent = new Intent(this, PortifolioOficinasActivity.class);
            // Re-serializes the object parsed in configurarComponentesTela, so any fields
            // ClasseOficina did not map are not passed on.
            intent.putExtra("Oficina", _gson.toJson(_oficina));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registration follows the visible lifecycle: it happens on every start and is undone in
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Called with no argument, unlike registrar, which receives this activity.
        BusProvider.desRegistrar();
    }

    /**
     * Attaching the rating listener here, after onCreate has set the stored rating, keeps that
     * initial value from opening the confirmation dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        ratingBarSelecao();
    }
}

/*
 * Shows one benefit passed in the launching Intent as JSON, together with a string array of
 * coordinates. It lets the user rate the benefit, open the QR code reader, get directions and
 * contact the business by phone, WhatsApp or e-mail. onCreate builds the helpers, binds the views
 * and fills them from the parsed benefit, then sets up the map and hides the location sections
 * when both benefit coordinates are "0.0". A star change opens a confirmation dialog; on Ok a
 * rating request goes to RepositorioBeneficio as JSON, and the answer comes back as a
 * BeneficioAvaliacaoEvento while the activity is registered on BusProvider. Clicks on the detail
 * views are routed by view id through one onClick.
 */
package br.com.norvolin.modulobeneficios.controllers;

import android.Manifest;
import android.content.Context;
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
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaAvaliarBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.RepositorioBeneficio;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficioAvaliacaoEvento;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

/**
 * Acts as the single click listener for the screen's detail views, telling them apart by view id.
 * The benefit data lives in _beneficio, which is parsed from the "Beneficio" extra during setup
 * and parsed again on every click.
 */
public class DetalhesBeneficioActivity extends BaseActivity implements View.OnClickListener {
    //Variaveis
    private static Context _context;
    /**
     * Zoom level for the camera move to the benefit; it starts at 16 and is read each time
     * configurarLocalizacaoNoMapa builds a camera update.
     */
    private int zoomCamera = 16;
    /**
     * Coordinates from the "PontosLocalizacao" extra: entries 0 and 1 are the route start, and
     * entries 2 and 3 are the benefit's position, used both on the map and as the route
     * destination. With fewer than four entries the map setup and the address check throw, and
     * their catch blocks absorb the error.
     */
    private String[] pontosLocalizacao;
    /**
     * Last position drawn on the map; it is set only once the map is ready.
     */
    private Double latitude, longitude;

    // Objetos
    private ClasseBeneficio _beneficio;
    /**
     * Rating request body; it is rebuilt from scratch each time a rating is confirmed.
     */
    private ClasseEntradaAvaliarBeneficios avaliarBeneficios;
    private RepositorioBeneficio beneficioRepositorio;

    //Mapa
    private GoogleMap mGoogleMap;

    // Lib
    private Gson _gson;
    private Globals _globals;
    private Localizacao localizacaoLib;

    //Outros
    private LinearLayoutCompat linearRegras;
    private LinearLayoutCompat layoutMapaBeneficio;
    private LinearLayoutCompat enderecoBeneficios;
    private LinearLayoutCompat layoutTelefone1, layoutTelefone2;
    private LinearLayoutCompat layoutEmail;
    private AppCompatRatingBar avaliacaoBeneficio;
    private View view1, view2;

    //Elementos de Tela - Imagem
    private CardView cardViewImagemPerfil;
    private AppCompatImageView imagemDetalhe, imagemFundoBeneficio, botaoQRCode,
            imagemMostrarRegras, img_whatsApp;

    //Elementos de Tela - Textos
    private AppCompatTextView labelEmpresa, labelCategoria, textoDescricaoLonga,
            txtWhatsApp, txtEmail, txtRegras, txtTelefone, txtLogradouro, text_title_activity;

    //Elementos de Tela - Botoes
    private AppCompatButton btnComoChegarBeneficio, botaoUtilizarCupom;

    // Toolbar
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_beneficio);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        // Order matters here: views must be bound before they are filled, and
        // configurarComponentesTela reads pontosLocalizacao, which configuraMapa and
        // verificaSeTemEndereco then index. Any exception that escapes these steps is shown as a
        // short toast with its message.
        try {
            _globals = new Globals(this);
            _gson = new Gson();
            localizacaoLib = new Localizacao(this);
            beneficioRepositorio = new RepositorioBeneficio(this);
            avaliarBeneficios = new ClasseEntradaAvaliarBeneficios();

            capturarComponentesTela();

            configurarComponentesTela();
            configuraMapa();
            verificaSeTemEndereco();
        } catch (Exception ex) {
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers while the screen is visible so rating results can reach
        // retornoBeneficiosAvaliacao; onStop unregisters.
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rating listener is attached on resume, after onCreate has already set the stored
        // grade, so that initial setRating does not open the confirmation dialog. Each resume
        // replaces the listener with a new one.
        ratingBarSelecao();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED to the caller and pairs the exit with a slide-down animation.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    /**
     * Binds each view field by id; a failure here is only printed, which leaves the later fields
     * null and makes the configuration step fail into its toast.
     */
    private void capturarComponentesTela() {
        try {
            // Toolbar
            toolbar = (Toolbar) findViewById(R.id.toolbar_simples);
            text_title_activity = (AppCompatTextView) findViewById(R.id.text_title_activity);
            botaoQRCode = (AppCompatImageView) findViewById(R.id.custon_button);

            //cardView
            cardViewImagemPerfil = (CardView) findViewById(R.id.cardView_imagem_beneficio);

            // Imagem
            linearRegras = (LinearLayoutCompat) findViewById(R.id.linearRegras);
            imagemDetalhe = (AppCompatImageView) findViewById(R.id.imagemDetalhe);
            labelEmpresa = (AppCompatTextView) findViewById(R.id.labelEmpresa);
            imagemFundoBeneficio = (AppCompatImageView) findViewById(R.id.imagemFundoBeneficio);
            imagemMostrarRegras = (AppCompatImageView) findViewById(R.id.icone_mostrar_regras);
            img_whatsApp = (AppCompatImageView) findViewById(R.id.img_whatsApp);

            // Texto
            labelCategoria = (AppCompatTextView) findViewById(R.id.labelCategoria);
            textoDescricaoLonga = (AppCompatTextView) findViewById(R.id.labelDescricaoLonga);
            // The WhatsApp text is the layout's second phone field, and layoutTelefone2 is its
            // row.
            txtWhatsApp = (AppCompatTextView) findViewById(R.id.txtTelefone2);
            txtEmail = (AppCompatTextView) findViewById(R.id.txtEmail);
            txtRegras = (AppCompatTextView) findViewById(R.id.txtRegrasParceria);
            txtLogradouro = (AppCompatTextView) findViewById(R.id.txtLogradouro);

            // Botoes
            btnComoChegarBeneficio = (AppCompatButton) findViewById(R.id.btnComoChegarBeneficio);
            botaoUtilizarCupom = (AppCompatButton) findViewById(R.id.botaoUtilizarCupom);

            // Layout
            layoutMapaBeneficio = (LinearLayoutCompat) findViewById(R.id.layoutMapaBeneficio);
            enderecoBeneficios = (LinearLayoutCompat) findViewById(R.id.enderecoBeneficios);

            //RatingBar
            avaliacaoBeneficio = (AppCompatRatingBar) findViewById(R.id.avaliacaoBeneficio);

            //layout telefone 1 e 2, email
            layoutTelefone1 = (LinearLayoutCompat) findViewById(R.id.layoutTelefone1);
            layoutTelefone2 = (LinearLayoutCompat) findViewById(R.id.layoutTelefone2);
            layoutTelefone2 = (LinearLayoutCompat) findViewById(R.id.layoutTelefone2);
            txtTelefone = (AppCompatTextView) findViewById(R.id.txtTelefone1);
            layoutEmail = (LinearLayoutCompat) findViewById(R.id.layoutEmail);

            // Separadores
            view1 = findViewById(R.id.view1);
            view2 = findViewById(R.id.view2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);

            text_title_activity.setText("");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Botao qrcode
            botaoQRCode.setVisibility(View.VISIBLE);
            botaoQRCode.setImageDrawable(getResources().getDrawable(R.drawable.icone_qrcode_toolbar));

            // recebe extras intent
            String beneficioString = getIntent().getStringExtra("Beneficio");
            // Read here and indexed later by configuraMapa, verificaSeTemEndereco and the
            // directions button.
            pontosLocalizacao = getIntent().getStringArrayExtra("PontosLocalizacao");

            _beneficio = _gson.fromJson(beneficioString, ClasseBeneficio.class);

            // Brings the logo and its card above the background image so that they overlap it.
            imagemDetalhe.bringToFront();
            cardViewImagemPerfil.setElevation(20.f);
            cardViewImagemPerfil.bringToFront();
            labelEmpresa.setText(_beneficio.getEmpresa());
            labelCategoria.setText(_beneficio.getDescricaoCategoria());
            // The long description is rendered as HTML markup.
            textoDescricaoLonga.setText(Html.fromHtml(_beneficio.getDescricaoLonga()));

            // Missing address parts become empty strings, so the format still produces text. For
            // example, street "Rua A", no district, city "Lins" and state "SP" give "Rua A  Lins
            // SP" with a double space.
            String logradouro = _beneficio.getEndereco() != null ? _beneficio.getEndereco() : "";
            String bairro = _beneficio.getBairro() != null ? _beneficio.getBairro() : "";
            String cidade = _beneficio.getCidade() != null ? _beneficio.getCidade() : "";
            String uf = _beneficio.getUf() != null ? _beneficio.getUf() : "";
            txtLogradouro.setText(String.format("%s %s %s %s", logradouro, bairro, cidade, uf));

            // Each contact row appears only for a non-empty value; otherwise the row is hidden,
            // along with its separator for the two phones. The phone display drops spaces, so "11
            // 3333 4444" shows as "1133334444", but the dialer receives the original value.
            if (_beneficio.getTelefone() != null && !_beneficio.getTelefone().isEmpty()) {
                layoutTelefone1.setVisibility(View.VISIBLE);
                txtTelefone.setText(_beneficio.getTelefone().replaceAll(" ", ""));
                txtTelefone.setOnClickListener(this);
            } else {
                view1.setVisibility(View.GONE);
                layoutTelefone1.setVisibility(View.GONE);
            }

            if (_beneficio.getWhatsApp() != null && !_beneficio.getWhatsApp().isEmpty()) {
                layoutTelefone2.setVisibility(View.VISIBLE);
                txtWhatsApp.setText(_beneficio.getWhatsApp());
                txtWhatsApp.setOnClickListener(this);
            } else {
                view2.setVisibility(View.GONE);
                layoutTelefone2.setVisibility(View.GONE);
            }
            if (_beneficio.getEmail() != null && !_beneficio.getEmail().isEmpty()) {
                layoutEmail.setVisibility(View.VISIBLE);
                txtEmail.setText(_beneficio.getEmail());
                txtEmail.setOnClickListener(this);
            } else {
                layoutEmail.setVisibility(View.GONE);
            }

            // Tag "0" marks the rules text as collapsed and "1" as expanded; onClick flips the tag
            // together with the arrow rotation.
            linearRegras.setTag("0");

            // Imagem
            if (_beneficio.getImagem() != null) {
                byte[] logoImage = Base64.decode(_beneficio.getImagem(), Base64.DEFAULT);
                Bitmap convertImage = BitmapFactory.decodeByteArray(logoImage, 0, logoImage.length);
                imagemDetalhe.setImageBitmap(convertImage);
            } else {
                imagemDetalhe.setVisibility(View.GONE);
            }
            if (_beneficio.getFotoBackground() != null) {
                byte[] backgroundImage = Base64.decode(_beneficio.getFotoBackground(), Base64.DEFAULT);
                Bitmap convertImage = BitmapFactory.decodeByteArray(backgroundImage, 0, backgroundImage.length);
                imagemFundoBeneficio.setImageBitmap(convertImage);
            }
            // The grade is a numeric string, so "4.5" shows four and a half stars; a non-numeric
            // value throws into the catch.
            if (_beneficio.getNota() != null)
                avaliacaoBeneficio.setRating((Float.parseFloat(_beneficio.getNota())));

            // Listeners
            linearRegras.setOnClickListener(this);
            botaoQRCode.setOnClickListener(this);
            btnComoChegarBeneficio.setOnClickListener(this);
            botaoUtilizarCupom.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Falha ao listar componentes da tela", Toast.LENGTH_SHORT).show();
        }
    }

    public void ratingBarSelecao() {
        try {
            avaliacaoBeneficio.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // The star count is truncated to an int, so 3.5 stars becomes 3. The benefit
                    // passed is the field's value at the moment the rating changes.
                    avaliarBeneficiosComEstrelas((int) ratingBar.getRating(), _beneficio);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before sending; Cancel just closes the dialog and leaves the bar
     * showing the chosen stars.
     */
    public void avaliarBeneficiosComEstrelas(int qtdEstrelas, ClasseBeneficio beneficio) {

        try {
            new AlertDialog.Builder(this).setTitle("Avaliação").setMessage("Deseja avaliar com " + qtdEstrelas + " estrelas o beneficio :" + " " + beneficio.getTitulo()).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Combines the association code, the login (set as the member CPF),
                            // the session entry from Globals, the benefit id and the star count,
                            // then sends them as JSON through the repository.
                            avaliarBeneficios = new ClasseEntradaAvaliarBeneficios();
                            avaliarBeneficios.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
                            avaliarBeneficios.setIdBeneficio(beneficio.getId());
                            avaliarBeneficios.setCpfAssociado(_globals.consultarLogin());
                            avaliarBeneficios.setAvaliacaoUsuario(qtdEstrelas);
                            avaliarBeneficios.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
                            String json = new Gson().toJson(avaliarBeneficios);
                            // Registers with BusProvider before sending so the result event can
                            // reach retornoBeneficiosAvaliacao.
                            BusProvider.registrar(DetalhesBeneficioActivity.this);
                            beneficioRepositorio.enviarAvaliacaoBeneficio(json);

                        }
                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the rating result: a null mensagemErro counts as success and any other value as
     * failure. Both outcomes are shown as long toasts, as is any exception while handling the
     * event.
     */
    @Retorno
    public void retornoBeneficiosAvaliacao(BeneficioAvaliacaoEvento respostaEvento) {
        try {

            if (respostaEvento.mensagemErro == null) {
                Toast.makeText(this, "Avaliação cadastrada com sucesso.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Não foi possivel cadastrar a quantidade de estrelas.", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Erro ao cadastrar a quantidade de estrelas.", Toast.LENGTH_LONG).show();
        }
    }

    // MAPA //
    private void configuraMapa() {
        try {
            // Coordinates are parsed before the map is requested, so a bad value fails here inside
            // the try and the map is never set up. They are final so the callbacks can capture
            // them.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mMapBeneficio);
            final double lat = Double.valueOf(pontosLocalizacao[2]);
            final double lng = Double.valueOf(pontosLocalizacao[3]);
            // onMapReady runs asynchronously once the map has loaded, and that is when mGoogleMap
            // becomes non-null.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    mGoogleMap = map;
                    configurarLocalizacaoNoMapa(lat, lng);

                    // Without fine or coarse location permission the callback stops here, after
                    // the benefit's marker and camera move, leaving the my-location layer off.
                    if (ActivityCompat.checkSelfPermission(DetalhesBeneficioActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DetalhesBeneficioActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Shows the user's position dot and the my-location button.
                    mGoogleMap.setMyLocationEnabled(true);

                    // The button re-centres on the benefit instead of the user. Returning true
                    // consumes the click, so the map's default move to the user's position does
                    // not happen.
                    mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {
                            // Zoom grows only while it is 15 or less, so it never exceeds 16;
                            // starting from 16, each press re-centres at the same zoom.
                            if (zoomCamera <= 15) {
                                zoomCamera = zoomCamera + 1;
                            }

                            configurarLocalizacaoNoMapa(lat, lng);
                            return true;
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarLocalizacaoNoMapa(double lat, double lng) {
        try {
            // Calls made before the map is ready do nothing.
            if (mGoogleMap != null) {
                latitude = lat;
                longitude = lng;

                LatLng latLng = new LatLng(latitude, longitude);
                CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(latLng, zoomCamera);

                MarkerOptions marker = new MarkerOptions().position(latLng).title("Posição");

                // Clearing first keeps a single marker when the view is re-centred.
                mGoogleMap.clear();
                mGoogleMap.addMarker(marker);
                mGoogleMap.animateCamera(cameraPosition);

                // setMyLocationEnabled needs a location permission granted at runtime, so the
                // location layer and 3D buildings are enabled only when fine or coarse access is
                // held.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mGoogleMap.setMyLocationEnabled(true);
                mGoogleMap.setBuildingsEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void verificaSeTemEndereco() {
        try {
            String latitude = pontosLocalizacao[2];
            String longitude = pontosLocalizacao[3];

            // The check compares text exactly: "0.0" for both coordinates hides the directions
            // button, the map and the address block, while "0", or only one zero coordinate, keeps
            // them visible.
            if (latitude.equals("0.0") && longitude.equals("0.0")) {
                btnComoChegarBeneficio.setVisibility(View.GONE);
                layoutMapaBeneficio.setVisibility(View.GONE);
                enderecoBeneficios.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Re-parses the benefit from the launching intent on each click, so the contact actions
        // use the values passed in.
        String beneficioString = getIntent().getStringExtra("Beneficio");
        _beneficio = _gson.fromJson(beneficioString, ClasseBeneficio.class);
        if (id == R.id.linearRegras) {
            if (linearRegras.getTag() == "0") {
                // Expanding rotates the arrow by +90 degrees over 500 ms and shows the rules;
                // collapsing rotates it back by -90 and hides them, which keeps the arrow and the
                // text in step.
                ViewPropertyAnimator viewPropertyAnimator = imagemMostrarRegras.animate().rotationBy(90);
                viewPropertyAnimator.setDuration(500);
                viewPropertyAnimator.setInterpolator(new LinearInterpolator());
                viewPropertyAnimator.start();
                txtRegras.setVisibility(View.VISIBLE);
                linearRegras.setTag("1");
            } else {
                if (linearRegras.getTag() == "1") {
                    ViewPropertyAnimator viewPropertyAnimator = imagemMostrarRegras.animate().rotationBy(-90);
                    viewPropertyAnimator.setDuration(500);
                    viewPropertyAnimator.setInterpolator(new LinearInterpolator());
                    viewPropertyAnimator.start();
                    txtRegras.setVisibility(View.GONE);
                    linearRegras.setTag("0");
                }
            }
        } else if (id == btnComoChegarBeneficio.getId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Deseja abrir o Google Maps?");
            builder.setPositiveButton("Abrir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Builds a route request with entries 0 and 1 as the start and entries 2 and 3
                    // as the destination; setPackage sends it only to the Google Maps app.
                    String abrirMaps = "http://maps.google.com/maps?saddr=" + pontosLocalizacao[0] + "," + pontosLocalizacao[1] + "&daddr=" + pontosLocalizacao[2] + "," + pontosLocalizacao[3];
                    Intent intentMaps = new Intent(Intent.ACTION_VIEW, Uri.parse(abrirMaps));
                    intentMaps.setPackage("com.google.android.apps.maps");
                    startActivity(intentMaps);
                }
            });
            builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else if (botaoUtilizarCupom.getId() == id) {
            abrirLeituraQRCode();
        } else if (botaoQRCode.getId() == id) {
            abrirLeituraQRCode();
        } else if (id == txtTelefone.getId()) {
            alertaTelefone(_beneficio.getTelefone());
        } else if (txtWhatsApp.getId() == id) {
            chamarWhatsapp(_beneficio.getWhatsApp());
        } else if (txtEmail.getId() == id) {
            enviarEmail(_beneficio.getEmail());
        }
    }

    public void abrirLeituraQRCode() {
        try {
            // Forwards the benefit to the reader as JSON under the same "Beneficio" key this
            // screen reads.
            Intent abrirLeituraQRCode = new Intent(this, LeituraQRCodeBeneficioActivity.class);
            abrirLeituraQRCode.putExtra("Beneficio", _gson.toJson(_beneficio));
            startActivity(abrirLeituraQRCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void chamarWhatsapp(String telefone) {

        try {
            // Strips parentheses and hyphens and prefixes the Brazil country code, so
            // "(11)98765-4321" becomes "+5511987654321".
            String url = "https://api.whatsapp.com/send?phone=" + "+55" + telefone.replace("(", "").replace(")", "").replace("-", "");
            PackageManager pm = getPackageManager();
            // Looks up the WhatsApp package only to test whether it is installed; when it is not,
            // the NameNotFoundException becomes the toast below.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent whatsapp = new Intent(Intent.ACTION_VIEW);
            whatsapp.setData(Uri.parse(url));
            startActivity(whatsapp);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Whatsapp não está instalado em seu smartphone", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    private void alertaTelefone(final String telefone) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Deseja fazer a ligação?");
            builder.setPositiveButton("Ligar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user, so no call permission is needed.
                    Intent intentTelefone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefone));
                    startActivity(intentTelefone);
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
     * Builds a send intent addressed to the benefit's e-mail; the message/rfc822 type targets
     * e-mail apps, and the chooser lets the user pick one.
     */
    public void enviarEmail(String email) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Escolha um App de e-mail"));
    }
}

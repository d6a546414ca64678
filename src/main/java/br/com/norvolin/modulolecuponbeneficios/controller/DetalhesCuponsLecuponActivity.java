/*
 * Shows the details of one discount coupon and routes the user to the matching activation flow.
 * onCreate binds the views and reads the coupon, configuration and header extras from the
 * launching Intent. It then asks RepositorioLecupon for the coupon details, and the Otto
 * subscriber methods receive the responses. The template type stored in tipo ("link", "qrcode",
 * "default" or "coupon_code") sets the layout and what the main button does. Most paths end in
 * chamaTelaSucesso, which hands the collected fields to SucessoViewWebLecuponActivity and finishes
 * this screen. Bus events reach this activity only between onStart and onStop.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoDetalhesCupons;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoGerarCodigo;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.LeituraQRcodeFragment;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseCuponsOnline;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseDetalhesCupons;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseHeader;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseSucessoQRcode;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseWorkingDays;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioLecupon;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class DetalhesCuponsLecuponActivity extends BaseActivity {
    /**
     * Request code passed with the camera and storage permission request in abrirCamera.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 300;
    private RepositorioLecupon repositorioLecupon;
    private String nome;
    private String idOrganizacao;
    private String desconto;
    private String descricao;
    private String idCupon;
    private String linkAtivacao;
    private String urlLogo;
    private String urlBackground;
    private String tipo;
    private String apiKey;
    private String apiSecret;
    private String cpfAssociado;
    /**
     * confirmation_key, number, coupon_number, coupon_description and dataAtivacao (below) are
     * filled only by retornoGerarCupom, so they are still null when the success screen opens from
     * the link, default or coupon_code paths.
     */
    private String confirmation_key;
    private String number;
    private String coupon_number;
    private String coupon_description;
    private String descontoCupon;
    private String longitude;
    private String latitude;
    private Uri imageUri;
    private static final int CAMERA_REQUEST = 101;
    private static final String SAVED_INSTANCE_URI = "uri";
    private static final String SAVED_INSTANCE_RESULT = "result";
    private CameraSource cameraSource;
    private ConfiguracoesLecuponDto configuracoesDto;
    private BarcodeDetector barcodeDetector;
    private GLSurfaceView imagemCode;
    private ClasseHeader classeHeader;
    private String dataAtivacao;
    private String hrFinal;
    private String hrInicial;
    private ClasseDetalhesCupons detalhesCupons;
    private ClasseSucessoQRcode classeSucessoQRcode;
    private ClasseCuponsOnline classeCuponsOnline;
    /**
     * The seven is_available/dia pairs hold the working-day entries by position, 0 to 6.
     * preencherDias sets them and abreLayoutLeitura reads them; they stay null unless a
     * seven-entry list was parsed.
     */
    private String is_available;
    private String is_available1;
    private String is_available2;
    private String is_available3;
    private String is_available4;
    private String is_available5;
    private String is_available6;
    private String dia;
    private String dia1;
    private String dia2;
    private String dia3;
    private String dia4;
    private String dia5;
    private String dia6;
    private static final String TAG = "API123";
    private AppCompatImageView imagemLojaDetalhes;
    private AppCompatTextView txtNomeDetalhes;
    private AppCompatTextView txtTextoRegras;
    private AppCompatTextView txtDesc;
    private AppCompatTextView txtDescont;
    private AppCompatButton btnCodigo;
    private ConstraintLayout constraintLay;
    private Toolbar toolbar;
    private AppCompatTextView txtcode;
    private AppCompatButton btnCupomCodigo;
    private NestedScrollView scroolRegras;
    private AppCompatButton btn01;
    private AppCompatButton btn02;
    private AppCompatButton btn03;
    private AppCompatButton btn04;
    private AppCompatButton btn05;
    private AppCompatButton btn06;
    private AppCompatButton btn07;
    private AppCompatTextView txt_horario;
    private AppCompatImageView imagemBackground;
    private ConstraintLayout constraintLayout17;
    private ConstraintLayout constraintLayout16;
    private AppCompatImageButton btnVoltar;
    private AppCompatTextView text_title_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_cupons);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        // Must run before any bus event can arrive, because it creates the repository and the view
        // references the handlers use.
        carregarItensTela();
    }

    private void carregarItensTela() {
        constraintLayout17 = (ConstraintLayout) findViewById(R.id.constraintLayout17);
        constraintLayout17 = (ConstraintLayout) findViewById(R.id.constraintLayout17);
        constraintLayout16 = (ConstraintLayout) findViewById(R.id.constraintLayout16);
        imagemLojaDetalhes = (AppCompatImageView) findViewById(R.id.imagemLojaDetalhes);
        imagemBackground = (AppCompatImageView) findViewById(R.id.imagemBackground);
        txtNomeDetalhes = (AppCompatTextView) findViewById(R.id.txtNomeDetalhes);
        txtTextoRegras = (AppCompatTextView) findViewById(R.id.txtTextoRegras);
        txtDesc = (AppCompatTextView) findViewById(R.id.txtDesc);
        txtDescont = (AppCompatTextView) findViewById(R.id.txtDescont);
        btnCodigo = (AppCompatButton) findViewById(R.id.btnCodigo);
        constraintLay = (ConstraintLayout) findViewById(R.id.constraintLay);
        toolbar = (Toolbar) findViewById(R.id.toolbar_simples);
        text_title_activity = (AppCompatTextView) findViewById(R.id.text_title_activity);
        txtcode = (AppCompatTextView) findViewById(R.id.txtcode);
        btnCupomCodigo = (AppCompatButton) findViewById(R.id.btnCupomCodigo);
        scroolRegras = (NestedScrollView) findViewById(R.id.scroolRegras);
        btn01 = (AppCompatButton) findViewById(R.id.btn01);
        btn02 = (AppCompatButton) findViewById(R.id.btn02);
        btn03 = (AppCompatButton) findViewById(R.id.btn03);
        btn04 = (AppCompatButton) findViewById(R.id.btn04);
        btn05 = (AppCompatButton) findViewById(R.id.btn05);
        btn06 = (AppCompatButton) findViewById(R.id.btn06);
        btn07 = (AppCompatButton) findViewById(R.id.btn07);
        txt_horario = (AppCompatTextView) findViewById(R.id.txt_horario);
        btnVoltar = (AppCompatImageButton) findViewById(R.id.btnVoltar);
        // Default instances, so these fields are never null before a response is parsed.
        detalhesCupons= new ClasseDetalhesCupons();
        classeSucessoQRcode = new ClasseSucessoQRcode();
        classeCuponsOnline = new ClasseCuponsOnline();
       // Runs before the Intent is read, so the toolbar works even if parsing the extras fails.
       setaToolbar();

        Intent intent = getIntent();
        if (intent != null) {
            configuracoesDto = (ConfiguracoesLecuponDto) intent.getSerializableExtra("Configuracoes");
            // The repository is built only here. Without an Intent it stays null, and the call in
            // buscarDetalhesCupons throws into that method's catch, leaving the progress indicator
            // shown.
            repositorioLecupon = new RepositorioLecupon(this, configuracoesDto.getUrlConnection());
            classeHeader = (ClasseHeader) intent.getSerializableExtra("headers");
            // The name is kept only in the TextView; setaNome and chamaTelaSucesso read it back
            // from there.
            txtNomeDetalhes.setText(intent.getStringExtra("nome"));
            idOrganizacao = intent.getStringExtra("id_Organizacao");
            urlLogo = intent.getStringExtra("urlLogo");
            urlBackground = intent.getStringExtra("urlBackground");
            desconto = intent.getStringExtra("desconto");
            txtDescont.setText(desconto);
            txtDesc.setText(intent.getStringExtra("descricao"));
            idCupon = intent.getStringExtra("idCupon");
            // hrInicial stays null when the extra is absent, and retornoDetalhesCupons branches on
            // exactly that.
            hrFinal = intent.getStringExtra("hrFinal");
            hrInicial = intent.getStringExtra("hrInicial");
            tipo = intent.getStringExtra("tipo");
            apiKey = configuracoesDto.getApi_key();
            apiSecret = configuracoesDto.getApi_secret();
            cpfAssociado = configuracoesDto.getCpf();
            carregaImagem();
        }
        // Must follow the Intent block because it uses idCupon, idOrganizacao and the repository
        // set there.
        buscarDetalhesCupons();
        btnCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // What this does depends on tipo, which the details response may overwrite before
                // the user taps.
                ativarCupom();
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Clears the title and makes the navigation icon act like the back button. Errors are only
     * printed, so a missing toolbar view does not stop the screen from loading.
     */
    private void setaToolbar() {
        try {
            setSupportActionBar(toolbar);
            text_title_activity.setText("");
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The return sits in finally, so any exception is swallowed and the last stored nome is
     * returned, which is null if reading the text never succeeded.
     */
    public String setaNome() {
        try {
            nome =  txtNomeDetalhes.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            return nome;
        }
    }

    private void buscarDetalhesCupons() {
        try {
            // Shown here; retornoDetalhesCupons or chamaTelaSucesso hides it.
            mostrarProgress(R.id.progress_lecupon_detalhes_cupons);
            repositorioLecupon.carregarDetalhesCupons(classeHeader, configuracoesDto, idCupon, idOrganizacao);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Subscribe
    public void retornoDetalhesCupons(EventoDetalhesCupons eventoDetalhesCupons) {
        // Hidden before the try, so the indicator goes away even when parsing the response throws.
        esconderProgress(R.id.progress_lecupon_detalhes_cupons);
        try {
            // A null payload leaves the screen as the Intent set it, and no layout decision is
            // made.
            if (eventoDetalhesCupons.retornoDetalhesCupons != null) {
                // With no opening-hours extra, the payload is read as ClasseDetalhesCupons. When
                // it has no rules, the same JSON is parsed again as ClasseCuponsOnline so the
                // working days can still be shown.
                if ( hrInicial == null ) {
                    detalhesCupons = new Gson().fromJson(eventoDetalhesCupons.retornoDetalhesCupons, ClasseDetalhesCupons.class);
                        if(detalhesCupons.getRules() == null){
                            txtTextoRegras.setText(getResources().getString(R.string.rules));
                            classeCuponsOnline = new Gson().fromJson(eventoDetalhesCupons.retornoDetalhesCupons, ClasseCuponsOnline.class);
                            preencherDias(classeCuponsOnline);
                        }else {
                            txtTextoRegras.setText(detalhesCupons.getRules());
                          }

                    tipo = detalhesCupons.getTemplate();
                    linkAtivacao = detalhesCupons.getActivation_url();
                    btnCupomCodigo.setText(detalhesCupons.getCode());
                } else {

                        // A "24 Horas-Online" value is treated as a plain details payload without
                        // working days. Any other hours value means a ClasseCuponsOnline payload,
                        // where only the template and days are used and the rules text and code
                        // button stay unchanged.
                        if ( hrInicial.equals("24 Horas-Online") ) {
                        detalhesCupons = new Gson().fromJson(eventoDetalhesCupons.retornoDetalhesCupons, ClasseDetalhesCupons.class);

                        if(detalhesCupons.getRules() == null){
                            txtTextoRegras.setText(getResources().getString(R.string.rules));
                        }else {
                            txtTextoRegras.setText(detalhesCupons.getRules());
                        }
                            tipo = detalhesCupons.getTemplate();
                            linkAtivacao = detalhesCupons.getActivation_url();
                            btnCupomCodigo.setText(detalhesCupons.getCode());
                        } else {
                            classeCuponsOnline = new Gson().fromJson(eventoDetalhesCupons.retornoDetalhesCupons, ClasseCuponsOnline.class);
                            tipo = classeCuponsOnline.getTemplate();
                            preencherDias(classeCuponsOnline);
                           }
                    }
                // tipo may now come from the response rather than the Intent. If it is null, the
                // equals calls in definicaoLayoutCupon throw and this catch absorbs it.
                definicaoLayoutCupon();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Days are read by position, only when the list holds all seven entries. Entry 0 maps to
     * btn01 and entry 6 maps to btn07; with fewer, no day is highlighted.
     */
    private void preencherDias(ClasseCuponsOnline returnWorking) {
        ArrayList<ClasseWorkingDays> dias = new ArrayList<>(Arrays.asList(returnWorking.getWorking_days()));
        if ( dias.size() >= 7 ) {
            dia = dias.get(0).getWeek_day();
            dia1 = dias.get(1).getWeek_day();
            dia2 = dias.get(2).getWeek_day();
            dia3 = dias.get(3).getWeek_day();
            dia4 = dias.get(4).getWeek_day();
            dia5 = dias.get(5).getWeek_day();
            dia6 = dias.get(6).getWeek_day();

            is_available = dias.get(0).getIs_available();
            is_available1 = dias.get(1).getIs_available();
            is_available2 = dias.get(2).getIs_available();
            is_available3 = dias.get(3).getIs_available();
            is_available4 = dias.get(4).getIs_available();
            is_available5 = dias.get(5).getIs_available();
            is_available6 = dias.get(6).getIs_available();
        }

        // Each button is lit only when the entry's week_day matches its position. For example,
        // entry 2 needs week_day "2" and is_available "true" to color btn03. Colors are never
        // reset, so later calls can only add highlights.
        if ("0".equals(dia) && "true".equals(is_available) ) {
            btn01.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
        }
        if ("1".equals(dia1) && "true".equals(is_available1)) {
            btn02.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
        }
        if ("2".equals(dia2) && "true".equals(is_available2)) {
            btn03.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
        }
        if ("3".equals(dia3) && "true".equals(is_available3)) {
            btn04.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
        }
        if ("4".equals(dia4) && "true".equals(is_available4)) {
            btn05.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
        }
        if ("5".equals(dia5) && "true".equals(is_available5)) {
            btn06.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
        }
        if ("6".equals(dia6) && "true".equals(is_available6)) {
            btn07.setBackgroundColor(getResources().getColor(R.color.cor_laranja));
        }
    }

    /**
     * The checks are independent, and a template matching none of them leaves the layout
     * unchanged.
     */
    private void definicaoLayoutCupon() {
        if (tipo.equals("link")) {
            constraintLayout17.setVisibility(View.GONE);
            constraintLayout16.setVisibility(View.GONE);
            // The empty-code case relabels the button to "Ir pra loja", and ativarCupom compares
            // against that exact text to decide whether to copy a code.
            if (btnCupomCodigo.getText().equals("")){
                btnCupomCodigo.setVisibility(View.GONE);
                btnCodigo.setText("Ir pra loja");
            }else{
                btnCodigo.setText("Copiar o Código e ir pra loja");
             }
        }
        if (tipo.equals("qrcode")) {
            btnCupomCodigo.setVisibility(View.GONE);
            btnCodigo.setText("Fazer leitura");
            // Formats hrInicial and hrFinal, which came from the Intent, not from the response.
            configurarHorario();
        }
        if (tipo.equals("default")) {
            // default and coupon_code need no user action, so the screen moves straight to the
            // success activity and finishes.
            chamaTelaSucesso();
        }
        if (tipo.equals("coupon_code")) {
            chamaTelaSucesso();
        }
    }

    private void configurarHorario() {
        try {
            // Keeps the part between "T" and the first "-". For example, "…T08:00:00.000-03:00"
            // gives "08:00:00.000", and removing ":00.000" leaves "08:00". Input without "T"
            // throws an index error that is caught, and the hours text stays unchanged.
            String[] splitHrInicial = hrInicial.split("T");
            String[] splitHrFinal = hrFinal.split("T");
            String recuperaInicial = splitHrInicial[1];
            String recuperaFinal = splitHrFinal[1];
            String[] splitInicia = recuperaInicial.split("-");
            String[] splitFinal = recuperaFinal.split("-");
            String inicia = splitInicia[0];
            String finaliza = splitFinal[0];
            inicia = inicia.replace(":00.000", "");
            finaliza = finaliza.replace(":00.000", "");
            txt_horario.setText(String.format("Aberto de %s as %s", inicia, finaliza));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the redemption request with the generated code. The result is handled by
     * retornoGerarCupom, which also hides the progress shown here.
     */
    public void resgatarCupom(String generatedCode) {
        try {
            mostrarProgress(R.id.progress_lecupon_detalhes_cupons);
            repositorioLecupon.resgatarCupom(classeHeader, configuracoesDto, idOrganizacao, idCupon, generatedCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Subscribe
    public void retornoGerarCupom(EventoGerarCodigo eventoGerarCodigo) {
        esconderProgress(R.id.progress_lecupon_detalhes_cupons);
        try {
            if (eventoGerarCodigo.retornoGerarCodigo != null) {
                classeSucessoQRcode = new Gson().fromJson(eventoGerarCodigo.retornoGerarCodigo, ClasseSucessoQRcode.class);
                // A null number makes toString throw; the catch swallows it, so no success screen
                // opens and no message appears.
                number = classeSucessoQRcode.getNumber().toString();
                coupon_number = classeSucessoQRcode.getIcoupon_numberd();
                coupon_description = classeSucessoQRcode.getCoupon_description();
                dataAtivacao = classeSucessoQRcode.getCreated_at();
                chamaTelaSucesso();
            } else {
                // A null payload shows the event's error message and keeps the user on this
                // screen.
                Toast.makeText(this, eventoGerarCodigo.mensagemErro, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only qrcode and link react to the tap; other templates have already left for the success
     * screen.
     */
    private void ativarCupom() {
        if (tipo.equals("qrcode")){
            abreLayoutLeitura();
        }
        if(tipo.equals("link")){
            // Compares the label set by definicaoLayoutCupon. "Ir pra loja" means there is no
            // code, so the copy step is skipped.
            if (btnCodigo.getText().equals("Ir pra loja")){
                chamaTelaSucesso();
            }else{
                copiarCodigo();
                chamaTelaSucesso();
            }
        }
    }

    private void abreLayoutLeitura() {
        try {
            // One available day is enough to open the reader. When no seven-entry day list was
            // parsed, all flags are null and the alert is shown.
            if ( "true".equals(is_available) || "true".equals(is_available1) || "true".equals(is_available2) ||
                    "true".equals(is_available3) || "true".equals(is_available4) || "true".equals(is_available5) || "true".equals(is_available6) ) {
                // The details container is hidden and the reader fragment replaces frameLeitura.
                // The transaction is not added to the back stack, so back leaves the activity.
                constraintLay.setVisibility(View.GONE);
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.replace(R.id.frameLeitura, new LeituraQRcodeFragment());
                fr.commit();
            } else {
                alertaDiasIndisponiveis();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void alertaDiasIndisponiveis() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Dias Indisponíveis");
        builder.setMessage("Este estabelecimento ainda não disponibilizou os dias para válidos para ativação deste cupom!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the alert closes the screen through onBackPressed, with its
                // slide-down transition.
                onBackPressed();
            }
        });
        builder.show();
    }

    private void copiarCodigo() {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String text;
        // Copies whatever the code button shows; the toast repeats the same text.
        text = btnCupomCodigo.getText().toString();
        myClipboard.setText(text);
        Toast.makeText(getBaseContext(), "Código de barras copiado: " + btnCupomCodigo.getText(), Toast.LENGTH_SHORT).show();
    }


    /**
     * The request is asynchronous, so this returns true no matter what the user answers.
     */
    public boolean abrirCamera() {
        try {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 pairs this result with the scan launched by takeBarcodePicture.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
            }
        }
    }

    private void takeBarcodePicture() {
        // Targets any installed app that handles this scan action. startActivityForResult throws
        // ActivityNotFoundException if none exists.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        startActivityForResult(intent, 0);
    }


    private void carregaImagem() {
        try {
            // urlLogo is loaded into imagemBackground, and urlBackground into imagemLojaDetalhes
            // with center-crop scaling.
            Picasso.get().load(urlLogo).into(imagemBackground);
            imagemLojaDetalhes.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(urlBackground).into(imagemLojaDetalhes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void chamaTelaSucesso() {
        // Hidden here too because this can run straight from a response handler while the
        // indicator is visible.
        esconderProgress(R.id.progress_lecupon_detalhes_cupons);
        Intent intent = new Intent(DetalhesCuponsLecuponActivity.this, SucessoViewWebLecuponActivity.class);
        intent.putExtra("desconto", desconto);
        intent.putExtra("tipo", tipo);
        // The key is spelled "descrition", and the receiving activity must read it with that exact
        // spelling.
        intent.putExtra("descrition", coupon_description);
        intent.putExtra("number", number);
        intent.putExtra("dataAtivacao", dataAtivacao);
        intent.putExtra("cupomNumber", coupon_number);
        intent.putExtra("idCupon", idCupon);
        intent.putExtra("urlLogo", urlLogo);
        intent.putExtra("urlBackground", urlBackground);
        intent.putExtra("nome", txtNomeDetalhes.getText());
        intent.putExtra("Configuracoes", configuracoesDto);
        intent.putExtra("headers", classeHeader);
        intent.putExtra("id_Organizacao", idOrganizacao);
        intent.putExtra("linkAtivacao", linkAtivacao);
        intent.putExtra("codigo", btnCupomCodigo.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        // Finishing removes this screen, so back from the success screen does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // slide_down is the reverse of the slide_up used when the success screen opens.
        overridePendingTransition(R.anim.slide_down, R.anim.no_animation);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration starts here, so subscriber methods receive events only while the activity
        // is started.
        BusProviderModulos.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProviderModulos.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Public accessors for the configuration and headers read from the launching Intent; they
     * return null if those extras were absent.
     */
    public ConfiguracoesLecuponDto getMyData() {
        return configuracoesDto;
    }
    public ClasseHeader informacoesHeaders(){
        return classeHeader;
    }
}

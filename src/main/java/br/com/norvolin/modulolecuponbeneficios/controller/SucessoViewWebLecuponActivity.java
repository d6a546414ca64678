/*
 * Shows the result of activating a coupon and picks one of three layouts from the launching
 * intent's extras. With a "number" extra, it shows an activated-coupon summary, with that number
 * on a disabled code button. Without one, the "default" and "coupon_code" types show the
 * present-your-CPF layout with today's date. Any other type hides the code button and loads the
 * "linkAtivacao" page in an embedded WebView with a progress indicator. The back controls call
 * onBackPressed, while the finish button reopens PrincipalLecuponActivity with the same
 * configuration and closes this screen.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracoesLecuponDto;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseHeader;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioLecupon;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SucessoViewWebLecuponActivity extends BaseActivity {
    private WebView webAtivacao;
    private AppCompatImageView imageViewSucesso;
    private AppCompatImageView imageViewLogo, imageViewBackground;
    private AppCompatTextView txtdetalhes, txtdetalhesCupomNumber, txtdetalheNumber, txtdetalhesData, txtdetalhesNome, txtNomeSucesso, txtQRCodeSucesso;
    private AppCompatButton btnCodigo, buttonFinalizar, botaoVoltar;
    private String urlLogo, urlBackground, linkAtivacao, idCupon, tipo, defult, dataAtivacao, url;

    private ConstraintLayout layoutToolbarSucesso, constranteLayouDefault;

    private LinearLayoutCompat linearBotaoVoltar;

    private String coupon_number, coupon_description, number, descontoCupon;
    private String _urlDestino;

    private ConfiguracoesLecuponDto configuracoesDto;
    private ConstraintLayout layoutWeb;
    private ClasseHeader classeHeader;
    private String idOrganizacao;

    private RepositorioLecupon repositorioLecupon;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucesso);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        carregarItensTela();
    }


    /**
     * Every view is bound before the intent is read because the "nome" and "codigo" extras are
     * written straight into txtNomeSucesso and btnCodigo.
     */
    private void carregarItensTela() {
        webAtivacao = findViewById(R.id.webAtivacao);
        imageViewLogo = findViewById(R.id.imageViewLogo);
        txtNomeSucesso = findViewById(R.id.txtNomeSucesso);
        imageViewBackground = findViewById(R.id.imageViewBackground);
        btnCodigo = findViewById(R.id.btnCodigo);
        botaoVoltar = findViewById(R.id.botaoVoltar);
        layoutToolbarSucesso = findViewById(R.id.layoutToolbarSucesso);
        linearBotaoVoltar = findViewById(R.id.linearBotaoVoltar);
        constranteLayouDefault = findViewById(R.id.constranteLayouDefault);
        imageViewSucesso = findViewById(R.id.imageViewSucesso);
        txtQRCodeSucesso = findViewById(R.id.txtQRCodeSucesso);
        buttonFinalizar = findViewById(R.id.buttonFinalizar);

        txtdetalhesCupomNumber = findViewById(R.id.txtdetalhesCupomNumber);
        txtdetalheNumber = findViewById(R.id.txtdetalheNumber);
        txtdetalhesData = findViewById(R.id.txtdetalhesData);
        txtdetalhesNome = findViewById(R.id.txtdetalhesNome);

        txtdetalhes = findViewById(R.id.txtdetalhes);
        buttonFinalizar = findViewById(R.id.buttonFinalizar);


        layoutWeb = findViewById(R.id.layoutWeb);

        Intent intent = getIntent();
        if (intent != null) {
            configuracoesDto = (ConfiguracoesLecuponDto) intent.getSerializableExtra("Configuracoes");
            // This method has no try block, so a missing "Configuracoes" extra makes
            // getUrlConnection throw out of onCreate.
            repositorioLecupon = new RepositorioLecupon(this, configuracoesDto.getUrlConnection());
            classeHeader = (ClasseHeader) intent.getSerializableExtra("headers");
            idOrganizacao = intent.getStringExtra("id_Organizacao");
            urlLogo = intent.getStringExtra("urlLogo");
            urlBackground = intent.getStringExtra("urlBackground");
            idCupon = intent.getStringExtra("idCupon");
            tipo = intent.getStringExtra("tipo");
            linkAtivacao = intent.getStringExtra("linkAtivacao");
            txtNomeSucesso.setText(intent.getStringExtra("nome"));
            // The "codigo" extra becomes the button label, which copiarCodigo later copies and
            // abreTelaWeb tests for emptiness.
            btnCodigo.setText(intent.getStringExtra("codigo"));
            dataAtivacao = intent.getStringExtra("dataAtivacao");
            number = intent.getStringExtra("number");
            coupon_number = intent.getStringExtra("cupomNumber");
            descontoCupon = intent.getStringExtra("desconto");
            coupon_description = intent.getStringExtra("descrition");
        }

        // Images load before the branching, so every layout gets the logo and background.
        carrregarImagem();
        // A non-null "number" always takes precedence over tipo. tipo is only read when number is
        // null, and then it must be non-null for equals. For example, tipo "coupon_code" with no
        // number gives the CPF layout, while any other tipo with a link opens the web page.
        if (number == null) {
            if (tipo.equals("default")) {
                constranteLayouDefault.setVisibility(View.VISIBLE);
                abreTelaDefult();
            } else if (tipo.equals("coupon_code")) {
                constranteLayouDefault.setVisibility(View.VISIBLE);
                abreTelaDefult();
            } else {
                // Hidden first; abreTelaWeb shows the button again when the "codigo" label is not
                // empty.
                btnCodigo.setVisibility(View.GONE);
                // Without an activation link this type shows only the images and name, and no
                // progress indicator is started.
                if (linkAtivacao != null) {
                    mostrarProgress(R.id.progress_lecupon_sucesso);
                    abreTelaWeb();
                }
            }
        } else {
            // Disabled so taps do not reach copiarCodigo; the label is overwritten with the
            // number, replacing the "codigo" extra.
            btnCodigo.setEnabled(false);
            btnCodigo.setText(number);
            carregarLayoutSucessoQRCode();
        }

        btnCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copiarCodigo();
            }
        });

        botaoVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        linearBotaoVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                retornaTelaInicial();
            }
        });

    }

    /**
     * Builds the CPF-at-the-counter layout. It hides the code button and web area and shows the
     * voucher image with today's date. The coupon number lines use INVISIBLE, so they keep their
     * space in the layout.
     */
    public void abreTelaDefult() {
        try {
            constranteLayouDefault.setVisibility(View.VISIBLE);
            btnCodigo.setVisibility(View.GONE);
            layoutWeb.setVisibility(View.GONE);
            txtQRCodeSucesso.setText("Apresente seu cpf no caixa \n" +
                    " para verificar o seu desconto!");
            txtdetalhesCupomNumber.setVisibility(View.INVISIBLE);
            txtdetalheNumber.setVisibility(View.INVISIBLE);
            imageViewSucesso.setVisibility(View.VISIBLE);
            imageViewSucesso.setBackgroundResource(R.drawable.ic_vouch);
            // The date uses the device's default locale and time zone, as two-digit day, two-digit
            // month and four-digit year joined by hyphens.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            final Date dataAtual = new Date();
            final String dataFormatada = sdf.format(dataAtual);
            txtdetalhesData.setVisibility(View.VISIBLE);
            txtdetalhesData.setText(dataFormatada);

            // The store name comes from txtNomeSucesso, which carregarItensTela sets from the
            // "nome" extra before this runs.
            txtdetalhesNome.setText("Loja: " + txtNomeSucesso.getText());


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the home activity with the same configuration under "Configuracoes", slides it up over
     * this one and closes this screen, so going back does not return here.
     */
    private void retornaTelaInicial() {
        try {
            startActivity(new Intent(SucessoViewWebLecuponActivity.this, PrincipalLecuponActivity.class).putExtra("Configuracoes", configuracoesDto));
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the activated-coupon summary from the extras: check icon, success title, store name,
     * number, coupon number and description, plus the activation time through converterData.
     */
    private void carregarLayoutSucessoQRCode() {
        try {
            constranteLayouDefault.setVisibility(View.VISIBLE);
            imageViewSucesso.setBackgroundResource(R.drawable.icone_check);

            layoutWeb.setVisibility(View.GONE);
            txtQRCodeSucesso.setText("CUPOM ATIVADO COM SUCESSO!");
            txtdetalhesNome.setText("Loja: " + txtNomeSucesso.getText());
            txtdetalheNumber.setText("Cupom código: " + number);

            txtdetalhesCupomNumber.setText(coupon_number);
            txtdetalheNumber.setBackgroundResource(R.color.cor_preta);
            txtdetalhes.setText(coupon_description);
            converterData(dataAtivacao);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps only the time of day from an ISO-like timestamp. For example,
     * "<day>T14:30:00.000-03:00" splits on "T" to "14:30:00.000-03:00", then on "-" to
     * "14:30:00.000", and removing ":00.000" gives "14:30". A null value or one without "T"
     * throws, which is printed, and the date text stays unchanged.
     */
    private void converterData(String dataAtivacao) {
        try {
            final String periodo = dataAtivacao.split("T")[1].split("-")[0];
            // Only an exact ":00.000" is removed, so a time with nonzero seconds such as
            // "14:30:15.000" is shown unchanged.
            String novaString = periodo.replace(":00.000", "");
            txtdetalhesData.setText("Data: " + " " + novaString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the button's current label to the clipboard. That label is the "codigo" extra, or the
     * number in the activated-coupon branch, where the disabled button cannot be tapped.
     */
    private void copiarCodigo() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(btnCodigo.getText());
        Toast.makeText(getBaseContext(), "Código de barras copiado: " + btnCodigo.getText(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Picasso loads asynchronously, so the scale types set right after each call still apply when
     * the bitmap arrives. Errors are printed so the rest of the setup continues.
     */
    private void carrregarImagem() {
        try {
            Picasso.get().load(urlBackground).into(imageViewBackground);
            imageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(urlLogo).into(imageViewLogo);
            imageViewLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The code button is shown only when the "codigo" label is non-empty, so activations without a
     * code keep it hidden.
     */
    private void abreTelaWeb() {
        if (btnCodigo.getText().equals("")) {
            btnCodigo.setVisibility(View.GONE);
        } else {
            btnCodigo.setVisibility(View.VISIBLE);
            abreWebView();
        }
        abreWebView();
    }

    /**
     * Enables JavaScript and DOM storage so the activation page can run scripts and keep web
     * storage. MyWebViewClient keeps later navigation inside this WebView.
     */
    private void abreWebView() {
        try {
            layoutWeb.setVisibility(View.VISIBLE);
            url = linkAtivacao;
            webAtivacao.setWebViewClient(new MyWebViewClient());
            webAtivacao.getSettings().setJavaScriptEnabled(true);
            webAtivacao.getSettings().setDomStorageEnabled(true);
            webAtivacao.getSettings().setLoadWithOverviewMode(true);
            webAtivacao.loadUrl(linkAtivacao);
            webAtivacao.forceLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Only runs the default back handling, which returns to the previous screen, unlike
     * buttonFinalizar, which reopens the home activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Keeps link navigation inside webAtivacao and ties the progress indicator to page loads.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Loading the URL here and returning true keeps each link inside the WebView
                // instead of handing it to another app. The progress indicator is shown again for
                // the new page.
                view.loadUrl(url);
                mostrarProgress(R.id.progress_lecupon_sucesso);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            try {
                // Hides the progress indicator started by abreTelaWeb or by a followed link once
                // the page finishes.
                esconderProgress(R.id.progress_lecupon_sucesso);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

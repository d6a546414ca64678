/*
 * Shows a contact screen for the association. It fills the toolbar, app version and association
 * name from Globals, hides each WhatsApp, Facebook or Instagram row whose data is null or empty,
 * and routes taps to other screens or links. onCreate must run capturarComponentesTela before
 * configurarComponentesTela, since the second reads the views the first looks up. Taps on the
 * three social rows go through onClick: WhatsApp opens through an ACTION_VIEW link, while the
 * Instagram and Facebook addresses open in WebViewGenericaActivity. Each of the three btn methods
 * opens one screen of this module with a slide-up animation.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.webview.WebViewGenericaActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofaleconosco.R;

import java.util.ArrayList;

public class FaleConoscoActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatTextView versaoApp;
    private View viewFacebook;
    private View viewInstagram;
    private View viewWhatsApp;
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatTextView textoConhecaAssociacao;
    private LinearLayoutCompat botaoConhecaAssociacao;
    private LinearLayoutCompat botaoOndeEstamos;
    private LinearLayoutCompat botaoWhatsApp;
    private LinearLayoutCompat botaoFacebook;
    private LinearLayoutCompat botaoInstagram;
    private LinearLayoutCompat botaoOuvidoria;
    private AppCompatImageView imgConheca;
    private AppCompatImageView imgOnde;
    private AppCompatImageView imgOuvidoria;
    private AppCompatImageView imgWhatsapp;
    private ArrayList<AppCompatImageView> botoes;
    /**
     * Set to 1, 2 or 3 by btnConheca, btnOndeEstamos and btnOuvidoria to record which screen was
     * opened last; it stays -1 until one of them runs.
     */
    private int click = -1;
    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All steps share one try block, so if any step throws (for example, a view missing from
        // the layout) the remaining setup is skipped and the error is only printed.
        try {
            super.onCreate(savedInstanceState);

            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            setContentView(R.layout.activity_fale_conosco);
            _globals = new Globals(this);
            botoes = new ArrayList<>();
            // Lookup must come before configuration, which dereferences every field set by
            // capturarComponentesTela.
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * findViewById returns null for an id absent from activity_fale_conosco, so the problem only
     * surfaces later, when configurarComponentesTela uses the field and its catch stops the rest
     * of the setup.
     */
    public void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            textoConhecaAssociacao = findViewById(R.id.textoConhecaAssociacao);
            botaoConhecaAssociacao = findViewById(R.id.botaoConhecaAssociacao);
            botaoOndeEstamos = findViewById(R.id.botaoOndeEstamos);
            botaoWhatsApp = findViewById(R.id.botaoWhatsApp);
            botaoFacebook = findViewById(R.id.botaoFacebook);
            botaoInstagram = findViewById(R.id.botaoInstagram);
            botaoOuvidoria = findViewById(R.id.botaoOuvidoria);
            imgConheca = findViewById(R.id.imgConheca);
            imgOnde = findViewById(R.id.imgOnde);
            imgOuvidoria = findViewById(R.id.imgOuvidoria);
            imgWhatsapp = findViewById(R.id.imgWhatsapp);
            versaoApp = findViewById(R.id.txtVersao);
            viewWhatsApp = findViewById(R.id.viewWhatsapp);
            viewInstagram = findViewById(R.id.viewInstagram);
            viewFacebook = findViewById(R.id.viewFacebook);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText(getResources().getString(R.string.titulo_activity_fale_conosco));
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            // The toolbar's back arrow behaves the same as the system back button.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            versaoApp.setText("Versão: " + _globals.consultarVersaoApp());
            // With an association named X, the label reads "Conheça a X".
            textoConhecaAssociacao.setText(String.format("Conheça a %s", _globals.consultarDadosAssociacao().getNome()));
            // Only these three rows get this class as listener; the other rows get no listener
            // from this class.
            botaoWhatsApp.setOnClickListener(this);
            botaoInstagram.setOnClickListener(this);
            botaoFacebook.setOnClickListener(this);

            // A row and its matching view are hidden together whenever the value is null or empty,
            // so a channel without data leaves neither behind.
            if (_globals.consultarDadosAssociacao().getTelefoneAssociacao2() == null || _globals.consultarDadosAssociacao().getTelefoneAssociacao2().isEmpty()) {
                botaoWhatsApp.setVisibility(View.GONE);
                viewWhatsApp.setVisibility(View.GONE);
            }
            if (_globals.consultarDadosAssociacao().getFacebook() == null || _globals.consultarDadosAssociacao().getFacebook().isEmpty()) {
                botaoFacebook.setVisibility(View.GONE);
                viewFacebook.setVisibility(View.GONE);
            }
            if (_globals.consultarDadosAssociacao().getInstagram() == null || _globals.consultarDadosAssociacao().getInstagram().isEmpty()) {
                botaoInstagram.setVisibility(View.GONE);
                viewInstagram.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so the signature fits an android:onClick layout attribute; nothing in this
     * class calls it or the two similar methods below.
     */
    public void btnConheca(View view) {
        try {
            click = 1;
            startActivity(new Intent(this, SobreAssociacaoActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btnOndeEstamos(View view) {
        try {
            click = 2;
            // The slide_up entry here is reversed by the slide_down exit in
            // OndeEstamosActivity.onBackPressed.
            startActivity(new Intent(this, OndeEstamosActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btnOuvidoria(View view) {
        try {
            click = 3;
            // Same pairing as above, with the slide_down exit in OuvidoriaActivity.onBackPressed.
            startActivity(new Intent(this, OuvidoriaActivity.class));
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirLinkWhatsApp() {
        try {
            // Only a null value leads to the toast; configurarComponentesTela already hides the
            // row when this value is null or empty.
            String phone = _globals.consultarDadosAssociacao().getTelefoneAssociacao2();
            if (phone == null) {
                Toast.makeText(this, "Função ainda não disponível para esta associação", Toast.LENGTH_SHORT).show();
            } else {
                // Only the digits of the stored number follow +55. For example,
                // "(31)3333-4444" becomes phone=+553133334444.
                String url = "https://api.whatsapp.com/send?phone=+55" + phone.replaceAll("\\D", "");
                // ACTION_VIEW lets the system choose an app for the link. If no app can handle it,
                // startActivity throws ActivityNotFoundException, and the catch only prints it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The link opens inside this app, in WebViewGenericaActivity, which receives the address under
     * the extra key "url".
     */
    private void abrirLinkExterno(String url) {
        try {
            Intent intent = new Intent(this, WebViewGenericaActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Unlike OndeEstamosActivity and OuvidoriaActivity, this screen closes without a
            // custom exit animation.
            super.onBackPressed();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        try {
            // Rows are told apart by view id, so the three rows need distinct ids; any other id
            // falls through and does nothing.
            int id = view.getId();
            if (id == botaoWhatsApp.getId()) {
                abrirLinkWhatsApp();
            } else if (id == botaoInstagram.getId()) {
                abrirLinkExterno(_globals.consultarDadosAssociacao().getInstagram());
            } else if (id == botaoFacebook.getId()) {
                abrirLinkExterno(_globals.consultarDadosAssociacao().getFacebook());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

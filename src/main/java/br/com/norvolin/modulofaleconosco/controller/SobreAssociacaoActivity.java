/*
 * Shows the association's logo and its HTML description text, both read from the object returned
 * by Globals.consultarDadosAssociacao(). onCreate inflates the layout and builds Globals, then
 * calls capturarComponentesTela before configurarComponentesTela, because the second method uses
 * the view fields the first one fills. The toolbar's navigation tap goes through onBackPressed,
 * which closes the screen with a slide-down exit. Any exception thrown during creation is printed
 * and swallowed, so a failure can leave the screen only partly set up.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofaleconosco.R;

import com.squareup.picasso.Picasso;

public class SobreAssociacaoActivity extends AppCompatActivity implements View.OnClickListener{

    private Globals _globals;
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatImageView imgLogoAssociacao;
    private AppCompatTextView txtSobre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            setContentView(R.layout.activity_sobre_associacao);
            _globals = new Globals(this);

            capturarComponentesTela();

            configurarComponentesTela();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void capturarComponentesTela(){
        toolbar = findViewById(R.id.toolbar_simples);
        txtTituloActivity = findViewById(R.id.text_title_activity);
        imgLogoAssociacao = findViewById(R.id.imgLogoAssociacao);
        txtSobre = findViewById(R.id.txtSobre);
    }

    public void configurarComponentesTela(){

        setSupportActionBar(toolbar);

        // The title view is cleared, so the toolbar shows only the navigation icon.
        txtTituloActivity.setText("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The two-argument Html.fromHtml exists only from API 24 (N). Older devices use the
        // single-argument form, and both render in legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String textoAssociacao = _globals.consultarDadosAssociacao().getTextoAssociacao();

            txtSobre.setText(Html.fromHtml(textoAssociacao, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtSobre.setText(Html.fromHtml(_globals.consultarDadosAssociacao().getTextoAssociacao()));
        }

        carregaLogoAssociacao();
    }

    private void carregaLogoAssociacao() {
        try {
            // Picasso loads the image asynchronously. The catch only covers errors raised while
            // the request is being built, not a failed download.
            Picasso.get().load(_globals.consultarDadosAssociacao().getUrlLogomarca()).into(imgLogoAssociacao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit animation applies to the finishing activity only when it is set right after
        // finish().
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {

    }

}

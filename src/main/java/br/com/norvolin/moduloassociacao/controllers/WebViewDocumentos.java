/*
 * Shows one document in a WebView. onCreate reads the ClasseDocumento from the intent, puts its
 * description in the toolbar title and loads its link. Leaving by the toolbar icon or the back key
 * finishes the screen with a slide-down exit.
 */
package br.com.norvolin.moduloassociacao.controllers;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.objetodominio.ClasseDocumento;
import br.com.norvolin.moduloassociacao.R;

/**
 * Mostra um documento da associação (extra "documento", ClasseDocumento) numa WebView. Um PDF
 * passa pelo visualizador do Google Docs, como em WebViewGenericaActivity.
 */
public class WebViewDocumentos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_documentos);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // Precondition: the extra must be present, since the title and link below are read from it
        // without a null check.
        ClasseDocumento documento = (ClasseDocumento) getIntent().getSerializableExtra("documento");

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(documento.getDescricao());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webView = findViewById(R.id.webViewDocumentos);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String link = documento.getLink();
        // Any link with ".pdf" anywhere in it, such as one ending in "regulamento.pdf", is
        // appended after "url=" in the viewer address.
        if (link.contains(".pdf")) {
            link = "https://docs.google.com/gview?embedded=true&url=" + link;
        }
        webView.loadUrl(link);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the exit uses slide_down while the screen underneath appears with
        // no_animation.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

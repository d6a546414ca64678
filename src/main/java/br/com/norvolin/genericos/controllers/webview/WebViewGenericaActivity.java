/*
 * Displays an external link in a WebView under a toolbar that has a back button, a share button
 * and a title taken from the intent. onCreate inflates the layout, finds the views, configures the
 * toolbar and then reads the url and isPdf extras. That order is needed because each step uses
 * fields set by the one before. PDFs are shown through the docs.google.com gview embedded page
 * instead of being loaded directly. The activity manages its own progress view, progress_webView,
 * which is shown when loading starts and hidden by the inner client on finish, on error or on a
 * WhatsApp hand-off.
 */
package br.com.norvolin.genericos.controllers.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;

public class WebViewGenericaActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtProgress, txtTituloActivity;
    private WebView webViewGenerica;
    private String url;
    private String tituloToolbarLinkExterno;
    /**
     * Holds the URL actually loaded, which may be the gview-wrapped form; sharing uses the raw url
     * field instead.
     */
    public String newUrl;
    /**
     * Mirrors the isPdf extra, false by default, and is read again in abrirDocumento so a link is
     * not wrapped twice.
     */
    private Boolean pdf;
    private AppCompatImageView botaoCompartilharToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(R.layout.activity_web_view_generica);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            capturarComponentesTela();

            configurarComponentesTela();
            verificarIntent();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void capturarComponentesTela()
    {
        try
        {
            toolbar = (Toolbar)findViewById(R.id.toolbar_simples);
            txtTituloActivity = (AppCompatTextView)findViewById(R.id.text_title_activity);
            webViewGenerica = (WebView)findViewById(R.id.webViewGenerica);
            botaoCompartilharToolbar = (AppCompatImageView)findViewById(R.id.botaoCompartilharToolbar);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela()
    {
        try
        {
            // May be null when the extra is absent; setText then shows an empty title.
            tituloToolbarLinkExterno = getIntent().getStringExtra("tituloToolbarLinkExterno");

            setSupportActionBar(toolbar);
            txtTituloActivity.setText(tituloToolbarLinkExterno);
            toolbar.setNavigationIcon(R.drawable.icone_voltar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            botaoCompartilharToolbar.setVisibility(View.VISIBLE);
            botaoCompartilharToolbar.setOnClickListener(this);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void verificarIntent()
    {
        try
        {
            url = getIntent().getStringExtra("url");
            pdf = getIntent().getBooleanExtra("isPdf",false);

            if (pdf) {
                newUrl = "http://docs.google.com/gview?embedded=true&url=" + url;
            } else {
                newUrl = url;
            }
            abrirDocumento(newUrl);

        }catch (Exception e)
        {
            Toast.makeText(this, "Erro ao abrir link externo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Client and settings are set before loadUrl, so the first navigation already goes through
     * MyWebViewClient with JavaScript and DOM storage enabled.
     */
    private void abrirDocumento(String link) {
        try {

            //abrir url com webview
            webViewGenerica.setWebViewClient(new MyWebViewClient());

            webViewGenerica.getSettings().setDomStorageEnabled(true);

            //habilitar suporte para Javascript
            webViewGenerica.getSettings().setJavaScriptEnabled(true);

            //tratando tipo de arquivo
            if (!pdf && link.contains(".pdf"))
            {
                String pdf_url = "https://docs.google.com/gview?embedded=true&url="+link;
                webViewGenerica.loadUrl(pdf_url);
            } else
            {
                webViewGenerica.loadUrl(link);
            }
            webViewGenerica.forceLayout();
            if (txtProgress != null) {
                txtProgress.setText(getResources().getString(R.string.progress_carregando));
            }
            // The spinner is shown once loadUrl has been issued; onPageFinished or an error
            // callback hides it.
            mostrarProgress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the url extra as plain text through a chooser, so the recipient gets the original
     * link, not the gview wrapper.
     */
    public void compartilharLinkExterno() {
        try
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(shareIntent, "Escolha um App para compartilhar o link:"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try
        {
            // Only the share button is registered with this listener; any other id is ignored.
            if(v.getId() == botaoCompartilharToolbar.getId())
            {
                compartilharLinkExterno();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try
        {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.no_animation,R.anim.slide_down);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the BaseActivity version, this plays no animation and has no try. It acts only on an
     * INVISIBLE view, so repeat calls and GONE views are left alone, and a layout lacking
     * progress_webView throws.
     */
    public void mostrarProgress()
    {
        if(findViewById(R.id.progress_webView).getVisibility()==View.INVISIBLE)
        {
            findViewById(R.id.progress_webView).setVisibility(View.VISIBLE);
        }
    }

    public void esconderProgress()
    {
        if(findViewById(R.id.progress_webView).getVisibility()==View.VISIBLE)
        {
            findViewById(R.id.progress_webView).setVisibility(View.INVISIBLE);
        }
    }

    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("whatsapp://"))
            {
                esconderProgress();
                try
                {
                    String telefone = url;
                    telefone = telefone.split("=")[1];
                    telefone = telefone.split("&")[0];

                    String whatsapp_url = "https://api.whatsapp.com/send?phone=+" + telefone;
                    try {
                        PackageManager pm = getPackageManager();
                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);

                    }catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();

                    }finally {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(whatsapp_url));
                        startActivity(it);
                    }


                }catch (ActivityNotFoundException e)
                {
                    Toast.makeText(WebViewGenericaActivity.this, "WhatsApp não está instalado.", Toast.LENGTH_SHORT).show();

                }catch (ArrayIndexOutOfBoundsException e)
                {
                    e.printStackTrace();

                }finally {
                    // Closes the screen after every WhatsApp attempt, including failed parsing or
                    // a missing app.
                    onBackPressed();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            esconderProgress();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Toast.makeText(WebViewGenericaActivity.this,error.getDescription(),Toast.LENGTH_SHORT).show();
            esconderProgress();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            esconderProgress();
        }
    }
}

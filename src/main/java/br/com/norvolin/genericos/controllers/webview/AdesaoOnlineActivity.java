package br.com.norvolin.genericos.controllers.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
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

import androidx.appcompat.widget.AppCompatImageButton;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;

public class AdesaoOnlineActivity extends BaseActivity {

    private WebView minhaWebView;
    private String _urlDestino;
    private Context _context;
    private Globals _globals;
    private AppCompatImageButton btnFechar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adesao_online);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        try
        {
            _context = getApplicationContext();
            _globals = new Globals(this);
            _urlDestino = getIntent().getStringExtra("url") +"&tokenDispositivo="+_globals.consultarDeviceToken();
            // Views must be found before they are configured; any failure here falls to the catch
            // and shows the connection toast.
            capturarComponentesTela();
            configurarComponentesTela();

        }catch (Exception e)
        {
            Toast.makeText(_context, "Falha ao carregar conteúdo. Verifique a Intensidade da Internet e tente novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    private void capturarComponentesTela()
    {
        try
        {
            minhaWebView = (WebView) findViewById(R.id.webView);
            btnFechar = (AppCompatImageButton)findViewById(R.id.btnFechar);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela()
    {
        try
        {
            // Shown before loadUrl so the spinner covers the whole load; MyWebViewClient hides it
            // on finish or error.
            mostrarProgress(R.id.progress_adesao);
            btnFechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            //abrir url com webview
            minhaWebView.setWebViewClient(new MyWebViewClient());

            //habilitar suporte para Javascript
            minhaWebView.getSettings().setJavaScriptEnabled(true);

            minhaWebView.getSettings().setDomStorageEnabled(true);

            //carregando o link original
            minhaWebView.loadUrl(_urlDestino);
            minhaWebView.forceLayout();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Runs after finish, so closing uses no_animation for the screen below and slide_down for
        // this one.
        overridePendingTransition(R.anim.no_animation,R.anim.slide_down);
    }

    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true below means this client handles every URL itself; ordinary links are
            // loaded again in the same WebView, so navigation stays inside the app.
            if (!url.startsWith("whatsapp://"))
                view.loadUrl(url);

            if (url.startsWith("whatsapp://"))
            {
                esconderProgress(R.id.progress_adesao);
                try
                {
                    String telefone = url;
                    String[] partes = telefone.split("=");
                    telefone = partes.length > 1 ? partes[1] : "";
                    telefone = telefone.split("&")[0];

                    String whatsapp_url = "https://api.whatsapp.com/send?phone=+" + telefone;
                    try {
                        PackageManager pm = getPackageManager();
                        // The intent in finally is started whether or not this lookup finds the
                        // package; if no app can handle it, the outer catch shows a toast.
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
                    Toast.makeText(AdesaoOnlineActivity.this, "WhatsApp não está instalado.", Toast.LENGTH_SHORT).show();

                }finally {
                    // Always runs, so the activity closes after any WhatsApp hand-off, whether it
                    // succeeded or not.
                    onBackPressed();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            esconderProgress(R.id.progress_adesao);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Toast.makeText(AdesaoOnlineActivity.this,error.getDescription(),Toast.LENGTH_SHORT).show();
            esconderProgress(R.id.progress_adesao);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error statuses only hide the spinner, with no toast, unlike the network errors
            // above.
            esconderProgress(R.id.progress_adesao);
        }
    }
}

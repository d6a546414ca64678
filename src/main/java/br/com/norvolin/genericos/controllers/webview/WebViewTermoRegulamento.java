/*
 * Shows the association's terms-of-use regulation in a WebView and lets the user share it as a PDF
 * file. onCreate reads the association data from Globals and picks the regulation link from its
 * document list. It then finds and configures the views and calls verificarIntent, which starts
 * the WebView load and a background download of the same link into the cache directory. The
 * downloaded file is kept in arquivoPDF, which the share button later hands to other apps through
 * a FileProvider URI. The link field must be set before verificarIntent, since both the page load
 * and the download read it.
 */
package br.com.norvolin.genericos.controllers.webview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseDocumento;
import br.com.norvolin.genericos.util.Globals;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class WebViewTermoRegulamento extends BaseActivity implements View.OnClickListener {

    private Globals _globals;
    private ClasseAssociacao _associacao;
    private String _urlDestino;
    private ClasseDocumento _documento;
    private String _linkRegulamentoTermoUso;
    private AppCompatTextView txtProgress,txtTituloActivity;
    private WebView webVieTermoRegulamento;
    private Toolbar toolbar;
    private AppCompatImageView botaoCompartilharToolbar;
    /**
     * Written by DownloadFilesTask on a background thread and read when sharing; it is null until
     * the download finishes, and sharing before then ends in the unavailable toast.
     */
    private File arquivoPDF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_webview_termoregulamento);
            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

            _globals = new Globals(this);
            _associacao = _globals.consultarDadosAssociacao();
            obterRegulamentoInterno();

            capturarComponentesTela();
            configurarComponentesTela();
            verificarIntent();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_simples);
            txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity);
            webVieTermoRegulamento = (WebView) findViewById(R.id.webViewTermoRegulamento);
            botaoCompartilharToolbar = (AppCompatImageView) findViewById(R.id.botaoCompartilharToolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            setSupportActionBar(toolbar);
            txtTituloActivity.setText("Termos do Regulamento");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            botaoCompartilharToolbar.setVisibility(View.VISIBLE);
            // The navigation listener set below replaces the one set above; both call
            // onBackPressed.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            botaoCompartilharToolbar.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verificarIntent() {
        try {
            Boolean isPdf = getIntent().getBooleanExtra("isPdf", false);
           // onde o link da url é setada
            abrirUrlTermoDeUsoRegulamento();
            // The download runs alongside the page load: the WebView shows the link or its gview
            // form, while the task saves the raw file for sharing.
            new DownloadFilesTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the link of the last document flagged isRegulamentoTermoUso; with none flagged or an
     * empty list, the field keeps its previous value, which is null on the first call.
     */
    public void obterRegulamentoInterno() {
        if (_associacao.getListaLinkDocumento().size() > 0) {
            for (ClasseDocumento documento : _associacao.getListaLinkDocumento()) {
                if (documento.isRegulamentoTermoUso()) {
                    _linkRegulamentoTermoUso = documento.getLink();
                }
            }
        }
    }

    private void abrirUrlTermoDeUsoRegulamento() {
        try {
            mostrarProgress(R.id.progress_webview_termoregulamento);
            //abrir url com webview
            webVieTermoRegulamento.setWebViewClient(new MyWebViewClient());
            webVieTermoRegulamento.getSettings().setDomStorageEnabled(true);
            //habilitar suporte para Javascript
            webVieTermoRegulamento.getSettings().setJavaScriptEnabled(true);

            //tratando tipo de arquivo
            if (_linkRegulamentoTermoUso.contains(".pdf")) {
                String pdf_url = "https://docs.google.com/gview?embedded=true&url=" + _linkRegulamentoTermoUso;
                webVieTermoRegulamento.loadUrl(pdf_url);

            } else {
                webVieTermoRegulamento.loadUrl(_linkRegulamentoTermoUso);

            }
            webVieTermoRegulamento.forceLayout();


        } catch (Exception e) {
            e.printStackTrace();
            esconderProgress(R.id.progress_webview_termoregulamento);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation stays in this WebView, and returning true stops the WebView from
            // loading the URL a second time; the spinner is hidden at once instead of waiting for
            // onPageFinished.
            view.loadUrl(url);

            esconderProgress(R.id.progress_webview_termoregulamento);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                esconderProgress(R.id.progress_webview_termoregulamento);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Network-level failures show the WebView's error description and hide the spinner.
            Toast.makeText(WebViewTermoRegulamento.this, error.getDescription(), Toast.LENGTH_SHORT).show();
            esconderProgress(R.id.progress_webview_termoregulamento);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            esconderProgress(R.id.progress_webview_termoregulamento);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == botaoCompartilharToolbar.getId()) {
                compartilharLinkExterno();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void compartilharLinkExterno() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Shares the cached file, not the link. The URI comes from a FileProvider whose
            // authority is the package name, so the manifest must declare one with that authority
            // covering the cache directory; otherwise getUriForFile throws and the toast is shown.
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this,
                            getApplicationContext().
                                    getPackageName(),
                            new File(arquivoPDF.getAbsolutePath())));
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Documento indisponível para compartilhamento no momento.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Downloads the regulation link on a worker thread and publishes the file only through
     * arquivoPDF; any failure, including a null link, is printed and leaves arquivoPDF unchanged.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Void, Void> {
        File arquivo = null;

        protected Void doInBackground(Void... params) {
            try {
                 arquivoPDF = realizarDownloadArquivoPelaUrl(_linkRegulamentoTermoUso, "termodeuso.pdf");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void resultado) {
            super.onPostExecute(resultado);
        }

        private void exibirMensagemThreadInterface(final String msg) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Toast.makeText(WebViewTermoRegulamento.this, msg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Saves the URL's content as nomeArquivo in the app cache directory and returns that file,
     * replacing any earlier download with the same name. copyURLToFile waits up to 120000 ms (two
     * minutes) each for connecting and for reading. The call blocks on the network, so it runs
     * from DownloadFilesTask rather than on the main thread.
     */
    public File realizarDownloadArquivoPelaUrl(String urlEndereco, String nomeArquivo) throws IOException, Exception {
        URL url = new URL(urlEndereco);
        String caminho = getApplicationContext().getCacheDir().toString();
        File diretorio = new File(caminho);
        // mkdir does nothing when the cache directory already exists.
        diretorio.mkdir();
        File arquivo = new File(diretorio, nomeArquivo);
        FileUtils.copyURLToFile(url, arquivo, 120000, 120000);
        return arquivo;
    }

    @Override
    public void onBackPressed() {
        // super closes the activity; the transition set after finish slides this screen down.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}

/*
 * Shows the invoice PDF and lets the user share a copy of it. onCreate shows the progress view,
 * binds and configures the toolbar, then verificarIntent takes the invoice URL and starts two
 * background tasks on it. ObterPDFpelaURL opens an HTTPS stream and, on the UI thread, hides the
 * progress and loads the stream into pdfView. DownloadFilesTask separately copies the same URL
 * into cache as "fatura.pdf" and stores it in arquivoPDF, which the share button later exposes
 * through FileProvider. The viewer never waits for that download.
 */
package br.com.norvolin.modulofinanceiro.controller.fatura;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseBoleto;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

public class WebViewSegundaVia extends AppCompatActivity implements View.OnClickListener {

    private volatile WebViewClient mWebViewClient;
    private volatile WebChromeClient mWebChromeClient;

    //Componentes
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity, txtProgress;
    private WebView webViewSegundaVia;
    private AppCompatImageView botaoCompartilharToolbar;
    private PDFView pdfView;

    private ClasseBoleto _fatura;
    private String _urlDestino;

    private ProgressDialog progressDialog;

    /**
     * Written from DownloadFilesTask's background thread and read when the share button is tapped.
     * It stays null until a download succeeds.
     */
    private File arquivoPDF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_segundavia);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        // Uses findViewById directly, so it works even before capturarComponentesTela has bound
        // the fields.
        mostrarProgress();
        capturarComponentesTela();
        configurarComponentesTela();
        verificarIntent();
    }

    private void capturarComponentesTela() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_simples);
            txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity);
            pdfView = (PDFView) findViewById(R.id.idPDFView);
            botaoCompartilharToolbar = (AppCompatImageView) findViewById(R.id.botaoCompartilharToolbar);

            progressDialog = new ProgressDialog(WebViewSegundaVia.this, 0);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            txtTituloActivity.setText("Fatura");
            toolbar.setNavigationIcon(R.drawable.icone_minimizar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            botaoCompartilharToolbar.setVisibility(View.VISIBLE);
            botaoCompartilharToolbar.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void verificarIntent() {
        try {
            // Reads the extra under lowercase "fatura", the key SegundaViaDetalhesActivity uses
            // when it starts this screen. Without it, nothing loads and the progress view stays
            // visible.
            if (getIntent().hasExtra("fatura")) {
                _fatura = (ClasseBoleto) getIntent().getSerializableExtra("fatura");

                txtTituloActivity.setText("Fatura");
                _urlDestino = _fatura.getUrl();
                // With AsyncTask's default serial executor, the file download starts only after
                // the stream task's background work returns.
                new ObterPDFpelaURL().execute(_urlDestino);
                new DownloadFilesTask().execute();
            } else {
                Toast.makeText(this, "Erro ao abrir documento.", Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the URL's content under the given name in the app cache directory. mkdir does nothing
     * when the directory already exists. The connect and read timeouts are 120000 ms each, and an
     * existing file of the same name is replaced. Network or file errors are thrown to the caller.
     */
    public File realizarDownloadArquivoPelaUrl(String _urlDestino, String nomeArquivo) throws IOException, Exception {
        final URL url = new URL(_urlDestino);

        final String local_cache_storage = getApplicationContext().getCacheDir().toString();

        final File file_directory = new File(local_cache_storage);

        file_directory.mkdir();

        final File file = new File(file_directory, nomeArquivo);

        FileUtils.copyURLToFile(url, file, 120000, 120000);

        return file;
    }

    public void compartilharLinkExterno() {
        try {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("application/pdf");
            // Wraps the send intent in a chooser with the given prompt so the user picks the
            // target app.
            sendIntent.putExtra(Intent.EXTRA_STREAM, arquivoPDF.getAbsolutePath());

            startActivity(Intent.createChooser(sendIntent, "Escolha um App para compartilhar o arquivo: "));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == botaoCompartilharToolbar.getId()) {
                chamarIntentEmail();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares the cached PDF through a content URI whose FileProvider authority is the package
     * name. If arquivoPDF is still null, or no provider with that authority covers the cache file,
     * the exception lands in the catch and the toast is shown.
     */
    public void chamarIntentEmail() {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("application/pdf");

            Uri attachment = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), new File(arquivoPDF.getAbsolutePath()));

            email.putExtra(Intent.EXTRA_STREAM, attachment);
            startActivity(email);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao chamar o aplicativo GMAIL", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }

    public void mostrarProgress() {
        // Switches only between INVISIBLE and VISIBLE; a view set to GONE is left unchanged by
        // both methods.
        if (findViewById(R.id.progress_webview_termoregulamento).getVisibility() == View.INVISIBLE) {
            findViewById(R.id.progress_webview_termoregulamento).setVisibility(View.VISIBLE);
        }
    }

    public void esconderProgress() {
        if (findViewById(R.id.progress_webview_termoregulamento).getVisibility() == View.VISIBLE) {
            findViewById(R.id.progress_webview_termoregulamento).setVisibility(View.INVISIBLE);
        }
    }

    private class DownloadFilesTask extends AsyncTask<Void, Void, Void> {
        File arquivo = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A failed download only prints the exception and leaves arquivoPDF as it was, so
                // sharing then fails in chamarIntentEmail.
                arquivoPDF = realizarDownloadArquivoPelaUrl(_urlDestino, "fatura.pdf");
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        /**
         * Posts the toast through runOnUiThread because the task's background method does not run
         * on the UI thread.
         */
        private void exibirMensagemThreadInterface(final String msg) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Toast.makeText(WebViewSegundaVia.this, msg, Toast.LENGTH_LONG).show();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Opens the URL as a stream for the viewer. A non-200 response or an IOException yields null,
     * and then an error message is shown instead of loading pdfView.
     */
    class ObterPDFpelaURL extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {

                URL url = new URL(strings[0]);
                // The connection is cast to HttpsURLConnection, so only an https URL gets past
                // this line.
                HttpURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                // 200 represents HTTP OK
                if (urlConnection.getResponseCode() == 200) {
                    // On success the connection stays open, because pdfView still has to read from
                    // this stream.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // Runs on the UI thread for both outcomes, so the progress view is hidden whether or
            // not the PDF opens.
            esconderProgress();
            if (inputStream == null) {
                Toast.makeText(WebViewSegundaVia.this, "Erro ao abrir documento.", Toast.LENGTH_SHORT).show();
                return;
            }
            pdfView.fromStream(inputStream).load();
        }
    }
}

/*
 * Shows a report as HTML in a WebView and sends the rendered page to the Android print framework
 * when the user taps the share item. onCreate inflates the layout and colors the status bar. It
 * then calls capturarComponentesTela, which looks up the views and wires the toolbar's back button
 * and share menu. Next it calls configurarComponentesTela, which sets up the WebView and ends with
 * configurarDadosPower, where the report arrives through the "PATH_PDF" and "HTML_PDF" intent
 * extras. Capture must run before configure because the second step uses the views the first one
 * found. Most steps catch every Exception and only print the stack trace, so a failure leaves the
 * screen partly set up instead of closing it.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.PdfDocumentAdapter;
import br.com.norvolin.modulopowerv2.R;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class WebViewRelatorioPDFPower extends BaseActivity  {

    private WebView webView;
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    /**
     * Report markup taken from the "HTML_PDF" extra and loaded into the WebView as text/html.
     */
    private String HTML_PDF;
    /**
     * File path taken from the "PATH_PDF" extra; gerarRelatorioPDF hands it to PdfDocumentAdapter.
     */
    private String PATH_PDF;
    private PDFView pdfView;
    private String _urlDestino;
    private File arquivoPDF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate and setContentView must come first, since the later lookups read
            // views from this layout.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_webview_relatorio_pdf);


            getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
            // Order matters: configurarComponentesTela dereferences the views found here.
            capturarComponentesTela();
            configurarComponentesTela();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void capturarComponentesTela() {
        try{
            toolbar = findViewById(R.id.toolbar_simples);
            webView = findViewById(R.id.webviewPDF);
            txtTituloActivity = findViewById(R.id.text_title_activity);

            // The navigation icon acts as back, delegating to onBackPressed.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Only the share item is handled: it prints whatever the WebView currently
                    // shows, and a thrown exception becomes a download-failure toast.
                    if (item.getItemId() == R.id.item_menu_share) {
                        try {
                            printPDF(webView , "relatorioPDF");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WebViewRelatorioPDFPower.this, "Falha ao realizar download do relatório.", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Returning false reports the click as not consumed.
                    return false;
                }
            });
            // Adds the share item that the listener above reacts to.
            toolbar.inflateMenu(R.menu.menu_share);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prints the file at PATH_PDF through PdfDocumentAdapter under the job name "Document"; any
     * exception is only logged.
     */
    public void gerarRelatorioPDF(){
        try {
            PrintManager printManager=(PrintManager)webView.getContext()
                    .getSystemService(Context.PRINT_SERVICE);

            PrintDocumentAdapter printAdapter=
                    new PdfDocumentAdapter(WebViewRelatorioPDFPower.this, PATH_PDF);

            printManager.print("Document", printAdapter,
                    new PrintAttributes.Builder().build());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void configurarComponentesTela(){
        try{

            txtTituloActivity.setText("Relatório");
            // The custom client keeps link navigation inside this WebView and shows load errors as
            // toasts.
            webView.setWebViewClient(new WebViewRelatorioPDFPower.MyWebViewClient());
            webView.getSettings().setDomStorageEnabled(true);
            // JavaScript and DOM storage are enabled so the report page can run scripts and use
            // web storage.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
            // Runs last so the client and settings above already apply to the first page load.
            configurarDadosPower();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Every URL is loaded into the same view, and true tells the WebView this client handled
         * it, so no outside app takes over the link.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The error's description is shown to the user as a short toast.
            Toast.makeText(WebViewRelatorioPDFPower.this, error.getDescription(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }
    }


    /**
     * Builds a print adapter from the WebView's current content and starts a print job named after
     * nomeArquivoPDF; it returns the PrintJob, or null when no PrintManager is available.
     */
    public PrintJob printPDF(WebView webView , String nomeArquivoPDF) {
        // Get a PrintManager instance
        PrintManager printManager=(PrintManager)webView.getContext()
                .getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter;
        // The overload that takes a document name exists from API 21; older releases use the
        // no-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            printAdapter = webView.createPrintDocumentAdapter(nomeArquivoPDF);
        } else {
            printAdapter = webView.createPrintDocumentAdapter();
        }

        if (printManager != null) {
            return printManager.print(nomeArquivoPDF, printAdapter,
                    new PrintAttributes.Builder().build());
        } else return null;
    }


    /**
     * Each extra is checked on its own, so when both are absent the user sees two failure toasts.
     * Both loads use a null base URL with UTF-8 text/html.
     */
    public void configurarDadosPower() {
        try {

            if (getIntent().hasExtra("PATH_PDF")) {
                this.PATH_PDF = getIntent().getStringExtra("PATH_PDF");
                this.webView.loadDataWithBaseURL(null, this.HTML_PDF, "text/html", "UTF-8", null);
            } else {
                Toast.makeText(WebViewRelatorioPDFPower.this, "Falha ao acessar relatório.", Toast.LENGTH_LONG).show();
            }

            if (getIntent().hasExtra("HTML_PDF")) {
                // The HTML extra is read here and becomes the page the user sees.
                this.HTML_PDF = getIntent().getStringExtra("HTML_PDF");
                this.webView.loadDataWithBaseURL(null, this.HTML_PDF, "text/html", "UTF-8", null);
            } else {
                Toast.makeText(WebViewRelatorioPDFPower.this, "Falha ao acessar relatório.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class DownloadFilesTask extends AsyncTask<Void, Void, Void> {


        File arquivo = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            super.onPostExecute(resultado);
        }

        /**
         * Posts the toast through runOnUiThread, so it can be called from the background thread of
         * doInBackground.
         */
        private void exibirMensagemThreadInterface(final String msg) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        Toast.makeText(WebViewRelatorioPDFPower.this, msg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

        }

    }

    /**
     * Downloads a PDF in the background from the URL passed as the first argument and feeds the
     * stream to pdfView on the UI thread; the cast means the URL must use https.
     */
    class ObterPDFpelaURL extends AsyncTask<String, Void, InputStream>
    {
        @Override
        protected InputStream doInBackground(String... strings)
        {
            InputStream inputStream = null;

            try
            {
                URL url = new URL(strings[0]);
                HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();

                // Only HTTP 200 yields a stream; any other status leaves inputStream null.
                if (urlConnection.getResponseCode() == 200)
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // An I/O failure is logged and reported as a null result.
                return null;
            }

            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream)
        {
           // Runs on the UI thread and hands the received stream to the PDF viewer to render.
           pdfView.fromStream(inputStream).load();
        }
    }
}

/*
 * Opens the association's chat page in a WebView under a toolbar titled Chat Online. The address
 * is the configured chat link, or a fixed link resource when that link is null, with the
 * association code appended.
 */
package br.com.norvolin.modulochatassociado;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.configuracoeschat.ConfiguracoesChat;
import br.com.norvolin.genericos.R;

/**
 * Chat online com a associação numa WebView. Recebe "configuracao" (ConfiguracoesChat): abre o
 * endereço do chat configurado (EZChat) ou, sem ele, o do JIVOChat, seguido do código da
 * associação.
 */
public class WebViewChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_chat);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Chat Online");
        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The intent must carry a ConfiguracoesChat under "configuracao", because it is used
        // without a null check.
        ConfiguracoesChat configuracao = (ConfiguracoesChat) getIntent().getSerializableExtra("configuracao");
        // Only null falls back to the resource. The code is appended with no separator, so the
        // chosen link must end where the code belongs.
        String link = configuracao.getLinkChat() != null ? configuracao.getLinkChat() : getString(R.string.CHAT_ONLINE_JIVOCHAT_LINK);
        WebView webView = findViewById(R.id.webViewChat);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps pages the chat opens inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link + configuracao.getCodigoAssociacao());
    }
}

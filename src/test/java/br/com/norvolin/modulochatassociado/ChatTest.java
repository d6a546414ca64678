/*
 * Checks which address the chat web screen loads for a given chat configuration. Each case builds
 * a ConfiguracoesChat, passes it as the "configuracao" extra to WebViewChatActivity and reads,
 * through Robolectric's WebView shadow, the last URL the screen loaded during setup. One
 * configuration carries an association code and a link resource, the other only the code, and both
 * resolve to pages of the local test server.
 */
package br.com.norvolin.modulochatassociado;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.configuracoeschat.ConfiguracoesChat;
import br.com.norvolin.genericos.R;

public class ChatTest extends TesteComServidor {

    private final Context contexto = RuntimeEnvironment.getApplication();

    @Test
    public void chatAbreAPaginaConfiguradaNoEZChatEODoJIVOChatSemLink() {
        // Controlador.moduloChatOnline(), "EZChat": code of the association and the EZChat link.
        ConfiguracoesChat ezChat = new ConfiguracoesChat();
        ezChat.setCodigoAssociacao("1");
        ezChat.setLinkChat(contexto.getString(R.string.CHAT_ONLINE_EZCHAT_LINK));
        // The loaded address ends with the association code set above, "1".
        assertEquals("http://127.0.0.1:8089/paginas/chat/ezchat/1", enderecoAberto(ezChat));

        // "JIVOChat": only the code.
        ConfiguracoesChat jivoChat = new ConfiguracoesChat();
        jivoChat.setCodigoAssociacao("1");
        // With no link set, the screen still builds a full address from the association code
        // alone.
        assertEquals("http://127.0.0.1:8089/paginas/chat/jivochat/1", enderecoAberto(jivoChat));
    }

    private String enderecoAberto(ConfiguracoesChat configuracao) {
        Intent intent = new Intent(contexto, WebViewChatActivity.class).putExtra("configuracao", configuracao);
        WebViewChatActivity tela = Robolectric.buildActivity(WebViewChatActivity.class, intent).setup().get();
        // The shadow only records calls to loadUrl, so this returns null unless the screen loads
        // the page while it is being created.
        return shadowOf((WebView) tela.findViewById(R.id.webViewChat)).getLastLoadedUrl();
    }
}

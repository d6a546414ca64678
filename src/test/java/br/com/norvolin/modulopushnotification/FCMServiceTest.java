/*
 * Robolectric tests of the push-notification service and of how device tokens reach the test
 * server. The first test feeds the service a data message and reads back the notification it
 * posted. The other two check that a token ends up under TokensPush in the server's association
 * data. One token is stored before login; the other is passed to onNewToken. Server state is read
 * through the servidor field inherited from TesteComServidor.
 */
package br.com.norvolin.modulopushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.TesteComServidor;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulologin.controllers.LoginActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

public class FCMServiceTest extends TesteComServidor {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mensagemRecebidaViraNotificacaoQueAbreATelaPrincipal() {
        // setupService creates the service and runs onCreate, as the system would before
        // delivering a message.
        FCMService servico = Robolectric.setupService(FCMService.class);
        Bundle dados = new Bundle();
        dados.putString("title", "Boleto disponível");
        dados.putString("body", "Seu boleto de maio já pode ser pago.");
        servico.onMessageReceived(new RemoteMessage(dados));

        // The notification is looked up by id 0 with no tag, so the service must post under that
        // id for this read to find it.
        Notification notificacao = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("SGAAssociado", notificacao.getChannelId());
        assertEquals("Boleto disponível", notificacao.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Seu boleto de maio já pode ser pago.", notificacao.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent, so the check is on the screen a tap would open
        // rather than on the notification itself.
        Intent abre = shadowOf(notificacao.contentIntent).getSavedIntent();
        assertEquals(PrincipalActivity.class.getName(), abre.getComponent().getClassName());
    }

    /** Firebase has no project here, so the device's token is the one stored before the login. */
    @Test
    public void loginEnviaOTokenDoAparelhoAoServidor() {
        // Globals holds the token that the login will register; the same value is the key looked
        // up under TokensPush below.
        new Globals(app).gravarDeviceToken("token-do-aparelho");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Association data arrives after setup, so the buttons are pressed only once it is stored.
        esperar(() -> new Globals(app).consultarDadosAssociacao() != null);
        tela.findViewById(R.id.botaoEntrar).performClick();
        ((EditText) tela.findViewById(R.id.txtLogin)).setText("52998224725");
        ((EditText) tela.findViewById(R.id.txtSenhaLogin)).setText("senha123");
        tela.findViewById(R.id.botaoLogin).performClick();

        JsonObject base = servidor.dados("associacao").getAsJsonObject();
        // Token registration happens after the login's own server exchange, so the key is waited
        // for instead of read at once.
        esperar(() -> base.has("TokensPush"));
        // Tokens are keyed by their own value, and each entry records the user's login and the
        // association code, here 1.
        JsonObject token = base.getAsJsonObject("TokensPush").getAsJsonObject("token-do-aparelho");
        assertEquals("52998224725", token.get("Usuario").getAsString());
        assertEquals(1, token.get("CodigoAssociacao").getAsInt());
    }

    /** The system creates the service itself and hands it a renewed token. */
    @Test
    public void tokenRenovadoChegaAoServidor() {
        // No entrarComo or login screen runs in this test, so the token reaches the server with
        // nobody signed in.
        Robolectric.setupService(FCMService.class).onNewToken("token-renovado");

        JsonObject base = servidor.dados("associacao").getAsJsonObject();
        esperar(() -> base.has("TokensPush") && base.getAsJsonObject("TokensPush").has("token-renovado"));
    }
}

/*
 * Shows incoming Firebase Cloud Messaging pushes as system notifications and keeps this device's
 * push token registered with the app's server. When code builds it with a Context, it sets the
 * helper fields, starts FirebaseApp and begins an asynchronous token fetch. When the system builds
 * it with the no-argument constructor, onNewToken sets those fields itself. Tokens pass through
 * Globals: onNewToken and the fetch listener store them there, and enviarTokenServidorPush reads
 * them back to build the JSON request. Firebase setup, the token fetch, the upload and the
 * notification build each catch and print their exceptions instead of throwing.
 */
package br.com.norvolin.modulopushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.modulopushnotification.dto.ClasseEntradaTokenPush;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * These four fields are set only by the Context constructor or by onNewToken, so on an
     * instance the system created they stay null until a new token arrives.
     */
    private Context _context;
    private Gson _gson;
    private Globals _globals;
    private RepositorioAssociacao _pushTokenRepositorio;

    /**
     * Leaves every field null; sendNotification still works because it uses the service's own
     * context, not _context.
     */
    public FCMService() {
    }

    /**
     * The fields are assigned before inicializarFcm, which reads _context, and before
     * recuperarPushToken, whose listener writes through _globals.
     */
    public FCMService(Context context) {

        _context = context;
        _globals = new Globals(_context);
        _gson = new Gson();
        _pushTokenRepositorio = new RepositorioAssociacao(_context);
        inicializarFcm();
        // recuperarPushToken returns before its fetch completes, so this normally stores whatever
        // push_token held at the call; the listener sets push_token again when the token arrives.
        push_token = recuperarPushToken();

    }

    public void inicializarFcm() {
        try {
            FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                    .setApplicationId(_context.getResources().getString(R.string.fcm_applicationId))
                    .setGcmSenderId(_context.getResources().getString(R.string.gcm_defaultSenderId))
                    .setProjectId(_context.getResources().getString(R.string.fcm_projectId))
                    .setApiKey(_context.getResources().getString(R.string.fcm_apiKey))
                    .build();

            // With no FirebaseApp yet, the default app is created from the options built above;
            // otherwise the one-argument call is used and firebaseOptions is not passed.
            if (FirebaseApp.getApps(_context).isEmpty()) {
                FirebaseApp.initializeApp(_context, firebaseOptions);
            } else {
                FirebaseApp.initializeApp(_context);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("FCM: ", "Mensagem Recebida");
        String titulo = "";
        String corpo = "";

        // A non-empty data payload wins even when a notification payload is also present, and
        // absent title or body keys give null text; a message with neither payload shows nothing.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCM:", "Message data payload: " + remoteMessage.getData());
            titulo = remoteMessage.getData().get("title");
            corpo = remoteMessage.getData().get("body");
            sendNotification(titulo, corpo);
        } else if (remoteMessage.getNotification() != null) {
            Log.d("FCM:", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            titulo = remoteMessage.getNotification().getTitle();
            corpo = remoteMessage.getNotification().getBody();
            sendNotification(titulo, corpo);
        }

    }

    /**
     * Called when the FCM registration token is updated; sends it to the push server.
     */
    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        // The system creates this service through the no-argument constructor, so the fields
        // are set up here when still missing.
        if (_globals == null) {
            _context = getApplicationContext();
            _globals = new Globals(_context);
            _gson = new Gson();
            _pushTokenRepositorio = new RepositorioAssociacao(_context);
        }
        // The new token s is stored in Globals, from where the request reads it.
        _globals.gravarDeviceToken(s);
        // The request reads the token back from Globals, so it carries the value stored on the
        // line before.
        enviarTokenServidorPush();
    }


    private String push_token;

    /**
     * Starts an asynchronous fetch of the instance token and returns at once with the current
     * push_token. On success the listener stores the token in both push_token and Globals; on
     * failure it logs and leaves both unchanged.
     */
    public String recuperarPushToken() {

        try {
            if (FirebaseInstanceId.getInstance() != null) {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            push_token = task.getResult().getToken();
                            // Depends on _globals, which the Context constructor sets before
                            // starting this fetch.
                            _globals.gravarDeviceToken(push_token);

                        });
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return push_token;
    }

    /**
     * Builds the registration entry wholly from values in Globals, so the token sent is whichever
     * one gravarDeviceToken stored last.
     */
    public void enviarTokenServidorPush() {
        try {
            ClasseEntradaTokenPush _push = new ClasseEntradaTokenPush();


            _push.setUsuario(_globals.consultarLogin());

            _push.setToken(_globals.consultarDeviceToken());
            _push.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            _push.setVersaoApp(_globals.consultarVersaoApp());
            _push.setNomeDispositivo(_globals.consultarNomeDispositivo());
            _push.setSistemaOperacional(_globals.consultarSistemaOperacional());

            BusProvider.registrar(this);

            // Gson turns the entry into a JSON string for the repository; an exception while
            // building or sending is only printed, so callers get no sign of failure.
            _pushTokenRepositorio.cadastrarTokenPushServer(_gson.toJson(_push));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    private void sendNotification(String title, String body) {

        try {
            // Cria intent para abrir o app ao clicar
            Intent intent = new Intent(getBaseContext(), PrincipalActivity.class);
            // CLEAR_TOP makes a tap return to an existing PrincipalActivity in the task by closing
            // the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // ONE_SHOT lets the pending intent fire once; FLAG_IMMUTABLE keeps other apps from
            // changing the intent and is required from Android 12 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // Define o som para a notificacao
            Uri som = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Constroi a notificação
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext(), "SGAAssociado")
                    .setSmallIcon(R.drawable.icone_notificacao) // Icone
                    .setContentTitle(title) // Titulo
                    .setContentText(body) // Corpo
                    .setAutoCancel(true) // Fecha quando clicar
                    .setSound(som)
                    .setContentIntent(pendingIntent);

            // Envia notificação
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            // From Android 8.0 a notification is shown only on a registered channel, so the
            // channel with the builder's id is created first; repeating the call with the same id
            // adds no second channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("SGAAssociado", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);

            }

            // The fixed id 0 means each new push replaces the previous one if it is still showing.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

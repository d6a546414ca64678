/*
 * Launches whatever activity the package manager resolves as the launcher, with the replacement
 * server running, then reports what is on screen. After setup it runs the main looper for a fixed
 * five seconds rather than until some condition holds. It then prints the visible view tree depth
 * first and draws the decor view at 1080x1920 into a PNG. The server is stopped in finally, even
 * if any step throws.
 */
package br.com.norvolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import servidor.Servidor;

/**
 * The program's start under Robolectric (its host here): starts the replacement server, launches
 * the launcher activity of the manifest, prints the screen's view tree and writes a PNG of it to
 * target/inicio.png. Not a test: `mvn test -Plaunch` runs it, `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Category(Inicio.class)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        Servidor servidor = new Servidor().iniciar();
        try {
            Context contexto = RuntimeEnvironment.getApplication();
            Intent intent = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
            // Robolectric's setup drives the activity through create, start and resume. asSubclass
            // throws if the resolved class is not an Activity.
            Activity tela = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The association's data arrives from the server on the main looper.
            long limite = System.currentTimeMillis() + 5000;
            // Always lasts the full five seconds. Idle runs the tasks queued so far, and the sleep
            // gives the network thread time to queue more.
            while (System.currentTimeMillis() < limite) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View raiz = tela.getWindow().getDecorView();
            System.out.println("Tela: " + tela.getClass().getName());
            imprimir(raiz, "");

            // EXACTLY forces a 1080x1920 root regardless of its layout params. Layout must follow
            // measure before draw, or the views draw at zero size.
            raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            raiz.layout(0, 0, 1080, 1920);
            Bitmap imagem = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            raiz.draw(new Canvas(imagem));
            // The path is relative to the working directory, so target/ must exist or the stream
            // fails to open.
            try (FileOutputStream saida = new FileOutputStream("target/inicio.png")) {
                imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            System.out.println("Imagem da tela: target/inicio.png");
        } finally {
            servidor.parar();
        }
    }

    /**
     * Prints one line per visible view, indenting two spaces per level. Invisible or gone views
     * are skipped together with all their children.
     */
    private static void imprimir(View view, String recuo) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that do not come from resources, such as
                // generated ones; those views print without an id.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                id = "";
            }
        }
        // Covers TextView subclasses too, such as buttons. At depth two a title prints as '
        // AppCompatTextView #text_title_activity_modal "Veículos"'; empty text adds nothing.
        String texto = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(recuo + view.getClass().getSimpleName() + id + texto);
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                imprimir(grupo.getChildAt(i), recuo + "  ");
            }
        }
    }
}

package br.com.norvolin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import servidor.Servidor;

/**
 * Base of the tests that run the app's code against the replacement server, started fresh (with
 * its seed data) for each test on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteComServidor {

    protected Servidor servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new Servidor().iniciar();
        // Robolectric starts no library ContentProvider; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void pararServidor() throws Exception {
        // Requests still out (a screen that asks again on every failure) must not reach the next
        // test's server.
        Ion.getDefault(RuntimeEnvironment.getApplication()).cancelAll();
        servidor.parar();
        // The bus is static: screens of the previous test must not receive this test's events.
        Field campo = BusProvider.class.getDeclaredField("registrados");
        campo.setAccessible(true);
        ((List<?>) campo.get(null)).clear();
    }

    /**
     * Stores in Globals the seeded member with this CPF and their vehicles, as the login does, so
     * that a screen behind the login can be opened directly.
     */
    protected ClasseAssociado entrarComo(String cpf) {
        for (JsonElement registro : servidor.dados("associacao").getAsJsonObject().getAsJsonArray("Associados")) {
            JsonObject membro = registro.getAsJsonObject();
            if (membro.getAsJsonObject("Associado").get("Cpf").getAsString().equals(cpf)) {
                Gson gson = new Gson();
                ClasseAssociado associado = gson.fromJson(membro.get("Associado"), ClasseAssociado.class);
                associado.setLogin(cpf);
                associado.setSenha(membro.get("Senha").getAsString());
                associado.setListaVeiculos(Arrays.asList(gson.fromJson(membro.get("ListaVeiculos"), ClasseVeiculo[].class)));
                Globals globals = new Globals(RuntimeEnvironment.getApplication());
                globals.gravarDadosUsuario(associado);
                globals.gravarLogin(cpf);
                globals.gravarSenha(associado.getSenha());
                globals.gravarCodigoAssociacaoLoginUsuario(membro.get("CodigoAssociacao").getAsInt());
                return associado;
            }
        }
        throw new IllegalArgumentException("CPF sem associado: " + cpf);
    }

    /** Runs the main looper until the condition holds (the answers of Ion arrive there). */
    protected static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // Ion's network thread can miss the wake-up of a request queued to it and sleep in its
            // selector; an empty task wakes it again.
            Ion.getDefault(RuntimeEnvironment.getApplication()).getServer().post(() -> { });
            looper.idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("Tempo esgotado esperando a resposta");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

package br.com.norvolin.genericos.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Event bus between the repositories and the screens. A screen registers itself and receives each
 * posted event in its public methods annotated with @Retorno whose one parameter is of the event's
 * type.
 *
 * The screen in front is the last one registered. desRegistrar() takes no argument: the screen
 * behind calls it in onStop or onPause, usually after the next screen has registered, so it drops
 * every registration but the last one, and the screen in front keeps receiving.
 */
public class BusProvider {

    private static final List<Object> registrados = new ArrayList<>();

    public static synchronized void registrar(Object objeto) {
        // Registering again only moves the object to the front.
        registrados.remove(objeto);
        registrados.add(objeto);
    }

    public static synchronized void desRegistrar() {
        if (registrados.size() > 1) {
            registrados.subList(0, registrados.size() - 1).clear();
        }
    }

    public static void post(Object evento) {
        List<Object> destinos;
        synchronized (BusProvider.class) {
            destinos = new ArrayList<>(registrados);
        }
        for (Object destino : destinos) {
            for (Method metodo : destino.getClass().getMethods()) {
                if (metodo.isAnnotationPresent(Retorno.class)
                        && metodo.getParameterTypes().length == 1
                        && metodo.getParameterTypes()[0].isInstance(evento)) {
                    try {
                        metodo.invoke(destino, evento);
                    } catch (Exception e) {
                        // A screen that fails on an event does not keep it from the others.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

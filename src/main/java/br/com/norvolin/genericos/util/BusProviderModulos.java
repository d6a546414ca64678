package br.com.norvolin.genericos.util;

import com.squareup.otto.Bus;

/**
 * The Otto bus of the provider modules: one instance for the app; handlers are marked with
 * com.squareup.otto.Subscribe.
 */
public class BusProviderModulos {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProviderModulos() {
    }
}

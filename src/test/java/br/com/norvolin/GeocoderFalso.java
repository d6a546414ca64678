/*
 * A Robolectric shadow that replaces Geocoder's two lookups with fixed answers. getFromLocation
 * ignores all its arguments, including the maximum, and returns one address with no coordinates.
 * getFromLocationName returns one address whose street is the searched text, placed at -3.73,
 * -38.52. The first list cannot be modified; the second can.
 */
package br.com.norvolin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Google's geocoder can't be reached here: every point gets the same address, and a search finds
 * the typed text as a street at one fixed point in Fortaleza.
 */
@Implements(Geocoder.class)
public class GeocoderFalso {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
        // No latitude or longitude is set, so callers get an address without coordinates.
        Address endereco = new Address(Locale.getDefault());
        endereco.setThoroughfare("Avenida Santos Dumont");
        endereco.setSubThoroughfare("1500");
        endereco.setSubLocality("Aldeota");
        endereco.setSubAdminArea("Fortaleza");
        endereco.setAdminArea("CE");
        return Collections.singletonList(endereco);
    }

    @Implementation
    protected List<Address> getFromLocationName(String nome, int maximo) {
        Address endereco = new Address(Locale.getDefault());
        endereco.setThoroughfare(nome);
        // The feature name repeats the number, so code reading either field sees "100".
        endereco.setFeatureName("100");
        endereco.setSubThoroughfare("100");
        endereco.setSubLocality("Centro");
        endereco.setLocality("Fortaleza");
        endereco.setSubAdminArea("Fortaleza");
        endereco.setAdminArea("CE");
        endereco.setCountryName("Brasil");
        endereco.setLatitude(-3.73);
        endereco.setLongitude(-38.52);
        // Copied into an ArrayList so code under test can remove or reorder results.
        return new ArrayList<>(Collections.singletonList(endereco));
    }
}

package br.com.norvolin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Google's geocoder can't be reached here: every point gets the same address. */
@Implements(Geocoder.class)
public class GeocoderFalso {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
        Address endereco = new Address(Locale.getDefault());
        endereco.setThoroughfare("Avenida Santos Dumont");
        endereco.setSubThoroughfare("1500");
        endereco.setSubLocality("Aldeota");
        endereco.setSubAdminArea("Fortaleza");
        endereco.setAdminArea("CE");
        return Collections.singletonList(endereco);
    }
}

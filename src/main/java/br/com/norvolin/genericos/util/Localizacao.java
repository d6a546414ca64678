/*
 * Tracks the device position through the Android LocationManager and turns it into distances and a
 * street address. The constructor starts tracking if either location permission is held.
 * getLocalizacao subscribes this object to the network and GPS providers and seeds `location` from
 * their last known fixes. If both providers are off, it instead asks the user to open location
 * settings. Each fix that arrives is stored, reverse-geocoded and pushed to the context when it
 * implements LocalizacaoListener. Updates continue until stopGPS runs, which getDistanciaEntre
 * also calls.
 */
package br.com.norvolin.genericos.util;

import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.norvolin.genericos.objetodominio.ClasseEndereco;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("MissingPermission")
public class Localizacao extends Service implements LocationListener {
    /**
     * Request code passed to requestPermissions; the activity's permission-result callback
     * receives it to tell this request apart.
     */
    private static final int LOCATION_CODE = 3;
    /**
     * Used for the location service, permission checks, the settings dialog, toasts and the
     * Geocoder, so it must be an activity-capable context for the dialog to show.
     */
    private final Context _context;
    /**
     * Most recent fix, null until a last-known fix or an update arrives; the getters,
     * getDistanciaEntre and getEndereco all read it.
     */
    private Location location;
    /**
     * Cached coordinates that stay 0.0 until a fix is read; the getters refresh them from
     * `location` whenever it is set.
     */
    private double latitude;
    private double longitude;
    private boolean gpsAtivo = false;
    private boolean internetAtiva = false;
    /**
     * Set true as soon as at least one provider is enabled, even when no fix exists yet.
     */
    private boolean obteveLocalizacao = false;
    private LocalizacaoListener localizacaoListener;
    // The minimum distance to change Updates in meters
    private static long DISTANCIA_MINIMA_UPDATES = 10;
    // The minimum time between updates in milliseconds
    private static long TEMPO_MINIMO_UPDATES = 3000;
    /**
     * Nulled by stopGPS; getLocalizacao fetches it again, so tracking can be restarted on the same
     * instance.
     */
    protected LocationManager locationManager;
    /**
     * Replaced by a new object on every getEndereco call, so earlier results are not mutated by
     * later lookups.
     */
    private ClasseEndereco enderecoEncontrado;

    public Localizacao(Context context) {
        this._context = context;

        if (context instanceof LocalizacaoListener) {
            localizacaoListener = (LocalizacaoListener) context;
        }

        // Either fine or coarse permission is enough to start. Without both, nothing is registered
        // until getLocalizacao is called after a grant.
        if (ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocalizacao();
        }
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned directly. Unlike the
     * constructor, only the fine permission counts here, and any exception yields false.
     */
    public boolean verificarPermissaoDeLocalizacaoFinal(AppCompatActivity appCompatActivity) {
        try {
            //Verifica a versão do Android para sempre retornar TRUE!
            if (Build.VERSION.SDK_INT < 23) return true;

            return (appCompatActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ? true : false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Requests only when the fine permission is denied. The answer arrives asynchronously at the
     * activity, so the caller must call getLocalizacao after a grant.
     */
    public void obterPermissaoDeLocalizacaoFinal(AppCompatActivity appCompatActivity) {
        try {
            // Antes do Android 6 a permissão é concedida na instalação
            if (Build.VERSION.SDK_INT < 23) return;

            if (appCompatActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                appCompatActivity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Returns the freshest last-known fix, which may be null or a value kept from an earlier call.
     * Live updates then arrive through onLocationChanged.
     */
    public Location getLocalizacao() throws SecurityException {

        try {
            locationManager = (LocationManager) _context.getSystemService(LOCATION_SERVICE);
            try {
                // Registers for GPS before the provider state is read; a SecurityException here is
                // only logged and the method goes on.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        TEMPO_MINIMO_UPDATES,
                        DISTANCIA_MINIMA_UPDATES, this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            // getting GPS status
            gpsAtivo = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            internetAtiva = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off no fix is read. The dialog is the only outcome, and
            // `location` keeps whatever it held before.
            if (!gpsAtivo && !internetAtiva) {
                solicitarGPS();

            } else {
                this.obteveLocalizacao = true;

                // First get location from getNetwork Provider
                if (internetAtiva) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            TEMPO_MINIMO_UPDATES,
                            DISTANCIA_MINIMA_UPDATES, this);
                    if (locationManager != null) {
                        // Mantém a localização anterior se não houver última conhecida
                        Location ultimaLocalizacao = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (ultimaLocalizacao != null) {
                            location = ultimaLocalizacao;
                        }
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }

                // The GPS block runs after the network block, so a GPS last-known fix overwrites a
                // network one when both exist.
                if (gpsAtivo) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            TEMPO_MINIMO_UPDATES,
                            DISTANCIA_MINIMA_UPDATES, this);
                    if (locationManager != null) {
                        // Mantém a localização anterior se não houver última conhecida
                        Location ultimaLocalizacao = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (ultimaLocalizacao != null) {
                            location = ultimaLocalizacao;
                        }
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * The "Sim" button opens the system location settings. Because onProviderEnabled is empty,
     * nothing re-reads the providers on return, and getLocalizacao must be called again.
     */
    public void solicitarGPS() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
        dialog.setMessage("Sua localização atual será utilizada para cálculo de distâncias, obtenção de rotas para navegação entre as oficinas, onde estamos, dentre outros recursos do aplicativo. \nPermitir?")
                .setTitle("Permissão de Localização")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        _context.startActivity(intent);
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(_context, "Algumas funções precisam da sua localização!", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
        dialog.show();
    }

    /**
     * Unregisters this listener from every provider and drops the manager, but only while a
     * location permission is held. Otherwise the manager stays set.
     */
    public void stopGPS() {

        if (locationManager != null) {
            if (ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
                locationManager.removeUpdates(this);
                locationManager = null;
            }
        }
    }

    /**
     * Returns the current fix's latitude, else the last cached value, which is 0.0 if none was
     * ever read.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    /**
     * Uses the spherical law of cosines. For example, (0,0) to (1,0) gives acos(cos 1°) = 1°, then
     * 1 × 60 × 1.1515 × 1.609344 ≈ 111.19, which prints "111 Km". Identical points return "0" with
     * no unit.
     */
    public static String distanciaEntreDoisPontos(double latAtual, double lngAtual, double latDestino, double lngDestino) {
        if (latAtual == latDestino && lngAtual == lngDestino) {
            return "0";
        }

        DecimalFormat df = new DecimalFormat("#.##");
        DecimalFormat df2 = new DecimalFormat("#");
        double theta = lngAtual - lngDestino;
        double dist = sin(toRadians(latAtual)) * sin(toRadians(latDestino)) + cos(toRadians(latAtual)) * cos(toRadians(latDestino)) * cos(toRadians(theta));
        // Clamps to 1.0 because rounding can push the cosine slightly above 1 for very close
        // points, which would make acos return NaN.
        dist = acos(Math.min(1.0, dist));
        dist = toDegrees(dist);
        // Multiplica por 60: acha o numero de milhas nauticas. 60, pois cada grau possui 60 milhas nauticas aproximadamente.
        // E multiplica 1.1515 para converter para milhas.
        // E multiplica por 1,609344 para converter para kilometers.
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;
        String unidade;

        // Values under 1 km switch to metres, so 0.5 becomes "500 m".
        if (dist >= 1) {
            unidade = " Km";

        } else {
            dist = dist * 1000;
            unidade = " m";
        }

        // Pattern "#" prints no decimals and rounds with DecimalFormat's default HALF_EVEN mode.
        return (df2.format(dist)) + unidade;
    }

    /**
     * Location.distanceTo gives metres, which are divided by 1000. The result is formatted with
     * exactly two decimals in the default locale, so 1234 m gives "1.23" in en-US and "1,23" in
     * pt-BR. Integer digits beyond five are dropped by NumberFormat. Returns "0" without a fix,
     * and always stops tracking.
     */
    public String getDistanciaEntre(double latDest, double lngDest) {
        Location localDestino = new Location("destino");
        localDestino.setLatitude(latDest);
        localDestino.setLongitude(lngDest);
        String msg = "";
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumIntegerDigits(5);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        if (location != null) {
            float distance = location.distanceTo(localDestino) / 1000;// Em KM

            msg = nf.format(distance);
        } else {
            msg = "0";
        }

        stopGPS();

        return msg;
    }

    /**
     * Asks the Geocoder for one address at the current fix, synchronously on the calling thread.
     * Returns null when there is no fix, when the result is not exactly one address, or on
     * IOException.
     */
    public ClasseEndereco getEndereco() {
        Geocoder geocoder = new Geocoder(_context, Locale.getDefault());
        this.enderecoEncontrado = new ClasseEndereco();

        try {
            List<Address> addresses;
            if (location != null) {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() == 1) {
                    // Runs exactly once, since the list size was just checked to be 1.
                    for (int i = 0; i < addresses.size(); i++) {
                        this.enderecoEncontrado.setLogradouro(addresses.get(i).getThoroughfare());
                        this.enderecoEncontrado.setNumero(addresses.get(i).getSubThoroughfare());
                        this.enderecoEncontrado.setBairro(addresses.get(i).getSubLocality());
                        this.enderecoEncontrado.setCidade(addresses.get(i).getLocality());
                        // When the locality is null, the sub-administrative area is used as the
                        // city instead.
                        if (this.enderecoEncontrado.getCidade() == null) {
                            this.enderecoEncontrado.setCidade(addresses.get(i).getSubAdminArea());
                        }
                        this.enderecoEncontrado.setEstado(addresses.get(i).getAdminArea());
                        this.enderecoEncontrado.setCep(addresses.get(i).getPostalCode());
                        this.enderecoEncontrado.setPais(addresses.get(i).getCountryCode());
                        this.enderecoEncontrado.setLatitude(addresses.get(i).getLatitude());
                        this.enderecoEncontrado.setLongitude(addresses.get(i).getLongitude());
                    }
                    return this.enderecoEncontrado;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Each update replaces the stored fix and sends the listener the geocoded address, which can
     * be null.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        if (localizacaoListener != null) {
            localizacaoListener.AtualizarLocalizacao(getEndereco());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * A status change also re-sends the address for the current fix, even though the fix itself
     * has not changed.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (localizacaoListener != null) {
            localizacaoListener.AtualizarLocalizacao(getEndereco());
        }
    }

    /**
     * Binding returns no interface; instances are built with the constructor and a context rather
     * than through binding.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Implemented by the context given to the constructor, which then receives each address lookup
     * result.
     */
    public interface LocalizacaoListener {
        void AtualizarLocalizacao(ClasseEndereco enderecoAtual);
    }
}

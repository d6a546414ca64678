// Stand-in for Google Maps' GoogleMap: Play services can't run here; keeps what it is given
// (markers, lines, camera moves, map type, settings, listeners) so tests can read it back, and
// has test hooks to play the taps the real map would report.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    Context contexto;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> marcadores = new ArrayList<>();
    private final List<Polyline> linhas = new ArrayList<>();
    private final List<CameraPosition> movimentos = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("the marker options have no position");
        }
        Marker marker = new Marker(options, marcadores);
        marcadores.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline linha = new Polyline(options);
        linhas.add(linha);
        return linha;
    }

    /** Removes every marker and line. */
    public void clear() {
        for (Marker marker : marcadores) {
            marker.hideInfoWindow();
        }
        marcadores.clear();
        linhas.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mover(update);
    }

    /** Ends where moveCamera would; there is no animation to wait for. */
    public void animateCamera(CameraUpdate update) {
        mover(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Like the real map, enabling it without a location permission throws SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && contexto != null
                && !temPermissao(Manifest.permission.ACCESS_FINE_LOCATION)
                && !temPermissao(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    // ---- read-back for tests ----

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarcadores() {
        return Collections.unmodifiableList(new ArrayList<>(marcadores));
    }

    /** The lines now on the map, in the order they were added. */
    public List<Polyline> getLinhas() {
        return Collections.unmodifiableList(new ArrayList<>(linhas));
    }

    /** Every camera position reached through moveCamera/animateCamera, oldest first. */
    public List<CameraPosition> getMovimentosCamera() {
        return Collections.unmodifiableList(new ArrayList<>(movimentos));
    }

    // ---- test hooks: what the real map does when the user taps ----

    public void clicarMapa(LatLng ponto) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(ponto);
        }
    }

    /** Without a listener, or when it returns false, the window opens and the camera centres. */
    public void clicarMarcador(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
        movimentos.add(camera);
    }

    /** The button is only there with my-location on and the UiSettings button enabled. */
    public boolean clicarBotaoMinhaLocalizacao() {
        if (!myLocationEnabled || !uiSettings.isMyLocationButtonEnabled()) {
            return false;
        }
        if (onMyLocationButtonClickListener != null) {
            onMyLocationButtonClickListener.onMyLocationButtonClick();
        }
        return true;
    }

    private void mover(CameraUpdate update) {
        camera = update.aplicar(camera);
        movimentos.add(camera);
    }

    private boolean temPermissao(String permissao) {
        return contexto.checkPermission(permissao, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}

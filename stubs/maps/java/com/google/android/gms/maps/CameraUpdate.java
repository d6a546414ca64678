// Stand-in for Google Maps' CameraUpdate: Play services can't run here; a target and zoom that
// GoogleMap applies to its camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng alvo;
    private final float zoom;

    CameraUpdate(LatLng alvo, float zoom) {
        this.alvo = alvo;
        this.zoom = zoom;
    }

    CameraPosition aplicar(CameraPosition atual) {
        return new CameraPosition(alvo, zoom, atual.tilt, atual.bearing);
    }
}

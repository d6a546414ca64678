// Stand-in for Google Maps' BitmapDescriptor: Play services can't run here; remembers what the
// marker icon was made from (a drawable id, a bitmap or a default marker's hue).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int idRecurso;
    private final Bitmap bitmap;
    private final Float matiz;

    BitmapDescriptor(int idRecurso, Bitmap bitmap, Float matiz) {
        this.idRecurso = idRecurso;
        this.bitmap = bitmap;
        this.matiz = matiz;
    }

    /** For tests: the drawable id given to fromResource, or 0. */
    public int getIdRecurso() {
        return idRecurso;
    }

    /** For tests: the bitmap given to fromBitmap, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** For tests: the hue given to defaultMarker, or null. */
    public Float getMatiz() {
        return matiz;
    }
}

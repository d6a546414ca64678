// Stand-in for Google Maps' OnMapReadyCallback: Play services can't run here; SupportMapFragment
// calls it with the stand-in GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for Google Maps' Marker: Play services can't run here; a marker kept by the stand-in
// GoogleMap, with what it was added with, for tests to read back.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private final java.util.List<Marker> marcadoresDoMapa;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, java.util.List<Marker> marcadoresDoMapa) {
        this.marcadoresDoMapa = marcadoresDoMapa;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.draggable = options.isDraggable();
    }

    /** Takes the marker off the map that added it. */
    public void remove() {
        hideInfoWindow();
        marcadoresDoMapa.remove(this);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** For tests: the icon it was added with, or null for the default marker. */
    public BitmapDescriptor getIcone() {
        return icon;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " @ " + position + (snippet != null ? ", " + snippet : "") + "}";
    }
}

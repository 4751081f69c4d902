// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker), part of the Maps
// replacement (the real map needs the Play services app on a device): a marker kept by the
// stand-in GoogleMap, which it asks to remove it or show its info window.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final Delegate map;

    public Marker(MarkerOptions options, Delegate map) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    /**
     * The map that holds the marker.
     */
    public interface Delegate {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);
    }
}

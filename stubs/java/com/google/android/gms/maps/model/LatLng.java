// Stand-in for Google Maps (com.google.android.gms.maps.model.LatLng), part of the Maps
// replacement (the real map needs the Play services app on a device): a latitude/longitude pair.
package com.google.android.gms.maps.model;

/**
 * This class lacks the real class's value-based equals and hashCode.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // As the real class: longitude wrapped into [-180, 180), latitude clamped to [-90, 90].
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }
}

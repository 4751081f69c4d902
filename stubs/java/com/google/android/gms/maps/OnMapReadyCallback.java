// Stand-in for Google Maps (com.google.android.gms.maps.OnMapReadyCallback), part of the Maps
// replacement (the real map needs the Play services app on a device).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

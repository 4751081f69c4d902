// Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdateFactory), part of the Maps
// replacement (the real map needs the Play services app on a device).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}

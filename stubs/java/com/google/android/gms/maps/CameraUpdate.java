// Stand-in for Google Maps (com.google.android.gms.maps.CameraUpdate), part of the Maps replacement
// (the real map needs the Play services app on a device): the camera position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}

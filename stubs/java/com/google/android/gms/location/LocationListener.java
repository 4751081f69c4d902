// Stand-in for Google Play services location (com.google.android.gms.location.LocationListener),
// part of the Play services replacement: receives the locations LocationServices.FusedLocationApi
// forwards from Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}

// Stand-in for Google Play services location (com.google.android.gms.location.LocationServices):
// the fused location provider lives in the Play services app on a device. This replacement reads
// Android's LocationManager instead (GPS and network providers), never a fixed place.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}

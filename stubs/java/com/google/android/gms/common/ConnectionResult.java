// Stand-in for Google Play services base (com.google.android.gms.common.ConnectionResult): Play
// services works only through the Play services app on a device, so the app compiles and runs
// against this replacement, with only the members it uses.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    /**
     * Only SUCCESS is public here, while Play services makes every one of these codes public.
     */
    static final int SERVICE_MISSING = 1;
    static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    static final int SERVICE_DISABLED = 3;
    static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}

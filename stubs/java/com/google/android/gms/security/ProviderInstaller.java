// Stand-in for Google Play services' ProviderInstaller (com.google.android.gms.security): the
// security provider update comes from the Play services app on a device. This replacement keeps the
// platform's provider and answers the listener with onProviderInstalled on the main thread.
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ProviderInstaller {

    /**
     * This always reports success without installing any provider, and onProviderInstallFailed is
     * never called.
     */
    public static void installIfNeededAsync(Context context, final ProviderInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onProviderInstalled();
            }
        });
    }

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }
}

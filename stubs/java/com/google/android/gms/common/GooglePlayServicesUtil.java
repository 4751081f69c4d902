// Stand-in for Google Play services base (com.google.android.gms.common.GooglePlayServicesUtil):
// Play services works only through the Play services app on a device, so the app compiles and runs
// against this replacement, with only the members it uses.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    // The errors the user can mend by installing, updating or enabling Play services.
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED || errorCode == ConnectionResult.SERVICE_INVALID;
    }

    // A plain message dialog; there is no Play services app here to install or enable.
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (!isUserRecoverableError(errorCode)) {
            return null;
        }
        // This ignores requestCode, which Play services' own dialog uses to start its fix-up
        // activity so the result comes back to the activity.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

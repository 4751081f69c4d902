// Stand-in for Google Play services base (com.google.android.gms.common.GoogleApiAvailability):
// Play services works only through the Play services app on a device, so the app compiles and runs
// against this replacement, with only the members it uses. The stand-ins beside it do the work, so
// it reports Play services as available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // This is fixed at SUCCESS. Play services returns an error code when its app is missing,
        // outdated or disabled on the device.
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return GooglePlayServicesUtil.isUserRecoverableError(errorCode);
    }

    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
        if (dialog == null) {
            return false;
        }
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return true;
    }
}

/*
 * Reports whether the given Activity currently holds the USE_FINGERPRINT runtime permission, using
 * Activity.checkSelfPermission, which exists from API level 23.
 */
package com.ralvetix.ipmessenger.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class FingerprintPermissionChecker {
    Activity activity;

    public FingerprintPermissionChecker(Activity currentActivity){
        this.activity = currentActivity;
    }

    public boolean hasFingerprintPermission(){
        return activity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }
}

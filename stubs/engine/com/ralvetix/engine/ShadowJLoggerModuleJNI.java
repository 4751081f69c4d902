// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JLoggerModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JLoggerModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JLoggerModuleJNI.class, isInAndroidSdk = false)
public class ShadowJLoggerModuleJNI {
    private static final String[] LEVELS = {"NOO", "ERR", "WRN", "INF", "DBG", "VBS", "VB2"};

    @Implementation
    protected static void JLogger_initializeLogging__SWIG_2(String appName, String filePath) {
        System.out.println("[engine] logging for " + appName + " in " + filePath);
    }

    @Implementation
    protected static void JLogger_Log(int level, String message) {
        String l = level >= 0 && level < LEVELS.length ? LEVELS[level] : String.valueOf(level);
        System.out.println("[" + l + "] " + message);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int IML_NOO_get() {
        return 0;
    }

    @Implementation
    protected static int IML_ERR_get() {
        return 1;
    }

    @Implementation
    protected static int IML_WRN_get() {
        return 2;
    }

    @Implementation
    protected static int IML_INF_get() {
        return 3;
    }

    @Implementation
    protected static int IML_DBG_get() {
        return 4;
    }

    @Implementation
    protected static int IML_VBS_get() {
        return 5;
    }

    @Implementation
    protected static int IML_VB2_get() {
        return 6;
    }
}

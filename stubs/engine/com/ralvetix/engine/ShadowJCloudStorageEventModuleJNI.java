// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JCloudStorageEventModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JCloudStorageEventModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JCloudStorageEventModuleJNI.class, isInAndroidSdk = false)
public class ShadowJCloudStorageEventModuleJNI {

    // Constants (*_get): distinct where the app tells them apart (gaps/core_constants.tsv).
    @Implementation
    protected static int JCloudStorageEvent_ActionNone_get() {
        return 0;
    }
}

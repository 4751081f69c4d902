// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JCloudItemModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JCloudItemModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JCloudItemModuleJNI.class, isInAndroidSdk = false)
public class ShadowJCloudItemModuleJNI {

    // Constants (*_get): distinct where the app tells them apart (gaps/core_constants.tsv).
    @Implementation
    protected static int JCloudItem_TypeUnknown_get() {
        return 0;
    }
}

// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JCloudItemModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JCloudItemModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A file or folder of a cloud listing (no thumbnails are served). */
@Implements(value = JCloudItemModuleJNI.class, isInAndroidSdk = false)
public class ShadowJCloudItemModuleJNI {

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JCloudItem_TypeUnknown_get() {
        return 0;
    }

    private static Model.CloudItem i(long p) {
        Model.CloudItem i = Handles.get(p);
        return i == null ? new Model.CloudItem() : i;
    }

    @Implementation
    protected static long new_JCloudItem(long p, JCloudItem other) {
        return Handles.put(i(p));
    }

    @Implementation
    protected static void delete_JCloudItem(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static String JCloudItem_getItemId(long p, JCloudItem self) {
        return i(p).id;
    }

    @Implementation
    protected static String JCloudItem_getDisplayName(long p, JCloudItem self) {
        return i(p).name;
    }

    @Implementation
    protected static int JCloudItem_getType(long p, JCloudItem self) {
        return i(p).type;
    }

    @Implementation
    protected static long JCloudItem_getSize(long p, JCloudItem self) {
        return i(p).size;
    }

    @Implementation
    protected static double JCloudItem_getLastAccess(long p, JCloudItem self) {
        return i(p).lastAccess;
    }

    @Implementation
    protected static String JCloudItem_getThumbnailLink(long p, JCloudItem self) {
        return "";
    }

    @Implementation
    protected static long JCloudItem_getThumbnailImage(long p, JCloudItem self) {
        return 0;
    }

    @Implementation
    protected static boolean JCloudItem_isThumbnailNotAvailable(long p, JCloudItem self) {
        return true;
    }
}

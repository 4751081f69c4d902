// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow for JImageModuleJNI.
package com.ralvetix.engine;

import com.ralvetix.core.JImage;
import com.ralvetix.core.JImageModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Pictures the app hands over (attachment previews, photos) and the ones it is given back. */
@Implements(value = JImageModuleJNI.class, isInAndroidSdk = false)
public class ShadowJImageModuleJNI {

    /** 0 (no image) without bytes. */
    @Implementation
    protected static long JImage_newImage(byte[] bytes, String contentType) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        Model.Image i = new Model.Image();
        i.bytes = bytes.clone();
        return Handles.put(i);
    }

    @Implementation
    protected static byte[] JImage_getBytes(long p, JImage self) {
        Model.Image i = Handles.get(p);
        return i == null ? null : i.bytes.clone();
    }

    @Implementation
    protected static void delete_JImage(long p) {
        Handles.drop(p);
    }
}

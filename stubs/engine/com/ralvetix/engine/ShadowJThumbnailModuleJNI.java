// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow for JThumbnailModuleJNI.
package com.ralvetix.engine;

import com.ralvetix.core.JThumbnail;
import com.ralvetix.core.JThumbnailModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** An attachment's preview: its handle holds the preview's Model.Image. */
@Implements(value = JThumbnailModuleJNI.class, isInAndroidSdk = false)
public class ShadowJThumbnailModuleJNI {

    @Implementation
    protected static long JThumbnail_getImage(long p, JThumbnail self) {
        return Handles.put(Handles.get(p));
    }

    @Implementation
    protected static void delete_JThumbnail(long p) {
        Handles.drop(p);
    }
}

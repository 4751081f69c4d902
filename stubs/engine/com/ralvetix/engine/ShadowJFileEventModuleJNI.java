// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JFileEventModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JFileEventModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JFileEventModuleJNI.class, isInAndroidSdk = false)
public class ShadowJFileEventModuleJNI {

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JFileEvent_UnknownType_get() {
        return 0;
    }

    @Implementation
    protected static int JFileEvent_ActionNone_get() {
        return 0;
    }
}

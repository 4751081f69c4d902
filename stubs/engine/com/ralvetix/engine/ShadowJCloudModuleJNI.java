// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JCloudModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JCloud;
import com.ralvetix.core.JCloudModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A cloud provider, or a registration with one (its account id set). */
@Implements(value = JCloudModuleJNI.class, isInAndroidSdk = false)
public class ShadowJCloudModuleJNI {

    private static Model.Cloud c(long p) {
        Model.Cloud c = Handles.get(p);
        return c == null ? new Model.Cloud() : c;
    }

    @Implementation
    protected static long new_JCloud__SWIG_1(long p, JCloud other) {
        return Handles.put(c(p));
    }

    @Implementation
    protected static void delete_JCloud(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static String JCloud_getId(long p, JCloud self) {
        return c(p).id;
    }

    @Implementation
    protected static String JCloud_getDescription(long p, JCloud self) {
        return c(p).description;
    }

    @Implementation
    protected static String JCloud_getCloudAccountId(long p, JCloud self) {
        return c(p).accountId;
    }
}

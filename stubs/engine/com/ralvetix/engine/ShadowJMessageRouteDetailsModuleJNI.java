// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JMessageRouteDetailsModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JMessageRouteDetails;
import com.ralvetix.core.JMessageRouteDetailsModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Every message goes the normal route: from its sender, on nobody's behalf. */
@Implements(value = JMessageRouteDetailsModuleJNI.class, isInAndroidSdk = false)
public class ShadowJMessageRouteDetailsModuleJNI {

    @Implementation
    protected static String JMessageRouteDetails_getSender(long p, JMessageRouteDetails self) {
        Model.Message m = Handles.get(p);
        return m == null ? "" : m.sender;
    }

    @Implementation
    protected static String JMessageRouteDetails_getRecipient(long p, JMessageRouteDetails self) {
        return "";
    }

    @Implementation
    protected static String JMessageRouteDetails_getSentOnBehalf(long p, JMessageRouteDetails self) {
        return "";
    }

    @Implementation
    protected static String JMessageRouteDetails_getRepliedOnBehalf(long p, JMessageRouteDetails self) {
        return "";
    }

    @Implementation
    protected static String JMessageRouteDetails_getAutoForwardedTo(long p, JMessageRouteDetails self) {
        return "";
    }

    @Implementation
    protected static String JMessageRouteDetails_getAutoForwardedThrough(long p, JMessageRouteDetails self) {
        return "";
    }

    @Implementation
    protected static void delete_JMessageRouteDetails(long p) {
        Handles.drop(p);
    }
}

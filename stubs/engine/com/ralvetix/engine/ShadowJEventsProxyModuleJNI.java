// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JEventsProxyModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JCloudStorageEvent;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JEventsProxy;
import com.ralvetix.core.JEventsProxyModuleJNI;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JSipEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JEventsProxyModuleJNI.class, isInAndroidSdk = false)
public class ShadowJEventsProxyModuleJNI {

    /**
     * Does nothing, unlike SWIG's native, which caches the Java methods that director callbacks
     * call.
     */
    @Implementation
    protected static void swig_module_init() {
    }

    @Implementation
    protected static long new_JEventsProxy() {
        return Handles.put("JEventsProxy");
    }

    @Implementation
    protected static void delete_JEventsProxy(long p) {
        Handles.drop(p);
    }

    /** The director object is the proxy itself: keep it under its handle. */
    @Implementation
    protected static void JEventsProxy_director_connect(JEventsProxy obj, long cptr, boolean memOwn, boolean weakGlobal) {
        // Ignores memOwn and weakGlobal, whereas SWIG's native uses weakGlobal to choose a weak or
        // strong reference to obj.
        if (Handles.get(cptr) != null) {
            Handles.replace(cptr, obj);
        }
    }

    // The base-class handlers do nothing: the app's subclass does the work.
    @Implementation
    protected static void JEventsProxy_onSipEventSwigExplicitJEventsProxy(long p, JEventsProxy self, long e, JSipEvent ev) {
    }

    @Implementation
    protected static void JEventsProxy_onConversationEventSwigExplicitJEventsProxy(long p, JEventsProxy self, long e, JMessageEvent ev) {
    }

    @Implementation
    protected static void JEventsProxy_onContactEventSwigExplicitJEventsProxy(long p, JEventsProxy self, long e, JContactEvent ev) {
    }

    @Implementation
    protected static void JEventsProxy_onRegistrationEventSwigExplicitJEventsProxy(long p, JEventsProxy self, long e, JRegistrationEvent ev) {
    }

    @Implementation
    protected static void JEventsProxy_onCloudStorageEventSwigExplicitJEventsProxy(long p, JEventsProxy self, long e, JCloudStorageEvent ev) {
    }
}

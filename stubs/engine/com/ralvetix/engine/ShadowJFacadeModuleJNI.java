// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JFacadeModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JEventsProxy;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JFacadeModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JFacadeModuleJNI.class, isInAndroidSdk = false)
public class ShadowJFacadeModuleJNI {

    /** Called by IpMessengerService.onBind as (logDir, "att", dataDir, "1"). */
    @Implementation
    protected static long JFacade_createInstance(String logDir, String apiKey, String dataDir, String version) {
        Engine.create(logDir, dataDir);
        return Engine.facade;
    }

    @Implementation
    protected static long JFacade_getInstance() {
        return Engine.facade;
    }

    @Implementation
    protected static long JFacade_getSIPManager(long p, JFacade self) {
        return Engine.sipManager;
    }

    @Implementation
    protected static long JFacade_getConversationsManager(long p, JFacade self) {
        return Engine.conversationsManager;
    }

    @Implementation
    protected static long JFacade_getContactsManager(long p, JFacade self) {
        return Engine.contactsManager;
    }

    @Implementation
    protected static long JFacade_getRegistrationManager(long p, JFacade self) {
        return Engine.registrationManager;
    }

    @Implementation
    protected static long JFacade_getSessionInfo(long p, JFacade self) {
        return Engine.sessionInfo;
    }

    @Implementation
    protected static long JFacade_getCloudStorageManager(long p, JFacade self) {
        return Engine.cloudStorageManager;
    }

    @Implementation
    protected static void JFacade_setEventsProxy(long p, JFacade self, long proxy, JEventsProxy proxyObject) {
        // Keeps only the Java object and ignores proxy, the native pointer that SWIG's real call
        // hands to C++.
        Engine.proxy = proxyObject;
    }
}

// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JRegistrationEventModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationEventModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JRegistrationEventModuleJNI.class, isInAndroidSdk = false)
public class ShadowJRegistrationEventModuleJNI {

    @Implementation
    protected static int JRegistrationEvent_getType(long p, JRegistrationEvent self) {
        return ((Model.RegEvent) Handles.get(p)).type;
    }

    @Implementation
    protected static int JRegistrationEvent_getAction(long p, JRegistrationEvent self) {
        return ((Model.RegEvent) Handles.get(p)).action;
    }

    @Implementation
    protected static long JRegistrationEvent_getErrorCode(long p, JRegistrationEvent self) {
        return ((Model.RegEvent) Handles.get(p)).errorCode;
    }

    @Implementation
    protected static long JRegistrationEvent_getRegistrationInfo(long p, JRegistrationEvent self) {
        return Handles.put(((Model.RegEvent) Handles.get(p)).info);
    }

    @Implementation
    protected static void delete_JRegistrationEvent(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JRegistrationEvent_ActionCompletion_get() {
        return 0;
    }

    @Implementation
    protected static int JRegistrationEvent_ActionNone_get() {
        return 0;
    }
}

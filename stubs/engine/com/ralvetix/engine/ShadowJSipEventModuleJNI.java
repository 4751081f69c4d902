// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JSipEventModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JSipEvent;
import com.ralvetix.core.JSipEventModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JSipEventModuleJNI.class, isInAndroidSdk = false)
public class ShadowJSipEventModuleJNI {

    @Implementation
    protected static int JSipEvent_getType(long p, JSipEvent self) {
        return ((Model.SipEvent) Handles.get(p)).type;
    }

    @Implementation
    protected static int JSipEvent_getAction(long p, JSipEvent self) {
        return ((Model.SipEvent) Handles.get(p)).action;
    }

    @Implementation
    protected static long JSipEvent_getErrorCode(long p, JSipEvent self) {
        return ((Model.SipEvent) Handles.get(p)).errorCode;
    }

    @Implementation
    protected static void delete_JSipEvent(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JSipEvent_ActionNone_get() {
        return 0;
    }
}

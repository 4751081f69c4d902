// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JSIPManagerModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JSIPManager;
import com.ralvetix.core.JSIPManagerModuleJNI;
import com.ralvetix.core.JSipEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SIP registration of this device; it succeeds only for a signed-in account. */
@Implements(value = JSIPManagerModuleJNI.class, isInAndroidSdk = false)
public class ShadowJSIPManagerModuleJNI {

    @Implementation
    protected static int JSIPManager_registerAccount(long p, JSIPManager self, int timeout) {
        Engine.later(() -> register(JSipEvent.Action.ActionRegister));
        return 0;
    }

    @Implementation
    protected static int JSIPManager_reRegister(long p, JSIPManager self) {
        Engine.later(() -> register(JSipEvent.Action.ActionReRegistered));
        return 0;
    }

    @Implementation
    protected static int JSIPManager_unregister(long p, JSIPManager self) {
        Engine.later(() -> {
            Engine.sipRegistered = false;
            Engine.fire(event(JSipEvent.Action.ActionUnregister, 0));
        });
        return 0;
    }

    @Implementation
    protected static int JSIPManager_disconnect(long p, JSIPManager self) {
        Engine.sipRegistered = false;
        return 0;
    }

    @Implementation
    protected static boolean JSIPManager_isLogged(long p, JSIPManager self) {
        return Engine.sipRegistered;
    }

    @Implementation
    protected static boolean JSIPManager_isSuspended(long p, JSIPManager self) {
        return Engine.sipSuspended;
    }

    @Implementation
    protected static int JSIPManager_suspend(long p, JSIPManager self) {
        Engine.sipSuspended = true;
        return 0;
    }

    @Implementation
    protected static int JSIPManager_sendPing(long p, JSIPManager self, int timeout) {
        return Engine.sipRegistered ? 0 : (int) Engine.failure(408);
    }

    /** Publishes this user's presence to the server. */
    @Implementation
    protected static int JSIPManager_sendSetStatus(long p, JSIPManager self, int status, String message) {
        Model.Account a = Engine.account;
        if (a == null || !Engine.sipRegistered) {
            return (int) Engine.failure(401);
        }
        a.status = Engine.presenceName(status);
        a.customMessage = Engine.str(message);
        return 0;
    }

    private static void register(JSipEvent.Action action) {
        boolean ok = Engine.loggedIn && Engine.account != null;
        Engine.sipRegistered = ok;
        if (ok) {
            Engine.sipSuspended = false;
        }
        Engine.fire(event(action, ok ? 0 : Engine.failure(401)));
    }

    static Model.SipEvent event(JSipEvent.Action action, long errorCode) {
        Model.SipEvent e = new Model.SipEvent();
        e.type = JSipEvent.Type.ActionCompletion.swigValue();
        e.action = action.swigValue();
        e.errorCode = errorCode;
        return e;
    }
}

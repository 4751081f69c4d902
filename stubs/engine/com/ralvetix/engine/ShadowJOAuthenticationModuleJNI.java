// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JOAuthenticationModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JOAuthentication;
import com.ralvetix.core.JOAuthenticationModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The sign-in step of a cloud registration: the provider's page (uri) and the state it carries. */
@Implements(value = JOAuthenticationModuleJNI.class, isInAndroidSdk = false)
public class ShadowJOAuthenticationModuleJNI {

    private static Model.OAuth o(long p) {
        Model.OAuth o = Handles.get(p);
        return o == null ? new Model.OAuth() : o;
    }

    @Implementation
    protected static void delete_JOAuthentication(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long new_JOAuthentication__SWIG_1(long p, JOAuthentication other) {
        return Handles.put(o(p));
    }

    @Implementation
    protected static String JOAuthentication_getUri(long p, JOAuthentication self) {
        return o(p).uri;
    }

    @Implementation
    protected static String JOAuthentication_getState(long p, JOAuthentication self) {
        return o(p).state;
    }
}

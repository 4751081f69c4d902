// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JRegistrationProfileModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JRegistrationProfile;
import com.ralvetix.core.JRegistrationProfileModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JRegistrationProfileModuleJNI.class, isInAndroidSdk = false)
public class ShadowJRegistrationProfileModuleJNI {

    @Implementation
    protected static long new_JRegistrationProfile__SWIG_1(String regDomain, int port, int transport, String phoneNumber, String deviceId, String userAgent) {
        Model.Profile p = new Model.Profile();
        p.regDomain = Engine.str(regDomain);
        p.port = port;
        p.transport = transport;
        p.phoneNumber = Engine.str(phoneNumber);
        p.deviceId = Engine.str(deviceId);
        p.userAgent = Engine.str(userAgent);
        return Handles.put(p);
    }

    @Implementation
    protected static String JRegistrationProfile_getRegDomain(long p, JRegistrationProfile self) {
        return profile(p).regDomain;
    }

    @Implementation
    protected static int JRegistrationProfile_getPort(long p, JRegistrationProfile self) {
        return profile(p).port;
    }

    @Implementation
    protected static String JRegistrationProfile_getPhoneNumber(long p, JRegistrationProfile self) {
        return profile(p).phoneNumber;
    }

    @Implementation
    protected static void delete_JRegistrationProfile(long p) {
        Handles.drop(p);
    }

    private static Model.Profile profile(long p) {
        Model.Profile r = Handles.get(p);
        return r == null ? new Model.Profile() : r;
    }
}

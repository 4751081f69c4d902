// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JUserPreferenceModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JUserPreference;
import com.ralvetix.core.JUserPreferenceModuleJNI;
import com.ralvetix.core.VecRecipientMdn;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The preferences the server keeps for an account (divert and expiry are not set on any). */
@Implements(value = JUserPreferenceModuleJNI.class, isInAndroidSdk = false)
public class ShadowJUserPreferenceModuleJNI {

    private static Model.Account account(long p) {
        Model.Account a = Handles.get(p);
        return a == null ? new Model.Account() : a;
    }

    @Implementation
    protected static String JUserPreference_firstName(long p, JUserPreference self) {
        return account(p).firstName;
    }

    @Implementation
    protected static String JUserPreference_lastName(long p, JUserPreference self) {
        return account(p).lastName;
    }

    @Implementation
    protected static String JUserPreference_email(long p, JUserPreference self) {
        return account(p).email;
    }

    @Implementation
    protected static String JUserPreference_homePhone(long p, JUserPreference self) {
        return "";
    }

    @Implementation
    protected static String JUserPreference_workPhone(long p, JUserPreference self) {
        return "";
    }

    @Implementation
    protected static String JUserPreference_status(long p, JUserPreference self) {
        return account(p).status;
    }

    @Implementation
    protected static String JUserPreference_customMessage(long p, JUserPreference self) {
        return account(p).customMessage;
    }

    @Implementation
    protected static boolean JUserPreference_autoForwardMsgs(long p, JUserPreference self) {
        return account(p).autoForward;
    }

    @Implementation
    protected static String JUserPreference_autoForwardMsgsTo(long p, JUserPreference self) {
        return account(p).autoForwardTo;
    }

    @Implementation
    protected static long JUserPreference_autoFowardMsgRecipientFor(long p, JUserPreference self) {
        return Handles.put(new ArrayList<String>());
    }

    @Implementation
    protected static boolean JUserPreference_divertMsgs(long p, JUserPreference self) {
        return false;
    }

    @Implementation
    protected static String JUserPreference_divertMsgsTo(long p, JUserPreference self) {
        return "";
    }

    @Implementation
    protected static boolean JUserPreference_deleteOnRead(long p, JUserPreference self) {
        return false;
    }

    @Implementation
    protected static int JUserPreference_msgExpirationInterval(long p, JUserPreference self) {
        return 0;
    }

    @Implementation
    protected static boolean JUserPreference_enterpriseMsgOptionsEnabled(long p, JUserPreference self) {
        return account(p).corporate;
    }

    @Implementation
    protected static void delete_JUserPreference(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static String VecRecipientMdn_doGet(long p, VecRecipientMdn self, int i) {
        return Handles.<List<String>>get(p).get(i);
    }

    @Implementation
    protected static int VecRecipientMdn_doSize(long p, VecRecipientMdn self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecRecipientMdn(long p) {
        Handles.drop(p);
    }
}

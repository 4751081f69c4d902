// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JSessionInfoModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JSessionInfo;
import com.ralvetix.core.JSessionInfoModuleJNI;
import com.ralvetix.core.VecMsgExpirationIntervalsT;
import com.ralvetix.core.VecPinSecurityT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The session of the account signed in here (or registering); before sign-in an empty one. */
@Implements(value = JSessionInfoModuleJNI.class, isInAndroidSdk = false)
public class ShadowJSessionInfoModuleJNI {
    /** Message expiration choices and PIN time-outs the server offers, in minutes. */
    static final List<Integer> EXPIRATION_INTERVALS = Arrays.asList(60, 1440, 10080);
    static final List<Integer> PIN_TIMEOUTS = Arrays.asList(1, 5, 15);

    private static Model.Account account() {
        Model.Account a = Engine.account;
        return a == null ? new Model.Account() : a;
    }

    @Implementation
    protected static String JSessionInfo_getUsername(long p, JSessionInfo self) {
        return account().mdn;
    }

    @Implementation
    protected static String JSessionInfo_getMDN(long p, JSessionInfo self) {
        return account().mdn;
    }

    @Implementation
    protected static String JSessionInfo_getUserEmail(long p, JSessionInfo self) {
        return account().email;
    }

    @Implementation
    protected static String JSessionInfo_getSipIP(long p, JSessionInfo self) {
        return Engine.profile.regDomain;
    }

    @Implementation
    protected static String JSessionInfo_getCharacterSet(long p, JSessionInfo self) {
        return "UTF-8";
    }

    @Implementation
    protected static long JSessionInfo_getUserPreferences(long p, JSessionInfo self) {
        return Handles.put(account());
    }

    @Implementation
    protected static boolean JSessionInfo_isCorporate(long p, JSessionInfo self) {
        return account().corporate;
    }

    @Implementation
    protected static boolean JSessionInfo_isCABEnabled(long p, JSessionInfo self) {
        return account().corporate;
    }

    @Implementation
    protected static boolean JSessionInfo_isFreemium(long p, JSessionInfo self) {
        return Engine.account != null && Engine.account.freemium;
    }

    @Implementation
    protected static boolean JSessionInfo_isSecure(long p, JSessionInfo self) {
        return account().secure;
    }

    /** A secure account may send secure and unsecure messages. */
    @Implementation
    protected static int JSessionInfo_messageSecurity(long p, JSessionInfo self) {
        return account().secure ? JSessionInfo_MessageSecuritySecureUnsecure_get() : JSessionInfo_MessageSecurityNone_get();
    }

    /** Hours of the first and second PIN lockout the server sets. */
    static final int PIN_LOCKOUT_FIRST_HOURS = 1, PIN_LOCKOUT_SECOND_HOURS = 24;

    @Implementation
    protected static int JSessionInfo_pinSecurity(long p, JSessionInfo self) {
        return account().pinRequired ? JSessionInfo.PinSecurity.PinSecuritySecure.swigValue() : JSessionInfo.PinSecurity.PinSecurityUnsecure.swigValue();
    }

    @Implementation
    protected static int JSessionInfo_pinExpiration(long p, JSessionInfo self) {
        return account().pinExpirationDays;
    }

    @Implementation
    protected static int JSessionInfo_pinLockoutFirstDuration(long p, JSessionInfo self) {
        return PIN_LOCKOUT_FIRST_HOURS;
    }

    @Implementation
    protected static int JSessionInfo_pinLockoutSecondDuration(long p, JSessionInfo self) {
        return PIN_LOCKOUT_SECOND_HOURS;
    }

    @Implementation
    protected static long JSessionInfo_pinTimeoutOptions(long p, JSessionInfo self) {
        return Handles.put(new ArrayList<>(PIN_TIMEOUTS));
    }

    @Implementation
    protected static long JSessionInfo_msgExpirationIntervals(long p, JSessionInfo self) {
        return Handles.put(new ArrayList<>(EXPIRATION_INTERVALS));
    }

    @Implementation
    protected static int VecMsgExpirationIntervalsT_doSize(long p, VecMsgExpirationIntervalsT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static int VecMsgExpirationIntervalsT_doGet(long p, VecMsgExpirationIntervalsT self, int i) {
        return Handles.<List<Integer>>get(p).get(i);
    }

    @Implementation
    protected static long new_VecMsgExpirationIntervalsT__SWIG_0() {
        return Handles.put(new ArrayList<Integer>());
    }

    @Implementation
    protected static void delete_VecMsgExpirationIntervalsT(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static int VecPinSecurityT_doSize(long p, VecPinSecurityT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static int VecPinSecurityT_doGet(long p, VecPinSecurityT self, int i) {
        return Handles.<List<Integer>>get(p).get(i);
    }

    @Implementation
    protected static void delete_VecPinSecurityT(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JSessionInfo_bncUnauthorized_get() {
        return 0;
    }

    @Implementation
    protected static int JSessionInfo_bncUser_get() {
        return 1;
    }

    @Implementation
    protected static int JSessionInfo_bncAdmin_get() {
        return 2;
    }

    @Implementation
    protected static int JSessionInfo_bncFullAdmin_get() {
        return 4;
    }

    @Implementation
    protected static int JSessionInfo_bncSecure_get() {
        return 8;
    }

    @Implementation
    protected static int JSessionInfo_bncSuperAdmin_get() {
        return 16;
    }

    @Implementation
    protected static int JSessionInfo_bncWiFi_get() {
        return 32;
    }

    @Implementation
    protected static int JSessionInfo_bncSMARSH_get() {
        return 64;
    }

    @Implementation
    protected static int JSessionInfo_bncFreemium_get() {
        return 128;
    }

    @Implementation
    protected static int JSessionInfo_bncAppAccess_get() {
        return 256;
    }

    @Implementation
    protected static int JSessionInfo_bnc3ppPseudoMDN_get() {
        return 512;
    }

    @Implementation
    protected static int JSessionInfo_PinLockoutActionWipe_get() {
        return 0;
    }

    @Implementation
    protected static int JSessionInfo_PinSecurityUnsecure_get() {
        return 0;
    }

    @Implementation
    protected static int JSessionInfo_PinSecuritySecure_get() {
        return 1;
    }

    @Implementation
    protected static int JSessionInfo_MessageSecurityNone_get() {
        return 0;
    }

    @Implementation
    protected static int JSessionInfo_MessageSecuritySecureOnly_get() {
        return 1;
    }

    @Implementation
    protected static int JSessionInfo_MessageSecuritySecureUnsecure_get() {
        return 2;
    }

    @Implementation
    protected static int JSessionInfo_SessionSecurityUnsecure_get() {
        return 0;
    }

    @Implementation
    protected static int JSessionInfo_SessionSecuritySecure_get() {
        return 1;
    }

    @Implementation
    protected static int JSessionInfo_user3PP_get() {
        return 0;
    }

    @Implementation
    protected static int JSessionInfo_userLDAP_get() {
        return 2;
    }
}

// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JRegistrationInfoModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JRegistrationInfoModuleJNI;
import com.ralvetix.core.JUserInfo;
import com.ralvetix.core.VecListUsersT;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JRegistrationInfoModuleJNI.class, isInAndroidSdk = false)
public class ShadowJRegistrationInfoModuleJNI {

    private static Model.RegInfo info(long p) {
        Model.RegInfo i = Handles.get(p);
        return i == null ? new Model.RegInfo() : i;
    }

    @Implementation
    protected static int JRegistrationInfo_getCode(long p, JRegistrationInfo self) {
        return info(p).code;
    }

    @Implementation
    protected static String JRegistrationInfo_getJsonCode(long p, JRegistrationInfo self) {
        return info(p).jsonCode;
    }

    @Implementation
    protected static String JRegistrationInfo_getJsonDescription(long p, JRegistrationInfo self) {
        return info(p).jsonDescription;
    }

    @Implementation
    protected static String JRegistrationInfo_getUser(long p, JRegistrationInfo self) {
        return info(p).user;
    }

    @Implementation
    protected static String JRegistrationInfo_getPassword(long p, JRegistrationInfo self) {
        return info(p).password;
    }

    @Implementation
    protected static String JRegistrationInfo_getFirstname(long p, JRegistrationInfo self) {
        return info(p).firstname;
    }

    @Implementation
    protected static String JRegistrationInfo_getLastname(long p, JRegistrationInfo self) {
        return info(p).lastname;
    }

    @Implementation
    protected static int JRegistrationInfo_getMediaMaxSize(long p, JRegistrationInfo self) {
        return info(p).mediaMaxSize;
    }

    @Implementation
    protected static int JRegistrationInfo_customData(long p, JRegistrationInfo self) {
        return info(p).customData;
    }

    @Implementation
    protected static String JRegistrationInfo_getSSOLoginFormText(long p, JRegistrationInfo self) {
        return info(p).ssoLoginForm;
    }

    @Implementation
    protected static String JRegistrationInfo_getSSOLogoutFormText(long p, JRegistrationInfo self) {
        return "";
    }

    @Implementation
    protected static long JRegistrationInfo_getListUsers(long p, JRegistrationInfo self) {
        return Handles.put(new java.util.ArrayList<>(info(p).users));
    }

    @Implementation
    protected static void delete_JRegistrationInfo(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static String JUserInfo__mdn_get(long p, JUserInfo self) {
        Model.Recipient r = Handles.get(p);
        return r == null ? "" : r.address;
    }

    @Implementation
    protected static void delete_JUserInfo(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long VecListUsersT_doGet(long p, VecListUsersT self, int i) {
        return Handles.put(((List<?>) Handles.get(p)).get(i));
    }

    @Implementation
    protected static int VecListUsersT_doSize(long p, VecListUsersT self) {
        List<?> l = Handles.get(p);
        return l == null ? 0 : l.size();
    }

    @Implementation
    protected static void delete_VecListUsersT(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JRegistrationInfo_ertUnknown_get() {
        return 0;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonUnknown_get() {
        return 0;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonOK_get() {
        return 200;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonInvalidAccount_get() {
        return 301;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonBadRequest_get() {
        return 400;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonMessagingServiceNotAvailable_get() {
        return 410;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonInvalidRecipients_get() {
        return 425;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonErrorFreemiumMessageToSMSUser_get() {
        return 450;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonError500_get() {
        return 500;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonError501_get() {
        return 501;
    }

    @Implementation
    protected static int JRegistrationInfo_jsonSuccess_get() {
        return 2000;
    }
}

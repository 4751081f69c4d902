// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JMessageEventModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JMessageEventModuleJNI;
import com.ralvetix.core.VecStringsT;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JMessageEventModuleJNI.class, isInAndroidSdk = false)
public class ShadowJMessageEventModuleJNI {

    private static Model.MessageEvent e(long p) {
        Model.MessageEvent e = Handles.get(p);
        return e == null ? new Model.MessageEvent() : e;
    }

    @Implementation
    protected static int JMessageEvent_getType(long p, JMessageEvent self) {
        return e(p).type;
    }

    @Implementation
    protected static int JMessageEvent_getAction(long p, JMessageEvent self) {
        return e(p).action;
    }

    @Implementation
    protected static long JMessageEvent_getErrorCode(long p, JMessageEvent self) {
        return e(p).errorCode;
    }

    @Implementation
    protected static String JMessageEvent_getErrorDescription(long p, JMessageEvent self) {
        return e(p).errorDescription;
    }

    @Implementation
    protected static long JMessageEvent_getMessage(long p, JMessageEvent self) {
        return Handles.put(e(p).message);
    }

    @Implementation
    protected static long JMessageEvent_getConversation(long p, JMessageEvent self) {
        return Handles.put(e(p).conversation);
    }

    @Implementation
    protected static long JMessageEvent_getConversations(long p, JMessageEvent self) {
        return Handles.put(new ArrayList<>(e(p).conversations));
    }

    @Implementation
    protected static long JMessageEvent_getRecipients(long p, JMessageEvent self) {
        return Handles.put(new ArrayList<>(e(p).recipients));
    }

    @Implementation
    protected static long JMessageEvent_getProperties(long p, JMessageEvent self) {
        return e(p).properties;
    }

    @Implementation
    protected static int JMessageEvent_getValue1(long p, JMessageEvent self) {
        return e(p).value1;
    }

    @Implementation
    protected static int JMessageEvent_getValue2(long p, JMessageEvent self) {
        return e(p).value2;
    }

    @Implementation
    protected static int JMessageEvent_getValue3(long p, JMessageEvent self) {
        return e(p).value3;
    }

    @Implementation
    protected static String JMessageEvent_getAttachmentId(long p, JMessageEvent self) {
        return e(p).attachment == null ? "" : e(p).attachment.id;
    }

    @Implementation
    protected static long JMessageEvent_getAttachment(long p, JMessageEvent self) {
        return Handles.put(e(p).attachment);
    }

    @Implementation
    protected static long JMessageEvent_getNonProvisionedUsers(long p, JMessageEvent self) {
        return Handles.put(new ArrayList<>(e(p).nonProvisioned));
    }

    // The server knows no SMS-only, non-secure, other-enterprise or auto-forwarding users.
    @Implementation
    protected static long JMessageEvent_getNonSecureUsers(long p, JMessageEvent self) {
        return Handles.put(new ArrayList<String>());
    }

    @Implementation
    protected static long JMessageEvent_getOtherEnterpriseUsers(long p, JMessageEvent self) {
        return Handles.put(new ArrayList<String>());
    }

    @Implementation
    protected static long JMessageEvent_getSmsUsers(long p, JMessageEvent self) {
        return Handles.put(new ArrayList<String>());
    }

    @Implementation
    protected static long JMessageEvent_getAutoForwardUsers(long p, JMessageEvent self) {
        return Handles.put(new ArrayList<String>());
    }

    @Implementation
    protected static void delete_JMessageEvent(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static String VecStringsT_doGet(long p, VecStringsT self, int i) {
        return Handles.<List<String>>get(p).get(i);
    }

    @Implementation
    protected static int VecStringsT_doSize(long p, VecStringsT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecStringsT(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JMessageEvent_None_get() {
        return 0;
    }

    @Implementation
    protected static int JMessageEvent_Conversations_get() {
        return 1;
    }

    @Implementation
    protected static int JMessageEvent_Messages_get() {
        return 2;
    }

    @Implementation
    protected static int JMessageEvent_SingleConversation_get() {
        return 4;
    }

    @Implementation
    protected static int JMessageEvent_SingleMessage_get() {
        return 8;
    }

    @Implementation
    protected static int JMessageEvent_ActionNone_get() {
        return 0;
    }

    @Implementation
    protected static int JMessageEvent_UnknownType_get() {
        return 0;
    }
}

// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JContactEventModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JContactEventModuleJNI;
import com.ralvetix.core.VecGroupPtrT;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JContactEventModuleJNI.class, isInAndroidSdk = false)
public class ShadowJContactEventModuleJNI {

    private static Model.ContactEvent e(long p) {
        Model.ContactEvent e = Handles.get(p);
        return e == null ? new Model.ContactEvent() : e;
    }

    @Implementation
    protected static int JContactEvent_getType(long p, JContactEvent self) {
        return e(p).type;
    }

    @Implementation
    protected static int JContactEvent_getAction(long p, JContactEvent self) {
        return e(p).action;
    }

    @Implementation
    protected static long JContactEvent_getErrorCode(long p, JContactEvent self) {
        return e(p).errorCode;
    }

    @Implementation
    protected static String JContactEvent_getErrorDescription(long p, JContactEvent self) {
        return e(p).errorDescription;
    }

    @Implementation
    protected static long JContactEvent_getContact(long p, JContactEvent self) {
        return Handles.put(e(p).contact);
    }

    @Implementation
    protected static long JContactEvent_getContacts(long p, JContactEvent self) {
        return Handles.put(new ArrayList<>(e(p).contacts));
    }

    @Implementation
    protected static long JContactEvent_getGroup(long p, JContactEvent self) {
        return Handles.put(e(p).group);
    }

    @Implementation
    protected static long JContactEvent_getProperties(long p, JContactEvent self) {
        return e(p).properties;
    }

    @Implementation
    protected static long JContactEvent_getSyncElementsCount(long p, JContactEvent self) {
        return e(p).syncCount;
    }

    @Implementation
    protected static long JContactEvent_getSyncElementsTotal(long p, JContactEvent self) {
        return e(p).syncTotal;
    }

    @Implementation
    protected static int JContactEvent_getValue1(long p, JContactEvent self) {
        return e(p).value1;
    }

    @Implementation
    protected static void delete_JContactEvent(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long VecGroupPtrT_doGet(long p, VecGroupPtrT self, int i) {
        return Handles.put(Handles.<List<?>>get(p).get(i));
    }

    @Implementation
    protected static int VecGroupPtrT_doSize(long p, VecGroupPtrT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecGroupPtrT(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JContactEvent_None_get() {
        return 0;
    }

    @Implementation
    protected static int JContactEvent_Contacts_get() {
        return 1;
    }

    @Implementation
    protected static int JContactEvent_Groups_get() {
        return 2;
    }

    @Implementation
    protected static int JContactEvent_Presence_get() {
        return 4;
    }

    @Implementation
    protected static int JContactEvent_DeleteContact_get() {
        return 8;
    }

    @Implementation
    protected static int JContactEvent_DeleteGroup_get() {
        return 16;
    }

    @Implementation
    protected static int JContactEvent_CABContacts_get() {
        return 32;
    }

    @Implementation
    protected static int JContactEvent_ActionNone_get() {
        return 0;
    }
}

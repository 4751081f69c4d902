// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JCloudStorageEventModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JCloudStorageEvent;
import com.ralvetix.core.JCloudStorageEventModuleJNI;
import com.ralvetix.core.VecCloudPtrT;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JCloudStorageEventModuleJNI.class, isInAndroidSdk = false)
public class ShadowJCloudStorageEventModuleJNI {

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JCloudStorageEvent_ActionNone_get() {
        return 0;
    }

    private static Model.CloudEvent e(long p) {
        Model.CloudEvent e = Handles.get(p);
        return e == null ? new Model.CloudEvent() : e;
    }

    @Implementation
    protected static void delete_JCloudStorageEvent(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long JCloudStorageEvent_getRefPtr(long p, JCloudStorageEvent self) {
        return Handles.put(e(p));
    }

    @Implementation
    protected static int JCloudStorageEvent_getType(long p, JCloudStorageEvent self) {
        return e(p).type;
    }

    @Implementation
    protected static int JCloudStorageEvent_getAction(long p, JCloudStorageEvent self) {
        return e(p).action;
    }

    @Implementation
    protected static int JCloudStorageEvent_getErrorCode(long p, JCloudStorageEvent self) {
        return e(p).errorCode;
    }

    @Implementation
    protected static String JCloudStorageEvent_getCloudId(long p, JCloudStorageEvent self) {
        return e(p).cloudId;
    }

    @Implementation
    protected static long JCloudStorageEvent_getClouds(long p, JCloudStorageEvent self) {
        return Handles.put(new ArrayList<>(e(p).clouds));
    }

    @Implementation
    protected static long JCloudStorageEvent_getCloudItemsResult(long p, JCloudStorageEvent self) {
        return Handles.put(e(p).result);
    }

    @Implementation
    protected static boolean JCloudStorageEvent_supportsPaging(long p, JCloudStorageEvent self) {
        return e(p).result != null;
    }

    @Implementation
    protected static long JCloudStorageEvent_getOAuthentication(long p, JCloudStorageEvent self) {
        return Handles.put(e(p).oauth);
    }

    @Implementation
    protected static long JCloudStorageEvent_getCloudItem(long p, JCloudStorageEvent self) {
        return Handles.put(e(p).item);
    }

    @Implementation
    protected static String JCloudStorageEvent_getItemShareLink(long p, JCloudStorageEvent self) {
        return e(p).shareLink;
    }

    @Implementation
    protected static String JCloudStorageEvent_getItemId(long p, JCloudStorageEvent self) {
        return e(p).item == null ? "" : e(p).item.id;
    }

    // VecCloudPtrT (a per-handle copy).
    private static List<Model.Cloud> v(long p) {
        List<Model.Cloud> v = Handles.get(p);
        return v == null ? new ArrayList<>() : v;
    }

    @Implementation
    protected static long VecCloudPtrT_doGet(long p, VecCloudPtrT self, int index) {
        return Handles.put(v(p).get(index));
    }

    @Implementation
    protected static int VecCloudPtrT_doSize(long p, VecCloudPtrT self) {
        return v(p).size();
    }

    @Implementation
    protected static boolean VecCloudPtrT_isEmpty(long p, VecCloudPtrT self) {
        return v(p).isEmpty();
    }

    @Implementation
    protected static void delete_VecCloudPtrT(long p) {
        Handles.drop(p);
    }
}

// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JListCloudItemsResultModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JListCloudItemsResult;
import com.ralvetix.core.JListCloudItemsResultModuleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A folder listing made by createListCloudItemsResult; fetchNext asks the server for its next page. */
@Implements(value = JListCloudItemsResultModuleJNI.class, isInAndroidSdk = false)
public class ShadowJListCloudItemsResultModuleJNI {

    private static Model.CloudResult r(long p) {
        Model.CloudResult r = Handles.get(p);
        return r == null ? new Model.CloudResult() : r;
    }

    @Implementation
    protected static void delete_JListCloudItemsResult(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static String JListCloudItemsResult_getResultId(long p, JListCloudItemsResult self) {
        return r(p).id;
    }

    @Implementation
    protected static String JListCloudItemsResult_getCloudId(long p, JListCloudItemsResult self) {
        Model.Cloud reg = Server.registration(Engine.account, r(p).accountId);
        return reg == null ? "" : reg.id;
    }

    @Implementation
    protected static String JListCloudItemsResult_getFolderId(long p, JListCloudItemsResult self) {
        return r(p).folderId;
    }

    @Implementation
    protected static String JListCloudItemsResult_getSearchText(long p, JListCloudItemsResult self) {
        return r(p).search;
    }

    @Implementation
    protected static boolean JListCloudItemsResult_supportsPaging(long p, JListCloudItemsResult self) {
        return true;
    }

    @Implementation
    protected static boolean JListCloudItemsResult_hasToLoadNext(long p, JListCloudItemsResult self) {
        Model.CloudResult r = r(p);
        synchronized (Server.class) {
            return r.total < 0 || r.items.size() < r.total;
        }
    }

    @Implementation
    protected static int JListCloudItemsResult_fetchNext(long p, JListCloudItemsResult self) {
        return ShadowJCloudStorageManagerModuleJNI.fetchNext(r(p));
    }

    @Implementation
    protected static int JListCloudItemsResult_itemsCount(long p, JListCloudItemsResult self) {
        synchronized (Server.class) {
            return r(p).items.size();
        }
    }

    @Implementation
    protected static long JListCloudItemsResult_getItemAtRow(long p, JListCloudItemsResult self, int row) {
        synchronized (Server.class) {
            Model.CloudResult r = r(p);
            return Handles.at(r.items, row);
        }
    }
}

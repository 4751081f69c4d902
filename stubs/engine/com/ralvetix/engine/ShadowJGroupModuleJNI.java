// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JGroupModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JGroupModuleJNI;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Serves the group natives from Model.Group records kept in Handles: a new group is stored there
 * and its handle returned, getters read the record behind a handle and fall back to a fresh empty
 * group when none is found, and indexed member reads and member edits lock on Server.class.
 */
@Implements(value = JGroupModuleJNI.class, isInAndroidSdk = false)
public class ShadowJGroupModuleJNI {

    private static Model.Group g(long p) {
        Model.Group g = Handles.get(p);
        return g == null ? new Model.Group() : g;
    }

    @Implementation
    protected static String JGroup_getName(long p, JGroup self) {
        return g(p).name;
    }

    @Implementation
    protected static String JGroup_getListId(long p, JGroup self) {
        return g(p).listId;
    }

    @Implementation
    protected static String JGroup_getSharedId(long p, JGroup self) {
        return g(p).sharedId;
    }

    @Implementation
    protected static String JGroup_getDescription(long p, JGroup self) {
        return g(p).description;
    }

    @Implementation
    protected static int JGroup_getPrivacy(long p, JGroup self) {
        return g(p).privacy;
    }

    @Implementation
    protected static long JGroup_getContactsCount(long p, JGroup self) {
        return g(p).members.size();
    }

    @Implementation
    protected static long JGroup_getContactAtIndex(long p, JGroup self, long i) {
        List<Model.Contact> l = g(p).members;
        synchronized (Server.class) {
            return Handles.at(l, i);
        }
    }

    @Implementation
    protected static void JGroup_addContact(long p, JGroup self, long contact, JContact contactObject) {
        Model.Contact c = Handles.get(contact);
        synchronized (Server.class) {
            if (c != null && !g(p).members.contains(c)) {
                g(p).members.add(c);
            }
        }
    }

    @Implementation
    protected static void JGroup_removeContact(long p, JGroup self, long contact, JContact contactObject) {
        Model.Contact c = Handles.get(contact);
        synchronized (Server.class) {
            g(p).members.remove(c);
        }
    }

    @Implementation
    protected static void JGroup_removeAllContacts(long p, JGroup self) {
        synchronized (Server.class) {
            g(p).members.clear();
        }
    }

    /** Called as (listId, privacy, name, sharedId, description, secure). */
    @Implementation
    protected static long JGroup_newGroup(String listId, int privacy, String name, String sharedId, String description, boolean secure) {
        Model.Group g = new Model.Group();
        g.listId = Engine.str(listId);
        g.privacy = privacy;
        g.name = Engine.str(name);
        g.sharedId = Engine.str(sharedId);
        g.description = Engine.str(description);
        g.secure = secure;
        return Handles.put(g);
    }

    @Implementation
    protected static void delete_JGroup(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int JGroup_PrivacyPrivate_get() {
        return 0;
    }

    @Implementation
    protected static int JGroup_StatusActive_get() {
        return 0;
    }

    @Implementation
    protected static int JGroup_StatusUnknown_get() {
        return 3;
    }
}

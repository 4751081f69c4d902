// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JRecipientModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JRecipient;
import com.ralvetix.core.JRecipientModuleJNI;
import com.ralvetix.core.VecRecipientPtrT;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JRecipientModuleJNI.class, isInAndroidSdk = false)
public class ShadowJRecipientModuleJNI {

    private static Model.Recipient r(long p) {
        Model.Recipient r = Handles.get(p);
        return r == null ? new Model.Recipient() : r;
    }

    @Implementation
    protected static String JRecipient_getId(long p, JRecipient self) {
        return r(p).id;
    }

    @Implementation
    protected static String JRecipient_getAddress(long p, JRecipient self) {
        return r(p).address;
    }

    @Implementation
    protected static String JRecipient_getDisplayName(long p, JRecipient self) {
        return r(p).displayName;
    }

    @Implementation
    protected static boolean JRecipient_isIndividual(long p, JRecipient self) {
        return r(p).individual;
    }

    @Implementation
    protected static boolean JRecipient_isCorporate(long p, JRecipient self) {
        return r(p).corporate;
    }

    @Implementation
    protected static long JRecipient_newIndividualRecipient__SWIG_0(long contact, JContact contactObject) {
        Model.Contact c = Handles.get(contact);
        if (c == null) {
            return 0;
        }
        Model.Recipient r = new Model.Recipient();
        r.id = c.id;
        r.address = c.mobile.isEmpty() ? c.email : c.mobile;
        r.displayName = c.name();
        r.corporate = c.corporate;
        return Handles.put(r);
    }

    @Implementation
    protected static long JRecipient_newIndividualRecipient__SWIG_1(String address, String displayName, String imageCache) {
        Model.Recipient r = new Model.Recipient();
        r.id = Engine.str(address);
        r.address = Engine.str(address);
        r.displayName = Engine.str(displayName);
        return Handles.put(r);
    }

    @Implementation
    protected static long JRecipient_newGroupRecipient__SWIG_0(long group, JGroup groupObject) {
        Model.Group g = Handles.get(group);
        if (g == null) {
            return 0;
        }
        Model.Recipient r = new Model.Recipient();
        r.individual = false;
        r.id = g.listId;
        r.address = g.sharedId;
        r.displayName = g.name;
        r.count = g.members.size();
        return Handles.put(r);
    }

    @Implementation
    protected static long JRecipient_newGroupRecipient__SWIG_1(String id, String adminUri, String displayName, long count) {
        Model.Recipient r = new Model.Recipient();
        r.individual = false;
        r.id = Engine.str(id);
        r.address = Engine.str(adminUri);
        r.displayName = Engine.str(displayName);
        r.count = count;
        return Handles.put(r);
    }

    @Implementation
    protected static void delete_JRecipient(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long new_VecRecipientPtrT__SWIG_0() {
        return Handles.put(new ArrayList<Model.Recipient>());
    }

    @Implementation
    protected static void VecRecipientPtrT_doAdd__SWIG_0(long p, VecRecipientPtrT self, long recipient, JRecipient recipientObject) {
        Model.Recipient r = Handles.get(recipient);
        Handles.<List<Model.Recipient>>get(p).add(r);
    }

    @Implementation
    protected static void VecRecipientPtrT_clear(long p, VecRecipientPtrT self) {
        Handles.<List<?>>get(p).clear();
    }

    @Implementation
    protected static long VecRecipientPtrT_doGet(long p, VecRecipientPtrT self, int i) {
        return Handles.put(Handles.<List<?>>get(p).get(i));
    }

    @Implementation
    protected static int VecRecipientPtrT_doSize(long p, VecRecipientPtrT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecRecipientPtrT(long p) {
        Handles.drop(p);
    }
}

// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JContactModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.ContactPresence;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactModuleJNI;
import com.ralvetix.core.VecContactPtrT;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JContactModuleJNI.class, isInAndroidSdk = false)
public class ShadowJContactModuleJNI {

    private static Model.Contact c(long p) {
        Model.Contact c = Handles.get(p);
        return c == null ? new Model.Contact() : c;
    }

    @Implementation
    protected static String JContact_getContactId(long p, JContact self) {
        return c(p).id;
    }

    @Implementation
    protected static String JContact_getFirstName(long p, JContact self) {
        return c(p).first;
    }

    @Implementation
    protected static String JContact_getLastName(long p, JContact self) {
        return c(p).last;
    }

    @Implementation
    protected static String JContact_getDisplayName(long p, JContact self) {
        return c(p).name();
    }

    /** What token fields and lists print for a contact: its display name. */
    @Implementation
    protected static String JContact_toString(long p, JContact self) {
        return c(p).name();
    }

    @Implementation
    protected static String JContact_getAlias(long p, JContact self) {
        return c(p).alias;
    }

    @Implementation
    protected static String JContact_getCompany(long p, JContact self) {
        return c(p).company;
    }

    @Implementation
    protected static String JContact_getMobile(long p, JContact self) {
        return c(p).mobile;
    }

    @Implementation
    protected static String JContact_getEmail(long p, JContact self) {
        return c(p).email;
    }

    @Implementation
    protected static String JContact_getAddress(long p, JContact self) {
        return c(p).address;
    }

    @Implementation
    protected static String JContact_getNotes(long p, JContact self) {
        return c(p).notes;
    }

    @Implementation
    protected static String JContact_getRingtone(long p, JContact self) {
        return c(p).ringtone;
    }

    @Implementation
    protected static void JContact_setRingtone(long p, JContact self, String ringtone) {
        c(p).ringtone = Engine.str(ringtone);
    }

    @Implementation
    protected static boolean JContact_getVibration(long p, JContact self) {
        return c(p).vibration;
    }

    @Implementation
    protected static void JContact_setVibration(long p, JContact self, boolean vibration) {
        c(p).vibration = vibration;
    }

    @Implementation
    protected static int JContact_getStatus(long p, JContact self) {
        return c(p).status;
    }

    /** The status text the contact's account last published. */
    @Implementation
    protected static String JContact_getCustomStatusText(long p, JContact self) {
        Model.Account o = Server.find(c(p).mobile);
        return o == null ? "" : o.customMessage;
    }

    @Implementation
    protected static boolean JContact_isCorporate(long p, JContact self) {
        return c(p).corporate;
    }

    /** Called as (mobile, first, last, contactId, email, company, address, notes, alias, displayName, secure, corporate). */
    @Implementation
    protected static long JContact_newContact(String mobile, String first, String last, String contactId, String email, String company,
            String address, String notes, String alias, String displayName, boolean secure, boolean corporate) {
        Model.Contact c = new Model.Contact();
        c.mobile = Engine.str(mobile);
        c.first = Engine.str(first);
        c.last = Engine.str(last);
        c.id = Engine.str(contactId);
        c.email = Engine.str(email);
        c.company = Engine.str(company);
        c.address = Engine.str(address);
        c.notes = Engine.str(notes);
        c.alias = Engine.str(alias);
        c.displayName = Engine.str(displayName);
        c.secure = secure;
        c.corporate = corporate;
        return Handles.put(c);
    }

    @Implementation
    protected static String JContact_PresenceStatusToString(int status) {
        return Engine.presenceName(status);
    }

    @Implementation
    protected static int JContact_StringToPresenceStatus(String text) {
        return Engine.presenceValue(text);
    }

    @Implementation
    protected static void delete_JContact(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static int ContactPresence__presence_get(long p, ContactPresence self) {
        Model.Presence pr = Handles.get(p);
        return pr == null ? com.ralvetix.core.PresenceStatus.PresenceStatusOffline.swigValue() : pr.presence;
    }

    @Implementation
    protected static String ContactPresence__statusText_get(long p, ContactPresence self) {
        Model.Presence pr = Handles.get(p);
        return pr == null ? "" : pr.statusText;
    }

    @Implementation
    protected static void delete_ContactPresence(long p) {
        Handles.drop(p);
    }

    @Implementation
    protected static long new_VecContactPtrT__SWIG_0() {
        return Handles.put(new ArrayList<Model.Contact>());
    }

    @Implementation
    protected static void VecContactPtrT_doAdd__SWIG_0(long p, VecContactPtrT self, long contact, JContact contactObject) {
        Model.Contact c = Handles.get(contact);
        Handles.<List<Model.Contact>>get(p).add(c);
    }

    @Implementation
    protected static long VecContactPtrT_doGet(long p, VecContactPtrT self, int i) {
        return Handles.put(Handles.<List<?>>get(p).get(i));
    }

    @Implementation
    protected static int VecContactPtrT_doSize(long p, VecContactPtrT self) {
        return Handles.<List<?>>get(p).size();
    }

    @Implementation
    protected static void delete_VecContactPtrT(long p) {
        Handles.drop(p);
    }

    // Constants (*_get): distinct where the app tells them apart.
    @Implementation
    protected static int PresenceStatusOffline_get() {
        return -1;
    }

    /** 0: PreferencesFragment uses swigValue() as the radio index (Available 0, Away 1 ... BRB 4). */
    @Implementation
    protected static int PresenceStatusAvailable_get() {
        return 0;
    }

    @Implementation
    protected static int RoutingStatusNone_get() {
        return 0;
    }

    @Implementation
    protected static int RoutingStatusAuto_get() {
        return 1;
    }

    @Implementation
    protected static int RoutingStatusDivert_get() {
        return 2;
    }

    @Implementation
    protected static int StatusActive_get() {
        return 0;
    }

    @Implementation
    protected static int StatusUnknown_get() {
        return 3;
    }
}

// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JContactsManagerModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JContactsManagerModuleJNI;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.VecContactPtrT;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Contacts and groups the server keeps for the account signed in here; CAB = the other corporate accounts. */
@Implements(value = JContactsManagerModuleJNI.class, isInAndroidSdk = false)
public class ShadowJContactsManagerModuleJNI {
    /** Reason the server gives when a contact with that mobile is already there. */
    static final int ALREADY_EXISTS = 410;
    static final int NOT_FOUND = 404;
    /** The properties bit the app reads as "contact removed" (MainActivity.onContactEvent). */
    static final long REMOVED = 4L;

    private static Model.Account me() {
        return Engine.loggedIn ? Engine.account : null;
    }

    private static List<Model.Contact> contacts() {
        Model.Account a = me();
        synchronized (Server.class) {
            return a == null ? new ArrayList<>() : new ArrayList<>(a.contacts);
        }
    }

    private static List<Model.Group> groups() {
        Model.Account a = me();
        synchronized (Server.class) {
            return a == null ? new ArrayList<>() : new ArrayList<>(a.groups);
        }
    }

    /** The corporate directory as this user sees it. */
    private static List<Model.Contact> cab() {
        Model.Account a = me();
        List<Model.Contact> list = new ArrayList<>();
        if (a != null && a.corporate) {
            synchronized (Server.class) {
                for (Model.Account o : Server.ACCOUNTS.values()) {
                    if (o != a && o.corporate) {
                        list.add(contactOf(o));
                    }
                }
            }
        }
        return list;
    }

    static Model.Contact contactOf(Model.Account o) {
        Model.Contact c = new Model.Contact();
        c.id = o.mdn;
        c.mobile = o.mdn;
        c.first = o.firstName;
        c.last = o.lastName;
        c.email = o.email;
        c.corporate = o.corporate;
        return c;
    }

    static Model.Contact byMobile(List<Model.Contact> list, String mobile) {
        for (Model.Contact c : list) {
            if (c.mobile.equals(Engine.str(mobile).trim())) {
                return c;
            }
        }
        return null;
    }

    /** The stored contact with that mobile, else one made for the number (named after its account, if any). */
    static Model.Contact contactFor(String mobile) {
        Model.Contact c = byMobile(contacts(), mobile);
        if (c != null) {
            return c;
        }
        // not in the address book: the corporate directory's entry, else just the number
        c = byMobile(cab(), mobile);
        if (c != null) {
            return c;
        }
        c = new Model.Contact();
        c.mobile = Engine.str(mobile);
        return c;
    }

    private static void copy(Model.Contact from, Model.Contact to) {
        to.mobile = from.mobile;
        to.first = from.first;
        to.last = from.last;
        to.email = from.email;
        to.company = from.company;
        to.address = from.address;
        to.notes = from.notes;
        to.displayName = from.displayName;
        to.alias = from.alias;
        to.secure = from.secure;
        to.corporate = from.corporate;
    }

    @Implementation
    protected static long JContactsManager_getMe(long p, JContactsManager self) {
        Model.Account a = me();
        return a == null ? 0 : Handles.put(contactOf(a));
    }

    @Implementation
    protected static long JContactsManager_getContactsCount(long p, JContactsManager self) {
        return contacts().size();
    }

    @Implementation
    protected static long JContactsManager_getContactAtIndex(long p, JContactsManager self, long i) {
        return Handles.at(contacts(), i);
    }

    @Implementation
    protected static long JContactsManager_getGroupsCount(long p, JContactsManager self) {
        return groups().size();
    }

    @Implementation
    protected static long JContactsManager_getGroupAtIndex(long p, JContactsManager self, long i) {
        return Handles.at(groups(), i);
    }

    @Implementation
    protected static long JContactsManager_getCABContactsCount(long p, JContactsManager self) {
        return cab().size();
    }

    @Implementation
    protected static long JContactsManager_getCABContactAtIndex(long p, JContactsManager self, long i) {
        return Handles.at(cab(), i);
    }

    @Implementation
    protected static long JContactsManager_findContactWithId(long p, JContactsManager self, String id) {
        for (Model.Contact c : contacts()) {
            if (c.id.equals(id)) {
                return Handles.put(c);
            }
        }
        return 0;
    }

    @Implementation
    protected static long JContactsManager_findContactWithMobile(long p, JContactsManager self, String mobile) {
        return Handles.put(byMobile(contacts(), mobile));
    }

    @Implementation
    protected static long JContactsManager_findContactWithEmail(long p, JContactsManager self, String email) {
        for (Model.Contact c : contacts()) {
            if (!c.email.isEmpty() && c.email.equalsIgnoreCase(email)) {
                return Handles.put(c);
            }
        }
        return 0;
    }

    @Implementation
    protected static long JContactsManager_findCABContactWithMobile(long p, JContactsManager self, String mobile) {
        return Handles.put(byMobile(cab(), mobile));
    }

    @Implementation
    protected static long JContactsManager_cabContactForMobileNumber(long p, JContactsManager self, String mobile) {
        return Handles.put(byMobile(cab(), mobile));
    }

    @Implementation
    protected static boolean JContactsManager_isContactsWithMobileExist(long p, JContactsManager self, String mobile) {
        return byMobile(contacts(), mobile) != null;
    }

    @Implementation
    protected static boolean JContactsManager_isCABContactsWithMobileExist(long p, JContactsManager self, String mobile) {
        return byMobile(cab(), mobile) != null;
    }

    /** The stored contact with that mobile, else one made for the number (named as the corporate directory names it, if it does). */
    @Implementation
    protected static long JContactsManager_makeContactForNumber(long p, JContactsManager self, String number) {
        return Handles.put(contactFor(number));
    }

    @Implementation
    protected static long JContactsManager_findGroupWithId(long p, JContactsManager self, String id) {
        for (Model.Group g : groups()) {
            if (g.listId.equals(id) || g.sharedId.equals(id)) {
                return Handles.put(g);
            }
        }
        return 0;
    }

    /** The groups whose name holds the text, ignoring case, in the server's order. */
    @Implementation
    protected static long JContactsManager_searchGroups(long p, JContactsManager self, String text) {
        List<Model.Group> found = new ArrayList<>();
        for (Model.Group g : groups()) {
            if (g.name.toLowerCase().contains(Engine.str(text).toLowerCase())) {
                found.add(g);
            }
        }
        return Handles.put(found);
    }

    @Implementation
    protected static long JContactsManager_getGroupContactsCount(long p, JContactsManager self, long group, JGroup groupObject) {
        Model.Group g = Handles.get(group);
        return g == null ? 0 : g.members.size();
    }

    @Implementation
    protected static int JContactsManager_loadGroupContacts(long p, JContactsManager self, long group, JGroup groupObject) {
        return Handles.get(group) == null ? (int) Engine.failure(NOT_FOUND) : 0;
    }

    /** Presence of a provisioned user, from what that user last published; null (unknown) for anyone else. */
    @Implementation
    protected static long JContactsManager_getContactPresenceByMobile(long p, JContactsManager self, String mobile) {
        Model.Account o = Server.find(mobile);
        if (o == null || me() == null) {
            return 0;
        }
        Model.Presence pr = new Model.Presence();
        pr.presence = Engine.presenceValue(o.status);
        pr.statusText = o.customMessage;
        return Handles.put(pr);
    }

    @Implementation
    protected static int JContactsManager_getLastUABSyncStartTime(long p, JContactsManager self) {
        Model.Account a = me();
        return a == null ? 0 : a.lastUabSync;
    }

    @Implementation
    protected static int JContactsManager_sendReqAddContact(long p, JContactsManager self, long contact, JContact contactObject) {
        Model.Contact src = Handles.get(contact);
        Model.Account a = me();
        if (src == null || a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        Model.Contact c = new Model.Contact();
        copy(src, c);
        Engine.later(() -> {
            boolean exists;
            synchronized (Server.class) {
                exists = !c.mobile.isEmpty() && byMobile(a.contacts, c.mobile) != null;
                if (!exists) {
                    Model.Account o = Server.find(c.mobile);
                    c.id = Server.nextId("contact-");
                    c.corporate = o != null && o.corporate;
                    a.contacts.add(c);
                }
            }
            if (exists) {
                Engine.fire(event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionAddContact, Engine.failure(ALREADY_EXISTS), c, null, 0));
            } else {
                Engine.fire(event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionAddContact, 0, c, null, 0));
                Engine.fire(event(JContactEvent.Type.PropertiesChanged, JContactEvent.Action.ActionAddContact, 0, c, null,
                        JContactEvent.Properties.Contacts.swigValue()));
            }
        });
        return 0;
    }

    @Implementation
    protected static int JContactsManager_sendReqUpdateContact(long p, JContactsManager self, long contact, JContact contactObject) {
        Model.Contact src = Handles.get(contact);
        Model.Account a = me();
        if (src == null || a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        Model.Contact changes = new Model.Contact();
        copy(src, changes);
        String id = src.id;
        Engine.later(() -> {
            Model.Contact c = null;
            synchronized (Server.class) {
                for (Model.Contact k : a.contacts) {
                    if (k.id.equals(id)) {
                        c = k;
                        copy(changes, k);
                    }
                }
            }
            Engine.fire(event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionUpdateContact,
                    c == null ? Engine.failure(NOT_FOUND) : 0, c == null ? changes : c, null, 0));
            if (c != null) {
                Engine.fire(event(JContactEvent.Type.PropertiesChanged, JContactEvent.Action.ActionUpdateContact, 0, c, null,
                        JContactEvent.Properties.Contacts.swigValue()));
            }
        });
        return 0;
    }

    @Implementation
    protected static int JContactsManager_sendReqDeleteMultipleContacts(long p, JContactsManager self, long contacts, VecContactPtrT contactsObject) {
        List<Model.Contact> gone = new ArrayList<>(Handles.<List<Model.Contact>>get(contacts));
        Model.Account a = me();
        if (a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        Engine.later(() -> {
            synchronized (Server.class) {
                for (Model.Contact c : gone) {
                    a.contacts.removeIf(k -> k.id.equals(c.id));
                    for (Model.Group g : a.groups) {
                        g.members.removeIf(k -> k.id.equals(c.id));
                    }
                }
            }
            Model.ContactEvent done = event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionDeleteMultipleContacts, 0, null, null, 0);
            done.contacts.addAll(gone);
            Engine.fire(done);
            for (Model.Contact c : gone) {
                Engine.fire(event(JContactEvent.Type.PropertiesChanged, JContactEvent.Action.ActionDeleteContact, 0, c, null, REMOVED));
            }
        });
        return 0;
    }

    /** Creates the group when the server has none with its list id, else renames it. */
    @Implementation
    protected static int JContactsManager_sendReqUpdateGroup(long p, JContactsManager self, long group, JGroup groupObject) {
        Model.Group src = Handles.get(group);
        Model.Account a = me();
        if (src == null || a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        String listId = src.listId, name = src.name, description = src.description;
        List<Model.Contact> members = new ArrayList<>(src.members);
        Engine.later(() -> {
            Model.Group g = null;
            synchronized (Server.class) {
                for (Model.Group k : a.groups) {
                    if (!listId.isEmpty() && k.listId.equals(listId)) {
                        g = k;
                    }
                }
                if (g == null) {
                    g = new Model.Group();
                    g.listId = Server.nextId("group-");
                    g.sharedId = g.listId;
                    g.privacy = src.privacy;
                    g.secure = src.secure;
                    g.members.addAll(members);
                    a.groups.add(g);
                    src.listId = g.listId;
                    src.sharedId = g.sharedId;
                    Engine.later(fireGroup(JContactEvent.Action.ActionCreateGroup, g));
                } else {
                    Engine.later(fireGroup(JContactEvent.Action.ActionUpdateGroup, g));
                }
                g.name = name;
                g.description = description;
            }
        });
        return 0;
    }

    /** A group made on the device (no list id yet) with its members: created as above (ActionCreateGroup). */
    @Implementation
    protected static int JContactsManager_sendReqCreateGroup(long p, JContactsManager self, long group, JGroup groupObject) {
        return JContactsManager_sendReqUpdateGroup(p, self, group, groupObject);
    }

    @Implementation
    protected static int JContactsManager_sendReqDeleteGroup(long p, JContactsManager self, long group, JGroup groupObject) {
        Model.Group g = Handles.get(group);
        Model.Account a = me();
        if (g == null || a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        Engine.later(() -> {
            boolean removed;
            synchronized (Server.class) {
                removed = a.groups.removeIf(k -> k.listId.equals(g.listId));
            }
            Engine.fire(event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionDeleteGroup,
                    removed ? 0 : Engine.failure(NOT_FOUND), null, g, 0));
            if (removed) {
                Engine.fire(event(JContactEvent.Type.PropertiesChanged, JContactEvent.Action.ActionDeleteGroup, 0, null, g,
                        JContactEvent.Properties.Groups.swigValue()));
            }
        });
        return 0;
    }

    @Implementation
    protected static int JContactsManager_sendReqAddContactToGroupMultiple(long p, JContactsManager self, long contacts, VecContactPtrT contactsObject, long group, JGroup groupObject) {
        return changeMembers(Handles.get(contacts), Handles.get(group), true);
    }

    @Implementation
    protected static int JContactsManager_sendReqDeleteContactsFromGroup(long p, JContactsManager self, long contacts, VecContactPtrT contactsObject, long group, JGroup groupObject) {
        return changeMembers(Handles.get(contacts), Handles.get(group), false);
    }

    private static int changeMembers(List<Model.Contact> list, Model.Group g, boolean add) {
        Model.Account a = me();
        if (list == null || g == null || a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        List<Model.Contact> changed = new ArrayList<>(list);
        Engine.later(() -> {
            synchronized (Server.class) {
                for (Model.Contact c : changed) {
                    g.members.removeIf(k -> k.id.equals(c.id) && !k.id.isEmpty() || k == c);
                    if (add) {
                        g.members.add(c);
                    }
                }
            }
            Model.ContactEvent e = event(JContactEvent.Type.ActionCompletion,
                    add ? JContactEvent.Action.ActionAddContactToGroupMultiple : JContactEvent.Action.ActionDeleteContactFromGroup, 0, null, g, 0);
            e.contacts.addAll(changed);
            Engine.fire(e);
            Engine.fire(event(JContactEvent.Type.PropertiesChanged, JContactEvent.Action.ActionUpdateGroup, 0, null, g,
                    JContactEvent.Properties.Groups.swigValue()));
        });
        return 0;
    }

    @Implementation
    protected static int JContactsManager_sendReqListGroupMembers(long p, JContactsManager self, long group, JGroup groupObject) {
        Model.Group g = Handles.get(group);
        if (g == null || me() == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        Engine.later(() -> {
            Model.ContactEvent e = event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionListGroupMembers, 0, null, g, 0);
            synchronized (Server.class) {
                e.contacts.addAll(g.members);
            }
            Engine.fire(e);
        });
        return 0;
    }

    // Phone address book upload: start, one add per phone contact, finish.
    /** Called as (incremental). */
    @Implementation
    protected static int JContactsManager_startAddingContactToUAB(long p, JContactsManager self, boolean incremental) {
        Model.Account a = me();
        if (a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        synchronized (Server.class) {
            a.uabBatch.clear();
            a.lastUabSync = Server.now();
        }
        return 0;
    }

    /** Called as (phone, given name, family name, phone contact id, e-mail, organization, postal address, note, nickname); phone "" for an e-mail entry. */
    @Implementation
    protected static int JContactsManager_addContactToUAB(long p, JContactsManager self, String mobile, String first, String last, String phoneContactId, String email,
            String organization, String address, String note, String nick) {
        Model.Account a = me();
        if (a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        Model.Contact c = new Model.Contact();
        c.first = Engine.str(first);
        c.last = Engine.str(last);
        c.alias = Engine.str(nick);
        c.company = Engine.str(organization);
        c.address = Engine.str(address);
        c.notes = Engine.str(note);
        c.mobile = Engine.str(mobile);
        c.email = Engine.str(email);
        synchronized (Server.class) {
            a.uabBatch.add(c);
        }
        return 0;
    }

    /** Called as (nothing added or aborted, incremental). */
    @Implementation
    protected static int JContactsManager_finishAddingContactToUAB(long p, JContactsManager self, boolean empty, boolean incremental) {
        Model.Account a = me();
        if (a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        List<Model.Contact> batch;
        synchronized (Server.class) {
            batch = new ArrayList<>(a.uabBatch);
            a.uabBatch.clear();
        }
        if (empty) {
            return 0;
        }
        Engine.later(() -> {
            Engine.fire(event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionSyncContactsBegin, 0, null, null, 0));
            int added = 0;
            synchronized (Server.class) {
                for (Model.Contact c : batch) {
                    if (c.mobile.isEmpty() || byMobile(a.contacts, c.mobile) != null) {
                        continue;
                    }
                    c.id = Server.nextId("contact-");
                    a.contacts.add(c);
                    added++;
                }
            }
            Model.ContactEvent end = event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionSyncContactsEnd, 0, null, null, 0);
            end.syncCount = added;
            end.syncTotal = batch.size();
            Engine.fire(end);
            Engine.fire(event(JContactEvent.Type.PropertiesChanged, JContactEvent.Action.ActionSyncContactsEnd, 0, null, null,
                    JContactEvent.Properties.Contacts.swigValue()));
        });
        return 0;
    }

    private static Runnable fireGroup(JContactEvent.Action action, Model.Group g) {
        return () -> {
            Engine.fire(event(JContactEvent.Type.ActionCompletion, action, 0, null, g, 0));
            Engine.fire(event(JContactEvent.Type.PropertiesChanged, action, 0, null, g, JContactEvent.Properties.Groups.swigValue()));
        };
    }

    static Model.ContactEvent event(JContactEvent.Type type, JContactEvent.Action action, long errorCode, Model.Contact c, Model.Group g, long properties) {
        Model.ContactEvent e = new Model.ContactEvent();
        e.type = type.swigValue();
        e.action = action.swigValue();
        e.errorCode = errorCode;
        e.contact = c;
        e.group = g;
        e.properties = properties;
        return e;
    }

    /** The chosen corporate people join the account's contacts on the server (those already there are left as they are). */
    @Implementation
    protected static int JContactsManager_sendReqAddContactsToBNC(long p, JContactsManager self, long contacts, VecContactPtrT contactsObject) {
        List<Model.Contact> chosen = Handles.get(contacts);
        Model.Account a = me();
        if (chosen == null || a == null) {
            return (int) Engine.failure(NOT_FOUND);
        }
        List<Model.Contact> list = new ArrayList<>(chosen);
        Engine.later(() -> {
            Model.ContactEvent done = event(JContactEvent.Type.ActionCompletion, JContactEvent.Action.ActionAddContactsToBNC, 0, null, null, 0);
            synchronized (Server.class) {
                for (Model.Contact src : list) {
                    if (byMobile(a.contacts, src.mobile) == null) {
                        Model.Contact c = new Model.Contact();
                        copy(src, c);
                        c.id = Server.nextId("contact-");
                        a.contacts.add(c);
                        done.contacts.add(c);
                    }
                }
            }
            Engine.fire(done);
            Engine.fire(event(JContactEvent.Type.PropertiesChanged, JContactEvent.Action.ActionAddContactsToBNC, 0, null, null,
                    JContactEvent.Properties.Contacts.swigValue()));
        });
        return 0;
    }

    /** (image, thumbnail): the server keeps the image as the signed-in account's photo; the answer comes as a transfer event. */
    @Implementation
    protected static int JContactsManager_startUploadAccountImage(long p, JContactsManager self, long image, com.ralvetix.core.JImage imageObject, long thumbnail, com.ralvetix.core.JImage thumbnailObject) {
        Model.Account a = me();
        Model.Image full = Handles.get(image);
        if (a == null || full == null) {
            return (int) Engine.failure(a == null ? 401 : 400);
        }
        Engine.later(() -> {
            synchronized (Server.class) {
                a.photo = full;
            }
            Engine.fire(event(JContactEvent.Type.ActionProgress, JContactEvent.Action.ActionAccountImageUploadCompleted, 0, null, null, 0));
        });
        return 0;
    }

    /** The signed-in account's photo as the engine holds it (null when it has none). */
    @Implementation
    protected static byte[] JContactsManager_loadAccountImage(long p, JContactsManager self) {
        Model.Account a = me();
        synchronized (Server.class) {
            return a == null || a.photo == null ? null : a.photo.bytes.clone();
        }
    }

    /** The server drops the signed-in account's photo (404 when it holds none). */
    @Implementation
    protected static int JContactsManager_sendReqDeleteAccountImage(long p, JContactsManager self) {
        Model.Account a = me();
        if (a == null) {
            return (int) Engine.failure(401);
        }
        Engine.later(() -> {
            boolean had;
            synchronized (Server.class) {
                had = a.photo != null;
                a.photo = null;
            }
            Engine.fire(event(JContactEvent.Type.ActionProgress, JContactEvent.Action.ActionAccountImageDeleteCompleted, had ? 0 : Engine.failure(404), null, null, 0));
        });
        return 0;
    }
}

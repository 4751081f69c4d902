/*
 * A mixed list of contacts and groups whose two lookups match by key rather than by object
 * identity. Groups match by name. Contacts match by mobile number in contains and by contact id in
 * containsMember. Either method falls back to ArrayList.contains (equals-based) when no key
 * matches or the argument is neither type.
 */
package com.ralvetix.ipmessenger.model;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JGroup;

import java.util.ArrayList;

/**
 * List of contacts and groups
 *
 */

public class ContactGroupList extends ArrayList<Object> {
    /**
     * Groups match by name, contacts by mobile number.
     */
    @Override
    public boolean contains(Object object) {
        // Checks only stored JGroup items. equals is called on the stored group's name, so a
        // stored group with a null name throws NullPointerException. An argument with a null name
        // matches nothing here.
        if (object instanceof JGroup) {
            for (int i = 0; i < this.size(); i++) {
                Object item = this.get(i);
                if (item instanceof JGroup) {
                    String groupname1 = ((JGroup) item).getName();
                    String groupname2 = ((JGroup) object).getName();
                    if (groupname1.equals(groupname2)) {
                        return true;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        } else if (object instanceof JContact) {
            // Contacts are keyed by mobile. For example, a stored contact with mobile "555" makes
            // contains true for any other JContact object whose mobile is also "555".
            for (int i = 0; i < this.size(); i++) {
                Object item = this.get(i);
                if (item instanceof JContact) {
                    String mobile1 = ((JContact) item).getMobile();
                    String mobile2 = ((JContact) object).getMobile();
                    if (mobile1.equals(mobile2)) {
                        return true;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }

        // Reached when no key matched, or when the argument is neither a group nor a contact. It
        // then uses plain equals.
        return super.contains(object);
    }
    
    /**
     * Like contains, but contacts match by contact id.
     * @param object
     * @return true if argument is a member
     */
    public boolean containsMember(Object object) {
        // The group branch is identical to the one in contains.
        if (object instanceof JGroup) {
            for (int i = 0; i < this.size(); i++) {
                Object item = this.get(i);
                if (item instanceof JGroup) {
                    String groupname1 = ((JGroup) item).getName();
                    String groupname2 = ((JGroup) object).getName();
                    if (groupname1.equals(groupname2)) {
                        return true;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        } else if (object instanceof JContact) {
            for (int i = 0; i < this.size(); i++) {
                Object item = this.get(i);
                if (item instanceof JContact) {
                    // Unlike contains, contacts compare by contact id here. Two contacts sharing a
                    // mobile but with different ids are therefore not members, and the stored
                    // contact's id must be non-null.
                    String cid1 = ((JContact) item).getContactId();
                    String cid2 = ((JContact) object).getContactId();
                    if (cid1.equals(cid2)) {
                        return true;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }

        // Same equals-based fallback as contains.
        return super.contains(object);
    }

}

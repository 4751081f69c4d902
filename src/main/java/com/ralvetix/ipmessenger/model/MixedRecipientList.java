/*
 * A list holding both JContact and JRecipient entries. Its contains matches across the two types,
 * so a contact's mobile and a recipient's address with the same string count as the same entry.
 * The equals-based ArrayList.contains is used only when no key matches.
 */
package com.ralvetix.ipmessenger.model;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JRecipient;

import java.util.ArrayList;

/**
 * List to store both contacts and recipients Supports validating against mismatch between contacts and recipients containing same mobile number or
 * address
 *
 */

public class MixedRecipientList extends ArrayList<Object> {

    @Override
    public boolean contains(Object object) {
        // A contact argument is matched by its mobile against stored contacts' mobiles and stored
        // recipients' addresses. For example, a stored recipient with address "555" makes contains
        // true for a contact whose mobile is "555".
        if (object instanceof JContact) {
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
                } else if (item instanceof JRecipient) {
                    // equals is called on the stored value, so a stored recipient with a null
                    // address, or a stored contact with a null mobile, throws
                    // NullPointerException.
                    String address1 = ((JRecipient) item).getAddress();
                    String address2 = ((JContact) object).getMobile();
                    if (address1.equals(address2)) {
                        return true;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        } else if (object instanceof JRecipient) {
            // A recipient argument is matched by its address the mirror-image way, against
            // recipient addresses and contact mobiles.
            for (int i = 0; i < this.size(); i++) {
                Object item = this.get(i);
                if (item instanceof JRecipient) {
                    String address1 = ((JRecipient) item).getAddress();
                    String address2 = ((JRecipient) object).getAddress();
                    if (address1.equals(address2)) {
                        return true;
                    } else {
                        continue;
                    }
                } else if (item instanceof JContact) {
                    String number1 = ((JContact) item).getMobile();
                    String number2 = ((JRecipient) object).getAddress();
                    if (number1.equals(number2)) {
                        return true;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }

        // Reached when no key matched or the argument is of another type; it falls back to equals.
        return super.contains(object);
    }

}

/*
 * Told when a contact changes, with a flag set when it was deleted.
 */
package com.ralvetix.ipmessenger.listener;

import com.ralvetix.core.JContact;

public interface ContactChangeListener
{
    void onContactChanged(JContact contact, boolean deleted);
}

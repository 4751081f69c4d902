/*
 * Roster callbacks for contacts added or removed, groups added and incoming message events.
 */
package com.ralvetix.ipmessenger.listener;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JMessageEvent;

public interface RosterListener
{
    void onContactAdded(JContact jcon);

    void onGroupAdded(JGroup jgrp);

    void onContactRemoved(JContact jcon);

    void onMessage(JMessageEvent ev);
}

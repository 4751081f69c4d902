/*
 * Orders contacts by display name without regard to case; it is used while sorting merged sections
 * at each partial flush of the corporate load. compare casts both arguments, so anything but a
 * JContact throws ClassCastException.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Orders contacts by display name, ignoring case.
 */
class AddRemoveContactsCorporateChunkNameComparator implements Comparator
{
    final AddRemoveContactsCorporateLoader task;

    AddRemoveContactsCorporateChunkNameComparator(AddRemoveContactsCorporateLoader task)
    {
        this.task = task;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareByDisplayName((JContact)o1, (JContact)o2);
    }

    public int compareByDisplayName(JContact c1, JContact c2)
    {
        // Equal names in different case give 0, so a stable sort keeps their order of arrival.
        return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
    }
}

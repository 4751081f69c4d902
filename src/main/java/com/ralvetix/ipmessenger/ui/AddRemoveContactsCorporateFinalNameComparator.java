/*
 * Sorts whole sections by display name without regard to case at the end of the corporate load. As
 * a raw Comparator it casts both arguments, so anything other than JContact throws
 * ClassCastException.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Orders contacts by display name, ignoring case.
 */
class AddRemoveContactsCorporateFinalNameComparator implements Comparator
{
    final AddRemoveContactsCorporateLoader task;

    AddRemoveContactsCorporateFinalNameComparator(AddRemoveContactsCorporateLoader task)
    {
        this.task = task;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareByDisplayName((JContact)obj, (JContact)obj1);
    }

    public int compareByDisplayName(JContact c1, JContact c2)
    {
        // Equal names in different case give 0, so a stable sort keeps their existing order.
        return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
    }
}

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
    public int compare(Object arg1, Object arg0)
    {
        return compareByDisplayName((JContact)arg1, (JContact)arg0);
    }

    public int compareByDisplayName(JContact c1, JContact c2)
    {
        return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
    }
}

/*
 * Case-insensitive display-name ordering for the CAB buckets that ContactAndGroupsQuickLoader
 * builds from its first 50 corporate contacts.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Orders CAB contacts in a letter group by display name, ignoring case, for the quick pass.
 */
class ContactAndGroupsQuickCorporateNameComparator implements Comparator
{
	final ContactAndGroupsQuickLoader task;

	ContactAndGroupsQuickCorporateNameComparator(ContactAndGroupsQuickLoader task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// The raw Comparator casts each argument, so only JContact elements can be sorted with it.
		return compareContactsByName((JContact) object1, (JContact) object2);
	}

	/**
	 * A null display name throws here; the loader only adds contacts with a non-empty name.
	 */
	public int compareContactsByName(JContact c1, JContact c2)
	{
		return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
	}
}

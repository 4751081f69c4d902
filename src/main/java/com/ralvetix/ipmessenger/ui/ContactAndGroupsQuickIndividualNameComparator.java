/*
 * Case-insensitive display-name ordering for the individual-contact buckets that
 * ContactAndGroupsQuickLoader fills from the first 50 contacts.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Orders individual contacts in a letter group by display name, ignoring case, for the quick pass.
 */
class ContactAndGroupsQuickIndividualNameComparator implements Comparator
{
	final ContactAndGroupsQuickLoader task;

	ContactAndGroupsQuickIndividualNameComparator(ContactAndGroupsQuickLoader task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Both raw arguments are cast, so a list with elements that are not JContact throws
		// ClassCastException.
		return compareContactsByName((JContact) object1, (JContact) object2);
	}

	/**
	 * Same case-insensitive display-name order as the CAB comparator.
	 */
	public int compareContactsByName(JContact c1, JContact c2)
	{
		return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
	}
}

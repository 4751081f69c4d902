/*
 * Sorts CAB contacts by display name, ignoring case, for ContactAndGroupsCorporateLoader's
 * periodic chunk merges; compare only casts its arguments and delegates to the typed method.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Orders CAB contacts by display name, ignoring case, when chunks are merged during a full load.
 */
class ContactAndGroupsCorporateChunkNameComparator implements Comparator
{
	final ContactAndGroupsCorporateLoader task;

	ContactAndGroupsCorporateChunkNameComparator(ContactAndGroupsCorporateLoader task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Because the Comparator type is raw, any element that is not a JContact fails here with a
		// ClassCastException.
		return compareContactsByName((JContact) object1, (JContact) object2);
	}

	/**
	 * Both names must be non-null; the loader checks this before adding a contact.
	 */
	public int compareContactsByName(JContact c1, JContact c2)
	{
		return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
	}
}

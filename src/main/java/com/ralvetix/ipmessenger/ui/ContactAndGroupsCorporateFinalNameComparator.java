/*
 * Case-insensitive display-name ordering of CAB contacts, used by ContactAndGroupsCorporateLoader
 * when it sorts each merged letter bucket in its final pass.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Orders CAB contacts by display name, ignoring case, when the final merge is done.
 */
class ContactAndGroupsCorporateFinalNameComparator implements Comparator
{
	final ContactAndGroupsCorporateLoader task;

	ContactAndGroupsCorporateFinalNameComparator(ContactAndGroupsCorporateLoader task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Both arguments are cast, so a list holding anything but JContact objects throws
		// ClassCastException during sorting.
		return compareContactsByName((JContact) object1, (JContact) object2);
	}

	/**
	 * Same ordering as the chunk comparator, so chunk and final sorts agree.
	 */
	public int compareContactsByName(JContact c1, JContact c2)
	{
		return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
	}
}

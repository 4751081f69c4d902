/*
 * Sorts individual contacts by display name, ignoring case, during
 * ContactAndGroupsIndividualLoader's final merge of pending buckets into the applied map.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Orders individual contacts by display name, ignoring case, for the final merge.
 */
class ContactAndGroupsIndividualFinalNameComparator implements Comparator
{
	final ContactAndGroupsIndividualLoader task;

	ContactAndGroupsIndividualFinalNameComparator(ContactAndGroupsIndividualLoader task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Both raw arguments are cast to JContact; other types throw ClassCastException.
		return compareContactsByName((JContact) object1, (JContact) object2);
	}

	/**
	 * Matches the chunk comparator so merged buckets stay consistent.
	 */
	public int compareContactsByName(JContact c1, JContact c2)
	{
		return c1.getDisplayName().compareToIgnoreCase(c2.getDisplayName());
	}
}

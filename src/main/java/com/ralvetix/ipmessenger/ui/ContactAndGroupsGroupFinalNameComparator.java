/*
 * Sorts groups by name, ignoring case, when ContactAndGroupsGroupLoader merges its remaining
 * buckets before the last apply.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JGroup;

import java.util.Comparator;

/**
 * Orders groups by name, ignoring case, for the final merge.
 */
class ContactAndGroupsGroupFinalNameComparator implements Comparator
{
	final ContactAndGroupsGroupLoader task;

	ContactAndGroupsGroupFinalNameComparator(ContactAndGroupsGroupLoader task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Casts both raw arguments; any other element type throws ClassCastException.
		return compareGroupsByName((JGroup) object1, (JGroup) object2);
	}

	/**
	 * Same order as the chunk comparator.
	 */
	public int compareGroupsByName(JGroup g1, JGroup g2)
	{
		return g1.getName().compareToIgnoreCase(g2.getName());
	}
}

/*
 * Sorts the group buckets built by ContactAndGroupsQuickLoader's capped first pass by name,
 * ignoring case.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JGroup;

import java.util.Comparator;

/**
 * Orders groups in a letter bucket by name, ignoring case, for the quick pass.
 */
class ContactAndGroupsQuickGroupNameComparator implements Comparator
{
	final ContactAndGroupsQuickLoader task;

	ContactAndGroupsQuickGroupNameComparator(ContactAndGroupsQuickLoader task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Casts the raw arguments to JGroup; any other element throws ClassCastException.
		return compareGroupsByName((JGroup) object1, (JGroup) object2);
	}

	/**
	 * Equal names ignoring case compare as 0, so their order follows the source.
	 */
	public int compareGroupsByName(JGroup g1, JGroup g2)
	{
		return g1.getName().compareToIgnoreCase(g2.getName());
	}
}

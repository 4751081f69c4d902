/*
 * Case-insensitive name ordering of JGroup objects, used by ContactAndGroupsGroupLoader to sort
 * letter buckets at each 100-entry merge.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JGroup;

import java.util.Comparator;

/**
 * Orders groups by name, ignoring case, for chunked progress updates.
 */
class ContactAndGroupsGroupChunkNameComparator implements Comparator
{
	final ContactAndGroupsGroupLoader task;

	ContactAndGroupsGroupChunkNameComparator(ContactAndGroupsGroupLoader task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// The Comparator is raw, so elements that are not JGroup throw ClassCastException at this
		// cast.
		return compareGroupsByName((JGroup) object1, (JGroup) object2);
	}

	/**
	 * Group names must be non-null; the loader skips empty names.
	 */
	public int compareGroupsByName(JGroup g1, JGroup g2)
	{
		return g1.getName().compareToIgnoreCase(g2.getName());
	}
}

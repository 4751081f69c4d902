package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JGroup;

import java.util.Comparator;

/**
 * Orders groups in a letter bucket by name, ignoring case, for the quick pass.
 */
class ContactAndGroupsFragment$17$3 implements Comparator
{
	final ContactAndGroupsFragment$17 task;

	ContactAndGroupsFragment$17$3(ContactAndGroupsFragment$17 task)
	{
		this.task = task;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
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

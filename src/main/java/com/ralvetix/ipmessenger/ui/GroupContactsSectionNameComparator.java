/*
 * Comparator that sorts contacts alphabetically by display name, with case ignored.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Orders contacts by display name, ignoring case; the task reference is kept but not used here.
 */
class GroupContactsSectionNameComparator implements Comparator {
	final ContactLoadTask loadTask;

	GroupContactsSectionNameComparator(ContactLoadTask task) {
		loadTask = task;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments are cast to JContact, so any other type throws ClassCastException.
		return compareDisplayNames((JContact) lhs, (JContact) rhs);
	}

	public int compareDisplayNames(final JContact lhs, final JContact rhs) {
		// A null display name on either side throws NullPointerException. Example: "Zed" sorts
		// after "adam".
		return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
	}
}

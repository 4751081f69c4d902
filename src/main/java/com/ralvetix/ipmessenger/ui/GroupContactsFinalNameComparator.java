/*
 * Comparator that sorts contacts alphabetically by display name, with case ignored.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

import java.util.Comparator;

/**
 * Same ordering as GroupContactsSectionNameComparator: display name compared ignoring case; the task reference
 * is unused here.
 */
class GroupContactsFinalNameComparator implements Comparator {
	final ContactLoadTask loadTask;

	GroupContactsFinalNameComparator(ContactLoadTask task) {
		loadTask = task;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments are cast to JContact, so any other type throws ClassCastException.
		return compareDisplayNames((JContact) lhs, (JContact) rhs);
	}

	public int compareDisplayNames(final JContact lhs, final JContact rhs) {
		// A null display name on either side throws NullPointerException. Example: "alice" and
		// "Alice" compare as 0, and "bob" sorts after "Alice".
		return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
	}
}

/*
 * Comparator that sorts JGroup objects alphabetically by name, with case ignored, for group search
 * results.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import com.ralvetix.core.JGroup;

import java.util.Comparator;

/**
 * Same ordering as GroupSearchSectionNameComparator, ignoring case; names must be non-null. The stored
 * runnable is not used.
 */
class GroupSearchFinalNameComparator implements Comparator {

        final SearchRunnable searchRunnable;

        @Override
        public int compare(Object x, Object y) {
            // Both arguments are cast to JGroup, so any other type throws ClassCastException.
            return compareGroups((JGroup) x, (JGroup) y);
        }

        public int compareGroups(JGroup x, JGroup y) {
            String xStr = x.getName();
            String yStr = y.getName();
            // A null name on either side throws NullPointerException. Example: "sales" and "Sales"
            // compare as 0, and "Admin" sorts before "beta".
            return xStr.compareToIgnoreCase(yStr);
        }

        GroupSearchFinalNameComparator(SearchRunnable searchrunnable) {
            searchRunnable = searchrunnable;
        }
}

/*
 * Base expandable-list adapter whose group headers double as fast-scroll sections. Every data
 * method returns an empty default (no groups, no children, null views and objects), so subclasses
 * must supply getGroupCount, getGroup and getChildrenCount. Both SectionIndexer lookups are built
 * on those three methods. Section-to-group lookups go through the fixed alphabet string, and
 * position-to-section lookups go through running child counts.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

import java.util.Arrays;

public class AlphabetAdapterBase extends BaseExpandableListAdapter implements SectionIndexer {
	/**
	 * Section labels in index order. getPositionForSection compares one character of this string
	 * with each group header, ignoring case.
	 */
	protected static String alphabet = "0ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    protected Activity activity;
    protected boolean isBrandedBuild = "ACME".toLowerCase().startsWith("acme");
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range sections give -1, and a valid letter with no matching header falls through
		// to 0. Group objects must be Strings or the cast throws.
		if(sectionIndex < 0 || sectionIndex >= alphabet.length()) return -1;
        for(int i=0; i < getGroupCount(); i++){
            String header = (String)getGroup(i);
            if(header.equalsIgnoreCase(alphabet.substring(sectionIndex, sectionIndex + 1))) return i;
        }
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
        // Holds the flat starting offset of each group in ascending order. For example, child
        // counts 3, 2 and 4 give starts 0, 3 and 5.
        int[] ChildCounts = new int[getGroupCount()];
		// Flat position at which each group starts
			int sum = 0;
			for(int i=0; i < getGroupCount(); i++){
				ChildCounts[i] = sum;
				// Add the number of children in this group
				sum += getChildrenCount(i);
			}

		// With starts 0, 3, 5 and position 4, the insertion point is 2, so binarySearch returns -3
		// and index becomes 3 - 2 = 1, the group starting at 3.
		int index = Arrays.binarySearch(ChildCounts, position);
        // Not an exact group start: map the insertion point to the group containing position
        if(index < 0)index = -index - 2;

        return index;
    }

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

    /**
     * Default that treats every flat position as enabled.
     */
    public boolean isPositionEnabled(int position) {
        return true;
    }

    public boolean isEmptyGroupInNotFilteredList(int groupPosition) {
        return false;
    }

}

/*
 * Runs a group search off the main thread and regroups the hits by first letter into a table of
 * lists keyed through GenericContactsFragment.sectionKey. Unless the thread has been interrupted,
 * the table is posted to the main thread through an ApplyResultsRunnable, which installs it in the
 * adapter. Queries of one character or none skip the search and post an empty table, which returns
 * the adapter to the full list.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.os.Handler;

import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.VecGroupPtrT;
import com.ralvetix.ipmessenger.ui.GenericContactsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Hashtable;

class SearchRunnable extends GroupsAdapter.ThreadPriorityRunnable {

    final GroupsAdapter adapter;
    final String query;

    @Override
    public void run() {
        Hashtable results = new Hashtable();
        String _alphabet = "0ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        _alphabet = _alphabet.toLowerCase();
        // Hits are assumed to arrive grouped by first letter: a change of letter stores and sorts
        // the previous run, and an existing list for the new key is reused so a letter seen again
        // is extended rather than replaced.
        if (query.length() > 1) {
            try {
                VecGroupPtrT searchResults = JFacade.getInstance().getContactsManager().searchGroups(query);
                
                if (searchResults != null) {
                    String currentIndex = "";
                    ArrayList group1 = null;
                    for (int c = 0; c < searchResults.size(); c++) {
                        JGroup group = searchResults.get(c);
                        String name = group.getName();
                        // Groups with empty names are skipped and never added to a section.
                        if (name.length() >= 1) {
                            String first = name.substring(0, 1).toLowerCase();
                            if (currentIndex.equalsIgnoreCase(first)) {
                                if (group1 != null) {
                                    group1.add(group);
                                    if (c + 1 == searchResults.size()) {
                                        // put stores the same list reference, so sorting after it
                                        // still orders the stored list.
                                        results.put(GenericContactsFragment.sectionKey(first), group1);
                                        Collections.sort(group1, new GroupSearchFinalNameComparator(this));
                                    }
                                }
                            } else {
                                String temp = GenericContactsFragment.sectionKey(first);
                                if (group1 != null) {
                                    results.put(GenericContactsFragment.sectionKey(currentIndex), group1);
                                    Collections.sort(group1, new GroupSearchSectionNameComparator(this));
                                }
                                currentIndex = first;
                                if (results.containsKey(temp))
                                    group1 = (ArrayList) results.get(temp);
                                else
                                    group1 = new ArrayList();
                                currentIndex = first;
                                if (group1 != null) {
                                    group1.add(group);
                                    if (c + 1 == searchResults.size()) {
                                        results.put(GenericContactsFragment.sectionKey(first), group1);
                                        Collections.sort(group1, new GroupSearchFinalNameComparator(this));
                                    }
                                }
                            }
                        }
                        // Checked after each hit so a cancelled search stops early; the flag stays
                        // set, so the post below is skipped too.
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                    }
                }
            } catch (ConcurrentModificationException _cme) {
            }
        }
        if (!Thread.currentThread().isInterrupted()) {
            Handler mainHandler = new Handler(adapter.activity.getMainLooper());

            mainHandler.post(new ApplyResultsRunnable(this, results));
        }
    }

    SearchRunnable(GroupsAdapter groupsAdapter, String query1) {
        // Qualified superclass constructor call supplying the GroupsAdapter that the inner
        // ThreadPriorityRunnable needs as its enclosing instance.
        groupsAdapter.super();
        adapter = groupsAdapter;
        query = query1;
    }
}

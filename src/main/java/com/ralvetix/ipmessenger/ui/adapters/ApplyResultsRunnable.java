/*
 * Runs on the main thread to publish a finished group search into the adapter, then redraws the
 * list.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import java.util.Hashtable;

class ApplyResultsRunnable implements Runnable {

    final SearchRunnable searchRunnable;
    final Hashtable results;

    @Override
    public void run() {
        searchRunnable.adapter.searchText = searchRunnable.query;
        searchRunnable.adapter.filteredGroupsByLetter.clear();
        // Short queries or empty results leave the filtered map empty, so the adapter falls back
        // to the full list.
        if (searchRunnable.query.length() > 1 && results.size() > 0) {
            searchRunnable.adapter.filteredGroupsByLetter.putAll(results);
        }
        searchRunnable.adapter.notifyDataSetChanged();
    }
    ApplyResultsRunnable(SearchRunnable r, Hashtable results1) {
        searchRunnable = r;
        results = results1;
    }
}

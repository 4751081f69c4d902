/*
 * Applies a finished filter on the main thread. It sets the adapter's query and clears the
 * filtered map. It copies in the results only for queries longer than one character with a
 * non-empty table, then redraws the list.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import com.ralvetix.core.JContact;

import java.util.ArrayList;
import java.util.Hashtable;

class FilterResultPoster implements Runnable
{
    final ContactFilterTask task;
    final Hashtable<String, ArrayList<JContact>> results;

    FilterResultPoster(ContactFilterTask task, Hashtable<String, ArrayList<JContact>> results)
    {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run()
    {
        task.adapter.query = task.query;
        task.adapter.filteredContactsByGroup.clear();

        if (task.query.length() > 1)
        {
            if (results.size() > 0)
            {
                task.adapter.filteredContactsByGroup.putAll(results);
            }
        }

        task.adapter.notifyDataSetChanged();
    }
}

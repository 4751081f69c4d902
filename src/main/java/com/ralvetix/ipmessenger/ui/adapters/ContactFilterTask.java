/*
 * Scans the adapter's contacts on a background thread for a query and hands the matches to the
 * main thread. For each group key it gathers matching contacts into a new table keyed by the
 * lowercased group name. It checks for interruption after each contact and each group, so
 * ContactsAdapter.cancelFiltering can stop it. When the scan ends it lowers the active filter
 * count, and it posts a FilterResultPoster on the activity's main looper only if the thread was
 * not interrupted.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.os.Handler;

import com.ralvetix.core.JContact;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Hashtable;

// filter task
class ContactFilterTask extends ContactsAdapter.LowPriorityRunnable
{
    final ContactsAdapter adapter;
    /**
     * Arrives already lowercased from ContactsAdapter.filterContacts.
     */
    final String query;

    ContactFilterTask(ContactsAdapter adapter, String query)
    {
        // LowPriorityRunnable is an inner class of ContactsAdapter, so its constructor needs an
        // enclosing instance; the adapter passed in serves as that instance.
        adapter.super();
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public void run()
    {
        Hashtable<String, ArrayList<JContact>> result = new Hashtable<>();
        // Queries of zero or one character skip the scan and post an empty table, so
        // FilterResultPoster leaves the filtered map empty and the adapter lists every contact.
        if (query.length() > 1)
        {
            try
            {
                for (String group : adapter.groupKeys)
                {
                    ArrayList<JContact> groupContacts = adapter.contactsByGroup.get(group.toLowerCase());

                    ArrayList<JContact> filteredContacts = new ArrayList<>();
                    if (groupContacts != null)
                        for (JContact c : groupContacts)
                        {
                            // A contact is kept when any one of these six fields contains the
                            // query.
                            if (c.getDisplayName().toLowerCase().contains(query) ||
                                    c.getAlias().toLowerCase().contains(query) ||
                                    c.getMobile().contains(query) ||
                                    c.getFirstName().contains(query) ||
                                    c.getLastName().contains(query) ||
                                    c.getEmail().contains(query))
                            {
                                filteredContacts.add(c);
                            }
                            if (Thread.currentThread().isInterrupted())
                                break;
                        }

                    // Every scanned group gets an entry, even an empty list, so a query with no
                    // matches still yields a non-empty table and the adapter shows empty groups
                    // instead of falling back to the full list.
                    result.put(group.toLowerCase(), filteredContacts);

                    if (Thread.currentThread().isInterrupted())
                        break;
                }
            }
            catch (ConcurrentModificationException cme)
            {
                // a concurrent change ends the filtering early; the partial result is still posted
            }
        }

        // Lowered whether or not the thread was interrupted, balancing the increment in
        // filterContacts.
        ContactsAdapter.activeFilterCount--;

        if (!Thread.currentThread().isInterrupted())
            new Handler(adapter.activity.getMainLooper()).post(new FilterResultPoster(this, result));
    }
}

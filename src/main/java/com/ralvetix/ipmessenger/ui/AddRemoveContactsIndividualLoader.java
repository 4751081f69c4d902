/*
 * Rebuilds the individual contact sections shown by AddRemoveContactsFragment from the contacts
 * that JContactsManager lists by index. Contacts sharing an initial are gathered into lists in
 * touched under GenericContactsFragment.sectionKey, with the waiting keys in keySet. Each flush
 * appends them to the sections in groups, sorts by name and posts groups with
 * fragment.updateContacts. When 50 or fewer contacts were shown before, a flush runs every 100
 * contacts, and a final flush runs after the walk unless the thread was interrupted.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Full individual load, the same as the corporate worker but over the address book contacts and
 * the contactGroups map.
 */
class AddRemoveContactsIndividualLoader extends AddRemoveContactsFragment.DisplayPriorityRunnable
{
    final AddRemoveContactsFragment fragment;

    AddRemoveContactsIndividualLoader(AddRemoveContactsFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * Synchronized on the loader instance, so runs of one instance are serialized; all maps are
     * local to a run.
     */
    @Override
    public synchronized void run()
    {
        // Returns before any work or posting when the fragment is detached or MainActivity has not
        // started.
        if (fragment.getActivity() == null)
        {
            return;
        }

        if (!MainActivity.isStarted)
        {
            return;
        }

        JContactsManager contactsManager = JFacade.getInstance().getContactsManager();

        // touched gathers lists since the last flush, keySet names the ones to merge, and groups
        // holds the merged sections that are posted.
        Set<String> keySet = new HashSet<String>();
        Hashtable<String, ArrayList<JContact>> touched = new Hashtable<String, ArrayList<JContact>>();
        ConcurrentHashMap<String, ArrayList<JContact>> groups = new ConcurrentHashMap<String, ArrayList<JContact>>();
        ArrayList<JContact> c;
        long contactsSize = 0;

        // Counts the contacts already shown in the fragment's shared contactGroups, to decide
        // whether partial results are posted.
        for (Iterator<ArrayList<JContact>> it = AddRemoveContactsFragment.contactGroups.values().iterator(); it.hasNext();)
        {
            c = it.next();
            contactsSize += c.size();
        }
        boolean usingManualList;

        // 50 or fewer contacts already shown turns on the posting of partial results every 100
        // contacts.
        if (contactsSize <= 50)
            usingManualList = true;
        else
            usingManualList = false;

        // An empty prevLetter ensures the first contact with a name opens a new group.
        String prevLetter = "";
        ArrayList<JContact> contactGroup = null;
        String letter = "";

        for (long i = 0; i < contactsManager.getContactsCount(); i++)
        {
            JContact contact = contactsManager.getContactAtIndex(i);
            // Null contacts and empty display names are skipped.
            if ((contact != null) && (contact.getDisplayName().length() >= 1))
            {
                letter = contact.getDisplayName().substring(0, 1).toLowerCase();
                // Initials are lowercased before this test, so "Bob" and "bill" fall into the same
                // group.
                if (!prevLetter.equalsIgnoreCase(letter))
                {
                    String key = GenericContactsFragment.sectionKey(letter);
                    if (contactGroup != null)
                    {
                        String lastKey = GenericContactsFragment.sectionKey(prevLetter);
                        touched.put(lastKey, contactGroup);
                        keySet.add(lastKey);
                    }
                    // A returning initial picks up its earlier list while that list is still in
                    // touched, so out-of-order input still lands in one section.
                    if (touched.containsKey(key))
                        contactGroup = touched.get(key);
                    else
                        contactGroup = new ArrayList<JContact>();
                    prevLetter = letter;

                }
                if (contactGroup != null)
                    contactGroup.add(contact);
            }
            // Only the final index flushes the open group; getContactsCount() is read again on
            // every iteration.
            if (((i + 1) == contactsManager.getContactsCount()) && (contactGroup != null))
            {
                String letterKey = GenericContactsFragment.sectionKey(letter);
                touched.put(letterKey, contactGroup);
                keySet.add(letterKey);
            }
            // On interrupt the walk stops, and the final merge and post are skipped.
            if (Thread.currentThread().isInterrupted())
                break;
            // i > 0 keeps the first contact, where i % 100 is 0, from triggering a flush.
            if (usingManualList && i > 0)
            {
                if ((i % 100) == 0)
                {
                    for (Iterator<String> it = keySet.iterator(); it.hasNext();)
                    {
                        String k = it.next();
                        ArrayList<JContact> list = touched.get(k);
                        if (list != null)
                        {
                            ArrayList<JContact> current = groups.get(k);
                            if (current == null)
                                current = new ArrayList<JContact>();

                            current.addAll(list);
                            // Each flush re-sorts the entire merged section, so arrival order is
                            // irrelevant.
                            Collections.sort(current, new AddRemoveContactsIndividualChunkNameComparator(this));
                            groups.put(k, current);
                            // Clearing after the copy also empties the open group when it is this
                            // list, so its contacts are not merged twice.
                            list.clear();
                        }
                    }
                    fragment.updateContacts(groups);
                    keySet.clear();
                    // The open group's letter stays in keySet so later additions to it are merged
                    // at the next flush.
                    keySet.add(letter);
                    touched.clear();
                }

            }
        }
        if (!Thread.currentThread().isInterrupted())
        {
            if (fragment.getMainActivity() != null)
            {
                // Merges lists gathered after the last flush into groups, re-sorting each section
                // that changed.
                for (Iterator it = keySet.iterator(); it.hasNext();)
                {
                    String key = (String)it.next();
                    contactGroup = touched.get(key);
                    if (contactGroup != null)
                    {
                        ArrayList<JContact> full = groups.get(key);
                        if (full == null)
                            full = new ArrayList<JContact>();

                        full.addAll(contactGroup);
                        Collections.sort(full, new AddRemoveContactsIndividualFinalNameComparator(this));
                        groups.put(key, full);
                        contactGroup.clear();
                    }
                    // Breaking here still lets the sections merged so far be posted.
                    if (Thread.currentThread().isInterrupted())
                        break;
                }
                fragment.updateContacts(groups);
                keySet.clear();
                touched.clear();
                // Reloads once more while a contacts sync is still running, the fragment is in the
                // foreground and the address book is not syncing, so new entries appear.
                final boolean preFinalResync = MainActivity.activityResumedFlag && (fragment.getMainActivity() != null)
                        && (fragment.getMainActivity().isContactsSyncing()) && (!contactsManager.isAddressBookIsSyncing());
                if (preFinalResync)
                {
                    fragment.startGroupLoad();
                }
            }
        }
    }
}

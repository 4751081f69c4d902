/*
 * Rebuilds the corporate (CAB) contact sections shown by AddRemoveContactsFragment. run walks
 * every CAB contact from JContactsManager and collects each run of contacts sharing an initial
 * into a list held in touched, keyed by GenericContactsFragment.sectionKey, and records the
 * waiting keys in keySet. Each flush appends those lists to the matching section in groups, sorts
 * it by name and posts groups through fragment.updateCabContacts. Flushes happen every 100
 * contacts when few were shown before, and once at the end unless the thread is interrupted.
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
 * Full corporate load: regroups all CAB contacts, posts partial results along the way when few
 * were already shown, and then posts the final groups.
 */
class AddRemoveContactsCorporateLoader extends AddRemoveContactsFragment.DisplayPriorityRunnable
{
    final AddRemoveContactsFragment fragment;

    AddRemoveContactsCorporateLoader(AddRemoveContactsFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * Synchronized on this loader, so two runs of the same instance never overlap; each run starts
     * from empty local maps.
     */
    @Override
    public synchronized void run()
    {
        // Nothing is built or posted when the fragment has no activity or MainActivity has not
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

        // keySet names the touched lists still to merge, touched holds lists filled since the last
        // flush, and groups keeps the merged, sorted sections for the whole run and is what gets
        // posted.
        Set<String> keySet = new HashSet<String>();
        Hashtable<String, ArrayList<JContact>> touched = new Hashtable<String, ArrayList<JContact>>();
        ConcurrentHashMap<String, ArrayList<JContact>> groups = new ConcurrentHashMap<String, ArrayList<JContact>>();
        ArrayList<JContact> c;
        long cabSize = 0;

        // Counts what the shared map already holds, to decide whether to publish progress as the
        // load runs.
        for (Iterator<ArrayList<JContact>> it = AddRemoveContactsFragment.cabContactGroups.values().iterator(); it.hasNext();)
        {
            c = it.next();
            cabSize += c.size();
        }
        boolean usingManualList;

        // With 50 or fewer shown, the screen is nearly empty, so results are posted every 100
        // contacts instead of only at the end.
        if (cabSize <= 50)
            usingManualList = true;
        else
            usingManualList = false;

        // prevLetter starts empty, so the first named contact always opens a group; letter still
        // holds the last initial after the loop.
        String prevLetter = "";
        ArrayList<JContact> contactGroup = null;
        String letter = "";

        for (long i = 0; i < contactsManager.getCABContactsCount(); i++)
        {
            JContact contact = contactsManager.getCABContactAtIndex(i);
            // Null contacts and contacts with an empty display name are skipped and join no group.
            if ((contact != null) && (contact.getDisplayName().length() >= 1))
            {
                letter = contact.getDisplayName().substring(0, 1).toLowerCase();
                // Example: Alice, Bob, bill, Carl. Alice opens an a list; Bob stores it in touched
                // and opens a b list; bill stays in b because initials are lowercased; Carl stores
                // b and opens c, and the final index stores c.
                if (!prevLetter.equalsIgnoreCase(letter))
                {
                    String key = GenericContactsFragment.sectionKey(letter);
                    if (contactGroup != null)
                    {
                        String lastKey = GenericContactsFragment.sectionKey(prevLetter);
                        touched.put(lastKey, contactGroup);
                        keySet.add(lastKey);
                    }
                    // A letter that comes back while its list is still in touched reuses that
                    // list, so contacts need not arrive grouped by initial.
                    if (touched.containsKey(key))
                        contactGroup = touched.get(key);
                    else
                        contactGroup = new ArrayList<JContact>();
                    prevLetter = letter;

                }
                if (contactGroup != null)
                    contactGroup.add(contact);
            }
            // Only the final index flushes the open group; getCABContactsCount() is read again
            // on every iteration, so a change in count during the load moves the end.
            if (((i + 1) == contactsManager.getCABContactsCount()) && (contactGroup != null))
            {
                String letterKey = GenericContactsFragment.sectionKey(letter);
                touched.put(letterKey, contactGroup);
                keySet.add(letterKey);
            }
            // An interrupt ends the walk early, and then the final merge and post below are
            // skipped as well.
            if (Thread.currentThread().isInterrupted())
                break;
            // i > 0 stops index 0, where i % 100 is also 0, from flushing after a single contact.
            if (usingManualList && i > 0)
            {
                // Example: at i = 100, 200 and so on, the touched lists are merged into groups,
                // sorted and posted, then cleared.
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
                            // The whole merged section is sorted again, so the order in which
                            // contacts arrive does not matter.
                            Collections.sort(current, new AddRemoveContactsCorporateChunkNameComparator(this));
                            groups.put(k, current);
                            // If the open group is this same list, clearing it here stops its
                            // copied contacts from being merged a second time later.
                            list.clear();
                        }
                    }
                    fragment.updateCabContacts(groups);
                    keySet.clear();
                    // The letter of the open group is kept, so its list, still filled through
                    // contactGroup, is merged at the next flush.
                    keySet.add(letter);
                    touched.clear();
                }
            }
        }
        if (!Thread.currentThread().isInterrupted())
        {
            if (fragment.getMainActivity() != null)
            {
                // Merges whatever was gathered after the last flush into groups, sorting each
                // section that changed.
                for (Iterator<String> it = keySet.iterator(); it.hasNext();)
                {
                    String key = it.next();
                    contactGroup = touched.get(key);
                    if (contactGroup != null)
                    {
                        ArrayList<JContact> full = groups.get(key);
                        if (full == null)
                            full = new ArrayList<JContact>();

                        full.addAll(contactGroup);
                        Collections.sort(full, new AddRemoveContactsCorporateFinalNameComparator(this));
                        groups.put(key, full);
                        contactGroup.clear();
                    }
                    // An interrupt stops further merging, but the sections merged so far are still
                    // posted by the call that follows.
                    if (Thread.currentThread().isInterrupted())
                        break;
                }
                fragment.updateCabContacts(groups);
                keySet.clear();
                touched.clear();
                // When a corporate sync is still running, the fragment is in the foreground and
                // the address book is not syncing, the load runs again to pick up new contacts.
                final boolean preFinalResync = MainActivity.activityResumedFlag && (fragment.getMainActivity() != null)
                        && (fragment.getMainActivity().isCorporateSyncing()) && (!contactsManager.isAddressBookIsSyncing());
                if (preFinalResync)
                    fragment.startCorporateLoad();
            }
        }
    }
}

/*
 * Builds first-letter sections from the first 50 contacts in all, and from the first 50 CAB
 * contacts when cabEnabled, reading them by index from JContactsManager. Each list is grouped in
 * one pass, sorted section by section, and handed over whole through updateCabContacts or
 * updateContacts. The static maps on AddRemoveContactsFragment are reused when already filled.
 * Only after both lists are handed over are the covered counts compared with the manager's totals
 * to start the full loads. Interrupting the thread ends grouping early and stops the partial map
 * from being posted.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quick first pass: groups at most 50 contacts per section by first letter, posts them, and then
 * starts the full load for any section with more contacts.
 */
class AddRemoveContactsQuickLoader extends AddRemoveContactsFragment.UrgentDisplayPriorityRunnable
{
    final AddRemoveContactsFragment fragment;

    AddRemoveContactsQuickLoader(AddRemoveContactsFragment fragment)
    {
        // The base is an inner class of AddRemoveContactsFragment, so its constructor needs the
        // enclosing instance given by this qualified super call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Both checks return before onLoadBegin, so a detached fragment or an unstarted
        // MainActivity begins no load and posts nothing.
        if (fragment.getActivity() == null)
            return;
        if (!MainActivity.isStarted)
            return;
        JContactsManager manager = JFacade.getInstance().getContactsManager();
        fragment.onLoadBegin();
        // cabMin ends as the number of CAB contacts treated as covered by this pass, and the check
        // at the end compares it with the current total.
        long cabMin;
        if (fragment.cabEnabled)
        {
            long cabSize = manager.getCABContactsCount();
            // A filled shared map from an earlier instance is shown as it is, instead of being
            // rebuilt.
            if (AddRemoveContactsFragment.cabContactGroups.isEmpty())
            {
                if (cabSize < 50)
                    cabMin = cabSize;
                else
                    cabMin = 50;
                String prevLetter = "";
                ArrayList<JContact> contactGroup = null;
                // keySet records every key flushed into groups, and the sort loop walks it.
                Set<String> keySet = new HashSet<String>();
                // A fresh map is filled here and only passed on after the loop, so the fragment is
                // never handed a map that is still being built.
                ConcurrentHashMap<String, ArrayList<JContact>> groups = new ConcurrentHashMap<String, ArrayList<JContact>>();

                // Assumes the manager returns contacts in order of display name: a group is closed
                // when the first letter changes, and a letter seen again reuses its list.
                for (long i = 0; (i < cabSize) && (i < cabMin); i++)
                {
                    JContact c = manager.getCABContactAtIndex(i);
                    // Contacts with an empty display name are skipped and never grouped;
                    // getDisplayName() must not be null.
                    if (c.getDisplayName().length() >= 1)
                    {
                        String letter = c.getDisplayName().substring(0, 1).toLowerCase();
                        // prevLetter is already lower case. The first contact with a name always
                        // differs from the empty start value, which opens the first group.
                        if (!prevLetter.equalsIgnoreCase(letter))
                        {
                            String key = GenericContactsFragment.sectionKey(letter);
                            // Stores the list just finished under the previous letter's key before
                            // switching to the new one.
                            if (contactGroup != null)
                            {
                                String lastKey = GenericContactsFragment.sectionKey(prevLetter);
                                groups.put(lastKey, contactGroup);
                                keySet.add(lastKey);
                            }
                            if (groups.containsKey(key))
                                contactGroup = groups.get(key);
                            else
                                contactGroup = new ArrayList<JContact>();
                            prevLetter = letter;
                        }
                        // Once the first group is open, contactGroup is never null, so every
                        // contact with a name is added.
                        if (contactGroup != null)
                            contactGroup.add(c);
                    }
                    // The last index flushes the open group. Example: cabSize 30 flushes at i
                    // = 29 and cabSize 80 at i = 49.
                    if ((((i + 1) == cabSize) || ((i + 1) == cabMin)) && (contactGroup != null))
                    {
                        String letterKey = GenericContactsFragment.sectionKey(prevLetter);
                        groups.put(letterKey, contactGroup);
                        keySet.add(letterKey);
                    }
                    // Checked once per contact, so an interrupt stops the pass after at most one
                    // more index.
                    if (Thread.currentThread().isInterrupted())
                        break;
                }
                // An interrupted pass posts nothing, so partial groups never replace what is
                // shown.
                if (!Thread.currentThread().isInterrupted())
                {
                    // The sort is needed because a returning letter reuses its list. Example: Ann,
                    // Bob, Amy leaves the a-section as [Ann, Amy] until it is sorted into [Amy,
                    // Ann].
                    for (String key : keySet)
                    {
                        ArrayList<JContact> sortedGroup = groups.get(key);
                        if (sortedGroup != null)
                            Collections.sort(sortedGroup, new AddRemoveContactsQuickCorporateNameComparator(this));
                    }
                    fragment.updateCabContacts(groups);
                }
            }
            else
            {
                fragment.updateCabContacts(AddRemoveContactsFragment.cabContactGroups);
                // 50 is treated as the number already shown, so the full load starts only when
                // more than 50 contacts exist.
                cabMin = 50;
            }
        }
        else
        {
            // Without CAB, cabMin only needs a value, because the corporate load below also
            // requires cabEnabled.
            cabMin = 50;
        }
        long min;
        if (AddRemoveContactsFragment.contactGroups.isEmpty())
        {
            // The same grouping as the CAB block, done over the individual contacts.
            long contactsSize = manager.getContactsCount();
            if (contactsSize < 50)
                min = contactsSize;
            else
                min = 50;
            String prevLetter = "";
            ArrayList<JContact> contactGroup = null;
            Set<String> keySet = new HashSet<String>();
            ConcurrentHashMap<String, ArrayList<JContact>> groups = new ConcurrentHashMap<String, ArrayList<JContact>>();

            for (long i = 0; (i < contactsSize) && (i < min); i++)
            {
                JContact c = manager.getContactAtIndex(i);
                if (c.getDisplayName().length() >= 1)
                {
                    String letter = c.getDisplayName().substring(0, 1).toLowerCase();
                    if (!prevLetter.equalsIgnoreCase(letter))
                    {
                        String key = GenericContactsFragment.sectionKey(letter);
                        if (contactGroup != null)
                        {
                            String lastKey = GenericContactsFragment.sectionKey(prevLetter);
                            groups.put(lastKey, contactGroup);
                            keySet.add(lastKey);
                        }
                        if (groups.containsKey(key))
                            contactGroup = groups.get(key);
                        else
                            contactGroup = new ArrayList<JContact>();
                        prevLetter = letter;
                    }
                    if (contactGroup != null)
                        contactGroup.add(c);
                }
                // Example: with 0 contacts the loop never runs, min is 0, an empty map is posted
                // and no full load starts.
                if ((((i + 1) == contactsSize) || ((i + 1) == min)) && (contactGroup != null))
                {
                    String letterKey = GenericContactsFragment.sectionKey(prevLetter);
                    groups.put(letterKey, contactGroup);
                    keySet.add(letterKey);
                }
                if (Thread.currentThread().isInterrupted())
                    break;
            }

            if (!Thread.currentThread().isInterrupted())
            {
                for (String key : keySet)
                {
                    ArrayList<JContact> sortedGroup = groups.get(key);
                    if (sortedGroup != null)
                        Collections.sort(sortedGroup, new AddRemoveContactsQuickIndividualNameComparator(this));
                }

                fragment.updateContacts(groups);
            }
        }
        else
        {
            // With a filled shared map, 50 counts as covered. Example: 40 contacts never start the
            // group load, while 60 do.
            min = 50;
            fragment.updateContacts(AddRemoveContactsFragment.contactGroups);
        }

        // The full load starts only when the quick pass could not cover all contacts.
        if (min < manager.getContactsCount())
            fragment.startGroupLoad();
        // Totals are read again from the manager, so contacts added during the pass also count.
        // Example: 120 CAB contacts against cabMin 50 start the corporate load.
        if ((fragment.cabEnabled) && (cabMin < manager.getCABContactsCount()))
            fragment.startCorporateLoad();
    }
}

/*
 * Runs three passes in order: CAB contacts only when cabEnabled, then individual contacts, then
 * groups, each ending in the matching fragment apply call. Every capped pass collects runs of one
 * first letter and stores the open list at a letter change and at its last entry. It then sorts
 * each bucket with its Quick comparator before applying. A pass that sees the thread interrupted
 * skips its apply, while the passes after it still run.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quick first pass. For each cache that is still empty, it reads at most 50 entries and buckets
 * them by first letter. A cache that is already filled is handed back as is.
 */
class ContactAndGroupsQuickLoader extends ContactAndGroupsFragment.UrgentPriorityRunnable
{
	final ContactAndGroupsFragment fragment;

	ContactAndGroupsQuickLoader(ContactAndGroupsFragment fragment)
	{
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		// Stops when detached or before the main activity is initialized; the full loads fill the
		// lists later.
		if (fragment.getActivity() == null)
			return;

		if (!MainActivity.isStarted)
			return;

		JContactsManager contactHandle = JFacade.getInstance().getContactsManager();
		long listSize;

		// CAB contacts are loaded only when the fragment's cabEnabled flag is set; individuals and
		// groups always follow.
		if (fragment.cabEnabled)
		{
			if(ContactAndGroupsFragment.cabContactsCache.isEmpty())
			{
				long count = 0;
				// The total is read once here, so changes made during this pass do not move its
				// end.
				long totalCount = contactHandle.getCABContactsCount();
				// take at most the first 50 contacts
				if(totalCount < 50)
					listSize = totalCount;
				else
					listSize = 50;

				Set<String> groupKeys = new HashSet<String>();
				ConcurrentHashMap<String, ArrayList<JContact>> contactsByGroup = new ConcurrentHashMap<String, ArrayList<JContact>>();
				String lastLetter = "";
				ArrayList<JContact> contactList = null;
				String letter;

				// With 120 contacts listSize is 50, so indexes 0 to 49 are read; with 12 contacts
				// all 12 are read.
				while (count < totalCount && count < listSize)
				{
					JContact contact = contactHandle.getCABContactAtIndex(count);
					// Only contacts with a non-empty display name are bucketed; the others are
					// passed over but still count toward the 50.
					if (contact.getDisplayName().length() >=1)
					{
						letter = contact.getDisplayName().substring(0, 1).toLowerCase();
						// Source order is assumed mostly alphabetical. When the letter changes,
						// the previous bucket is stored, and an existing bucket is reused if its
						// letter comes back.
						if (!lastLetter.equalsIgnoreCase(letter))
						{
							String groupKey = GenericContactsFragment.sectionKey(letter);
							if(contactList != null)
							{
								String key = GenericContactsFragment.sectionKey(lastLetter);
								contactsByGroup.put(key, contactList);
								groupKeys.add(key);
							}
							if(contactsByGroup.containsKey(groupKey))
								contactList = contactsByGroup.get(groupKey);
							else
								contactList = new ArrayList<JContact>();
							lastLetter = letter;
						}

						if(contactList != null)
							contactList.add(contact);
					}

					// add contact
					if (((count + 1) == totalCount || (count + 1) == listSize) && contactList != null)
					{
						// Keyed by lastLetter, which at this point is the letter of the open list.
						String groupKey = GenericContactsFragment.sectionKey(lastLetter);
						contactsByGroup.put(groupKey, contactList);
						groupKeys.add(groupKey);
					}

					count++;

					// Interruption comes from cancelMinLoad. A cancelled pass stops and applies
					// nothing.
					if (Thread.currentThread().isInterrupted())
						break;
				}

				if(!Thread.currentThread().isInterrupted())
				{
					for (String groupKey : groupKeys)
					{
						contactList = contactsByGroup.get(groupKey);
						if (contactList != null)
						{
							// Buckets are sorted because entries of one letter can arrive in
							// several runs.
							Collections.sort(contactList, new ContactAndGroupsQuickCorporateNameComparator(this));
						}
					}

					// The new map goes to applyCabContacts; cabContactsCache itself is not written
					// here.
					fragment.applyCabContacts(contactsByGroup);
				}
			}
			else
				fragment.applyCabContacts(ContactAndGroupsFragment.cabContactsCache);
		}

		// The same capped pass for individual contacts, applied through applyContacts.
		if(ContactAndGroupsFragment.contactsCache.isEmpty())
		{
			long count = 0;
			// Read once, so the end of this pass is fixed.
			long totalCount = contactHandle.getContactsCount();
			// take at most the first 50 contacts
			if(totalCount < 50)
				listSize = totalCount;
			else
				listSize = 50;

			Set<String> groupKeys = new HashSet<String>();
			ConcurrentHashMap<String, ArrayList<JContact>> contactsByGroup = new ConcurrentHashMap<String, ArrayList<JContact>>();
			String lastLetter = "";
			ArrayList<JContact> contactList = null;
			String letter;

			while (count < totalCount && count < listSize)
			{
				JContact contact = contactHandle.getContactAtIndex(count);
				if (contact.getDisplayName().length() >=1)
				{
					letter = contact.getDisplayName().substring(0, 1).toLowerCase();
					if (!lastLetter.equalsIgnoreCase(letter))
					{
						String groupKey = GenericContactsFragment.sectionKey(letter);
						if(contactList != null)
						{
							String key = GenericContactsFragment.sectionKey(lastLetter);
							contactsByGroup.put(key, contactList);
							groupKeys.add(key);
						}
						if(contactsByGroup.containsKey(groupKey))
							contactList = contactsByGroup.get(groupKey);
						else
							contactList = new ArrayList<JContact>();
						lastLetter = letter;
					}

					if(contactList != null)
						contactList.add(contact);
				}

				// add contact
				if (((count + 1) == totalCount || (count + 1) == listSize) && contactList != null)
				{
					String groupKey = GenericContactsFragment.sectionKey(lastLetter);
					contactsByGroup.put(groupKey, contactList);
					groupKeys.add(groupKey);
				}

				count++;

				// Checked after count++, so the current entry is always finished before the loop
				// stops; the apply below is then skipped.
				if (Thread.currentThread().isInterrupted())
					break;
			}

			if(!Thread.currentThread().isInterrupted())
			{
				for (String groupKey : groupKeys)
				{
					contactList = contactsByGroup.get(groupKey);
					if (contactList != null)
					{
						// Sorted in place, so the lists inside contactsByGroup are the sorted ones
						// handed to applyContacts.
						Collections.sort(contactList, new ContactAndGroupsQuickIndividualNameComparator(this));
					}
				}

				fragment.applyContacts(contactsByGroup);
			}
		}
		else
			fragment.applyContacts(ContactAndGroupsFragment.contactsCache);

		// Groups follow the same shape, but they also skip null entries and read the manager's
		// count again on each pass.
		if(ContactAndGroupsFragment.groupsCache.isEmpty())
		{
			long count = 0;
			// take at most the first 50 groups
			listSize = contactHandle.getGroupsCount();

			// Groups are capped at 50 the same way: 12 groups give 12, and 80 give 50.
			if (listSize >= 50)
				listSize = 50;
			else
				listSize = contactHandle.getGroupsCount();

			Set<String> groupKeys = new HashSet<String>();
			ConcurrentHashMap<String, ArrayList<JGroup>> groupsByLetter = new ConcurrentHashMap<String, ArrayList<JGroup>>();
			String lastLetter = "";
			ArrayList<JGroup> groupList = null;
			String letter;

			// The group count is read again on every pass, so groups removed during the load
			// shorten the loop.
			while (count < contactHandle.getGroupsCount() && count < listSize)
			{
				JGroup group = contactHandle.getGroupAtIndex(count);
				// Null groups and empty names are skipped but still use up one of the 50 reads.
				if (group != null && group.getName().length() >=1)
				{
					letter = group.getName().substring(0, 1).toLowerCase();
					if (!lastLetter.equalsIgnoreCase(letter))
					{
						String groupKey = GenericContactsFragment.sectionKey(letter);
						if(groupList != null)
						{
							String key = GenericContactsFragment.sectionKey(lastLetter);
							groupsByLetter.put(key, groupList);
							groupKeys.add(key);
						}
						if(groupsByLetter.containsKey(groupKey))
							groupList = groupsByLetter.get(groupKey);
						else
							groupList = new ArrayList<JGroup>();
						lastLetter = letter;
					}

					if(groupList != null)
						groupList.add(group);
				}

				// add group
				if (((count + 1) == contactHandle.getGroupsCount() || (count + 1) == listSize) && groupList != null)
				{
					String groupKey = GenericContactsFragment.sectionKey(lastLetter);
					groupsByLetter.put(groupKey, groupList);
					groupKeys.add(groupKey);
				}
				// Unlike the contact loops, this loop does not check for interruption, so a cancel
				// is seen only at the end.
				count++;
			}

			if(!Thread.currentThread().isInterrupted())
			{
				for (String groupKey : groupKeys)
				{
					groupList = groupsByLetter.get(groupKey);
					if (groupList != null)
					{
						Collections.sort(groupList, new ContactAndGroupsQuickGroupNameComparator(this));
					}
				}

				// The new map goes to applyGroups; groupsCache is not written here.
				fragment.applyGroups(groupsByLetter);
			}
		}
		else
			fragment.applyGroups(ContactAndGroupsFragment.groupsCache);
	}
}

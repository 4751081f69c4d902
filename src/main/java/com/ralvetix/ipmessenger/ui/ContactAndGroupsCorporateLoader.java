/*
 * Reads every corporate (CAB) contact in index order and collects runs of equal first letters into
 * lists keyed by GenericContactsFragment.sectionKey. It merges those lists into a sorted map that
 * is handed to the fragment's applyCabContacts. Lists wait in modifiedGroups, with their keys in
 * groupKeys, until a merge moves them into contactsByGroup. The run ends by applying the whole map
 * again and restarting itself while the corporate sync continues.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.util.MemoryUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

	/**
	 * Full CAB load: reads every corporate contact into letter buckets and applies them to the
	 * fragment.
	 */
	class ContactAndGroupsCorporateLoader extends ContactAndGroupsFragment.DisplayPriorityRunnable
	{
		final ContactAndGroupsFragment fragment;

		ContactAndGroupsCorporateLoader(ContactAndGroupsFragment fragment)
		{
			fragment.super();
			this.fragment = fragment;
		}

		@Override
		public synchronized void run()
		{
			// A detached fragment or an unstarted main activity ends the run before anything is
			// read or applied.
			if (fragment.getActivity() == null)
				return;

			if (!MainActivity.isStarted)
				return;

			JContactsManager contactHandle = JFacade.getInstance().getContactsManager();
			long startTime = Calendar.getInstance().getTimeInMillis();
			String memoryInfo = "\nstart Available Internal memory : " + MemoryUtils.getAvailableInternalMemory();
			String logMsg = memoryInfo + "\n";
			// groupKeys names the pending buckets, modifiedGroups holds contacts not yet merged,
			// and contactsByGroup accumulates the sorted result that is applied.
			Set<String> groupKeys = new HashSet<String>();
			Hashtable<String, ArrayList<JContact>> modifiedGroups = new Hashtable<String, ArrayList<JContact>>();
			ConcurrentHashMap<String, ArrayList<JContact>> contactsByGroup = new ConcurrentHashMap<String, ArrayList<JContact>>();

			long contactsSize = 0;
			// Totals the contacts across all cached letter lists; for example, lists of 10, 20 and
			// 25 give 55, which is above 50, so no partial applies happen.
			for (Iterator<ArrayList<JContact>> iterator = ContactAndGroupsFragment.cabContactsCache.values().iterator(); iterator.hasNext();)
			{
				ArrayList<JContact> group = iterator.next();
				contactsSize += group.size();
			}

			// Partial results are published only when the cache held 50 or fewer contacts, that is
			// a first load. Otherwise the old list stays until the final apply.
			boolean multipleThreads = false;
			if (contactsSize <= 50)
				multipleThreads = true; // fast load for initial load.
			else
				multipleThreads = false;

			String lastLetter = "";
			String letter = "";
			ArrayList<JContact> contactList = null;
			long count = 0;

			while (!Thread.currentThread().isInterrupted() && count < contactHandle.getCABContactsCount())
			{
				JContact contact = contactHandle.getCABContactAtIndex(count);
				// Null contacts and empty names are skipped without touching the current letter or
				// bucket.
				if (contact != null && contact.getDisplayName().length() >= 1)
				{
					letter = contact.getDisplayName().substring(0, 1).toLowerCase();
					// For Ann, Al, Bob: at Bob the open a list is stored under its section key and
					// a new list starts. If a letter comes back before a merge, the list stored
					// under its key is reopened.
					if (!lastLetter.equalsIgnoreCase(letter))
					{
						String groupKey = GenericContactsFragment.sectionKey(letter);
						if (contactList != null)
						{
							String key = GenericContactsFragment.sectionKey(lastLetter);
							modifiedGroups.put(key, contactList);
							groupKeys.add(key);
						}
						if (modifiedGroups.containsKey(groupKey))
							contactList = modifiedGroups.get(groupKey);
						else
							contactList = new ArrayList<JContact>();
						lastLetter = letter;
					}

					if (contactList != null)
						contactList.add(contact);
				}

				// add contact
				if ((count + 1) == contactHandle.getCABContactsCount() && contactList != null)
				{
					String groupKey = GenericContactsFragment.sectionKey(letter);
					modifiedGroups.put(groupKey, contactList);
					groupKeys.add(groupKey);
				}

				if (Thread.currentThread().isInterrupted())
					break;

				// Every 100 entries (at count 100, 200, and so on) the pending buckets are merged,
				// sorted and applied, so a long first load shows progress.
				if (multipleThreads && count > 0 && count % 100 == 0)
				{
					for (String groupKey : groupKeys)
					{
						ArrayList<JContact> list = modifiedGroups.get(groupKey);
						if (list != null)
						{
							ArrayList<JContact> l = contactsByGroup.get(groupKey);
							if (l == null)
							{
								l = new ArrayList<JContact>();
							}
							l.addAll(list);
							Collections.sort(l, new ContactAndGroupsCorporateChunkNameComparator(this));
							contactsByGroup.put(groupKey, l);
							// The pending list may be the same object as contactList, which keeps
							// collecting after the clear, so clearing it stops its merged contacts
							// from being merged again.
							list.clear();
						}
					}
					// The same contactsByGroup map is passed on every apply, and later merges keep
					// adding to the lists it already holds.
					fragment.applyCabContacts(contactsByGroup);
					groupKeys.clear();
					// The open letter is kept in the key set, because its list is still being
					// filled.
					groupKeys.add(letter);
					// From here the open list is reachable only through contactList; it goes back
					// into the map at the next letter change or at the last index.
					modifiedGroups.clear();
				}

				count++;
			}

			// Applies nothing when cancelled or detached, so a stale load cannot overwrite a newer
			// one.
			if (!Thread.currentThread().isInterrupted() && fragment.getMainActivity() != null)
			{
				for (String groupKey : groupKeys)
				{
					contactList = modifiedGroups.get(groupKey);
					if (contactList != null)
					{
						ArrayList<JContact> l = contactsByGroup.get(groupKey);
						if (l == null)
						{
							l = new ArrayList<JContact>();
						}
						l.addAll(contactList);
						// Each merged bucket is sorted again in full, because new contacts are
						// appended after the ones already placed.
						Collections.sort(l, new ContactAndGroupsCorporateFinalNameComparator(this));
						contactsByGroup.put(groupKey, l);
						contactList.clear();
					}

					if (Thread.currentThread().isInterrupted())
						break;
				}

				fragment.applyCabContacts(contactsByGroup);
				groupKeys.clear();
				modifiedGroups.clear();

				// If the server sync is still running, the load restarts to pick up more contacts;
				// this repeats until the sync ends.
				boolean isCabSync = (fragment.getMainActivity() != null && fragment.getMainActivity().isCorporateSyncing());
				if (isCabSync)
				{
					fragment.startCorporateLoad();
				}

				// Logs the elapsed milliseconds together with the available internal memory at
				// start and at end.
				long endTime = Calendar.getInstance().getTimeInMillis();
				String endMemoryInfo = "end Available Internal memory : " + MemoryUtils.getAvailableInternalMemory();
				logMsg += endMemoryInfo + "\n";
				JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "load CAB contacts estimate time = " + (endTime - startTime) + logMsg);
			}
		}
	}

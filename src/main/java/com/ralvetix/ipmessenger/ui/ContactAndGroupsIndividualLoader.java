/*
 * Loads every individual contact from the contacts manager in index order and gathers runs of
 * equal first letters into lists keyed by GenericContactsFragment.sectionKey. It merges them into
 * the sorted contactsByGroup map given to the fragment's applyContacts. With 50 or fewer cached
 * contacts it applies partial results every 100 entries; otherwise it applies only once at the
 * end. After the final apply it restarts through startContactsLoad under the sync condition below.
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
	 * Full individuals load: reads every contact into letter buckets and publishes them in chunks
	 * on a first load.
	 */
	class ContactAndGroupsIndividualLoader extends ContactAndGroupsFragment.DisplayPriorityRunnable
	{
		final ContactAndGroupsFragment fragment;

		ContactAndGroupsIndividualLoader(ContactAndGroupsFragment fragment)
		{
			fragment.super();
			this.fragment = fragment;
		}

		@Override
		public synchronized void run()
		{
			// Ends at once when the fragment has no activity or the main activity has not started.
			if (fragment.getActivity() == null)
				return;

			if (!MainActivity.isStarted)
				return;

			JContactsManager contactHandle = JFacade.getInstance().getContactsManager();
			long startTime = Calendar.getInstance().getTimeInMillis();
			String memoryInfo = "\nstart Available Internal memory : " + MemoryUtils.getAvailableInternalMemory();
			String logMsg = memoryInfo + "\n";
			Set<String> groupKeys = new HashSet<String>();
			// modifiedGroups holds the lists not yet merged, groupKeys holds their section keys,
			// and contactsByGroup holds the merged and sorted result.
			Hashtable<String, ArrayList<JContact>> modifiedGroups = new Hashtable<String, ArrayList<JContact>>();
			ConcurrentHashMap<String, ArrayList<JContact>> contactsByGroup = new ConcurrentHashMap<String, ArrayList<JContact>>();

			long contactsSize = 0;
			// Total of all cached letter lists; for example, 40 in one list and 20 in another give
			// 60, which turns chunked applies off.
			for (Iterator<ArrayList<JContact>> iterator = ContactAndGroupsFragment.contactsCache.values().iterator(); iterator.hasNext();)
			{
				ArrayList<JContact> group = iterator.next();
				contactsSize += group.size();
			}

			boolean multipleThreads = false;
			// 50 or fewer cached entries counts as a first load, so progress is shown every 100
			// reads.
			if (contactsSize <= 50)
				multipleThreads = true; // fast load for initial load.
			else
				multipleThreads = false;

			String lastLetter = "";
			String letter = "";
			ArrayList<JContact> contactList = null;
			long count = 0;

			// The loop stops on interruption or when count reaches the manager's current contact
			// count, which is read again on each pass.
			while (!Thread.currentThread().isInterrupted() && count < contactHandle.getContactsCount())
			{
				JContact contact = contactHandle.getContactAtIndex(count);
				// Contacts that are null or have an empty display name are skipped and leave the
				// open bucket unchanged.
				if (contact != null && contact.getDisplayName().length() >= 1)
				{
					letter = contact.getDisplayName().substring(0, 1).toLowerCase();
					// On a new letter the open list is filed under the previous letter's key, and
					// a letter seen again before the next merge reopens its stored list. So Ann,
					// Bob, Amy end up in one a list.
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
				if ((count + 1) == contactHandle.getContactsCount() && contactList != null)
				{
					String groupKey = GenericContactsFragment.sectionKey(letter);
					modifiedGroups.put(groupKey, contactList);
					groupKeys.add(groupKey);
				}

				if (Thread.currentThread().isInterrupted())
					break;

				// The chunk flush clears the pending lists after merging, so no contact is added
				// twice.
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
							// The whole bucket is sorted after appending, since new contacts can
							// belong anywhere in it.
							Collections.sort(l, new ContactAndGroupsIndividualChunkNameComparator(this));
							contactsByGroup.put(groupKey, l);
							// The pending list may be the same object as contactList, which keeps
							// collecting, so clearing it prevents these contacts from being merged
							// a second time.
							list.clear();
						}
					}
					// Applies the same map instance each time, and its lists grow with every later
					// merge.
					fragment.applyContacts(contactsByGroup);
					groupKeys.clear();
					groupKeys.add(letter);
					modifiedGroups.clear();
				}

				count++;
			}

			// Nothing is merged or applied when the thread was interrupted or the main activity is
			// gone.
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
						Collections.sort(l, new ContactAndGroupsIndividualFinalNameComparator(this));
						contactsByGroup.put(groupKey, l);
						contactList.clear();
					}

					if (Thread.currentThread().isInterrupted())
						break;
				}
				
				fragment.applyContacts(contactsByGroup);
				groupKeys.clear();
				modifiedGroups.clear();
				
				// The load restarts only while the app reports a contact sync and the address book
				// itself is not syncing.
				boolean isSync = (fragment.getMainActivity() != null && fragment.getMainActivity().isContactsSyncing()) && !contactHandle.isAddressBookIsSyncing();
				if (isSync)
				{
					fragment.startContactsLoad();
				}
				
				// Logs the elapsed milliseconds with the available internal memory at start and at
				// end.
				long endTime = Calendar.getInstance().getTimeInMillis();
				String endMemoryInfo = "end Available Internal memory : " + MemoryUtils.getAvailableInternalMemory();
				logMsg += endMemoryInfo + "\n";
				JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "load contacts estimate time = " + (endTime - startTime) + logMsg);
			}
		}
	}

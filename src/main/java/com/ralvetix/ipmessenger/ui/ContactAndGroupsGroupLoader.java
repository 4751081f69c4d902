/*
 * Builds the groups list the same way the CAB loader builds contacts. It reads every group in
 * index order, buckets runs of equal first letters under GenericContactsFragment.sectionKey keys,
 * and merges the buckets into groupsByLetter, which goes to the fragment's applyGroups. Partial
 * applies every 100 entries happen only when the cache held 50 or fewer groups. After the final
 * apply it calls startGroupsLoad again while the group sync runs.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.util.MemoryUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Full groups load: reads every group into letter buckets and applies them to the fragment.
 */
class ContactAndGroupsGroupLoader extends ContactAndGroupsFragment.DisplayPriorityRunnable
{
	final ContactAndGroupsFragment fragment;

	ContactAndGroupsGroupLoader(ContactAndGroupsFragment fragment)
	{
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public synchronized void run()
	{
		// Returns before any reading when the fragment is detached or the main activity has not
		// started.
		if (fragment.getActivity() == null)
			return;

		if (!MainActivity.isStarted)
			return;

		JContactsManager contactHandle = JFacade.getInstance().getContactsManager();
		long startTime = Calendar.getInstance().getTimeInMillis();
		String memoryInfo = "\nstart Available Internal memory : " + MemoryUtils.getAvailableInternalMemory();
		String logMsg = memoryInfo + "\n";
		Set<String> groupKeys = new HashSet<String>();
		// Pending per-letter lists wait in modifiedGroups, and groupsByLetter accumulates the
		// merged, sorted lists that are applied.
		ConcurrentHashMap<String, ArrayList<JGroup>> modifiedGroups = new ConcurrentHashMap<String, ArrayList<JGroup>>();
		ConcurrentHashMap<String, ArrayList<JGroup>> groupsByLetter = new ConcurrentHashMap<String, ArrayList<JGroup>>();

		long groupsSize = 0;
		// Sums the sizes of all cached letter lists to choose between chunked and single-apply
		// loading; 30 cached groups give partial applies, and 51 do not.
		for (Iterator<ArrayList<JGroup>> iterator = ContactAndGroupsFragment.groupsCache.values().iterator(); iterator.hasNext();)
		{
			ArrayList<JGroup> group = iterator.next();
			groupsSize += group.size();
		}

		boolean multipleThreads = false;

		if (groupsSize <= 50)
			multipleThreads = true; // fast load for initial load.
		else
			multipleThreads = false;

		String lastLetter = "";
		String letter = "";
		ArrayList<JGroup> groupList = null;
		long count = 0;

		// getGroupsCount is called on every pass, so groups added or removed during the load
		// change where the loop ends.
		while (!Thread.currentThread().isInterrupted() && count < contactHandle.getGroupsCount())
		{
			JGroup group = contactHandle.getGroupAtIndex(count);
			// Null groups and empty names are skipped; they neither close the open bucket nor
			// change the current letter.
			if (group != null && group.getName().length() >= 1)
			{
				letter = group.getName().substring(0, 1).toLowerCase();
				// A letter change stores the open list under the previous letter's key and reopens
				// the list already stored under the new letter's key, if there is one. So Alpha,
				// Beta, Apex put both a groups into one list.
				if (!lastLetter.equalsIgnoreCase(letter))
				{
					String groupKey = GenericContactsFragment.sectionKey(letter);
					if (groupList != null)
					{
						String key = GenericContactsFragment.sectionKey(lastLetter);
						modifiedGroups.put(key, groupList);
						groupKeys.add(key);
					}
					if (modifiedGroups.containsKey(groupKey))
						groupList = modifiedGroups.get(groupKey);
					else
						groupList = new ArrayList<JGroup>();
					lastLetter = letter;
				}

				if (groupList != null)
					groupList.add(group);
			}

			// add group
			if (groupList != null && (count + 1) == contactHandle.getGroupsCount())
			{
				String groupKey = GenericContactsFragment.sectionKey(letter);
				modifiedGroups.put(groupKey, groupList);
				groupKeys.add(groupKey);
			}

			if (Thread.currentThread().isInterrupted())
				break;

			// As in the contact loaders, the pending lists are cleared after merging, so no group
			// is added twice.
			if (multipleThreads && count > 0 && count % 100 == 0)
			{
				for (String groupKey : groupKeys)
				{
					ArrayList<JGroup> list = modifiedGroups.get(groupKey);
					if (list != null)
					{
						ArrayList<JGroup> l = groupsByLetter.get(groupKey);
						if (l == null)
						{
							l = new ArrayList<JGroup>();
						}
						l.addAll(list);
						Collections.sort(l, new ContactAndGroupsGroupChunkNameComparator(this));
						groupsByLetter.put(groupKey, l);
						// The pending list can be the one groupList still points to, so clearing
						// it lets later groups be added without merging the earlier ones again.
						list.clear();
					}
				}
				// Each apply passes the same groupsByLetter instance, whose lists keep growing
				// with later merges.
				fragment.applyGroups(groupsByLetter);
				groupKeys.clear();
				modifiedGroups.clear();
				groupKeys.add(letter);
			}

			count++;
		}

		// Applies nothing when interrupted or when the activity is gone.
		if (!Thread.currentThread().isInterrupted() && fragment.getMainActivity() != null)
		{
			for (String groupKey : groupKeys)
			{
				groupList = modifiedGroups.get(groupKey);
				if (groupList != null)
				{
					ArrayList<JGroup> l = groupsByLetter.get(groupKey);
					if (l == null)
					{
						l = new ArrayList<JGroup>();
					}
					l.addAll(groupList);
					// The bucket is sorted again in full after the remaining groups are appended.
					Collections.sort(l, new ContactAndGroupsGroupFinalNameComparator(this));
					groupsByLetter.put(groupKey, l);
				}

				if (Thread.currentThread().isInterrupted())
					break;
			}
			fragment.applyGroups(groupsByLetter);
			groupKeys.clear();
			modifiedGroups.clear();

			// While a group sync is running, the load restarts to collect later arrivals.
			boolean isSync = (fragment.getMainActivity() != null && fragment.getMainActivity().isGroupsSyncing());
			if (isSync)
			{
				fragment.startGroupsLoad();
			}

			// Logs the elapsed milliseconds and the available internal memory before and after the
			// load.
			long endTime = Calendar.getInstance().getTimeInMillis();
			String endMemoryInfo = "end Available Internal memory : " + MemoryUtils.getAvailableInternalMemory();
			logMsg += endMemoryInfo + "\n";
			JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "load groups estimate time = " + (endTime - startTime) + logMsg);
		}
	}
}

/*
 * Builds a group's member list as alphabetical sections on a background thread and hands them to
 * the fragment in batches. It waits for the main activity, reads the fragment's group and adapter,
 * and calls updateContactList every 100 contacts and once at the end. The fragment stops it by
 * interrupting the thread, which is checked after each contact.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

class ContactLoadTask extends GroupContactsFragment.BackgroundPriorityRunnable {

	final GroupContactsFragment groupFragment;

	/**
	 * The base runnable is an inner class of the fragment, so its constructor needs the enclosing
	 * instance given through the qualified super call.
	 */
	ContactLoadTask(GroupContactsFragment groupContactsFragment) {
		groupContactsFragment.super();
		groupFragment = groupContactsFragment;
	}

	public void run() {

		if (groupFragment.getActivity() == null) {
			return;
		}
		// wait up to about 3 seconds for the main activity to become ready
		int tries = 0;
		while (tries < 300) {
			if (MainActivity.isStarted) {
				break;
			}
			try {
				Thread.sleep(10);
				tries++;
			} catch (InterruptedException e) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
			}
		}

		BaseActivity activity = (BaseActivity) groupFragment.getActivity();
		if (activity == null || !activity.isLoggedIn()) {
			return;
		}

		if (groupFragment.group == null) {
			return;
		}

		if (groupFragment.contactsAdapter == null) {
			return;
		}

		final ConcurrentHashMap<String, ArrayList<JContact>> groups = new ConcurrentHashMap<>();

		ArrayList<JContact> group = null;
		String curGroup = "";
		for (long i = 0; i < groupFragment.group.getContactsCount(); ++i) {
			final JContact contact = groupFragment.group.getContactAtIndex(i);
			if (contact.getDisplayName().length() >= 1) {
				String letter = contact.getDisplayName().substring(0, 1).toLowerCase();
				// A section is closed only when the first letter changes. If a letter comes back
				// later (a, b, a), the list already stored under that key is fetched and extended
				// rather than replaced.
				if (!curGroup.equalsIgnoreCase(letter)) {
					String tag = GenericContactsFragment.sectionKey(letter);
					if (group != null) {
						groups.put(GenericContactsFragment.sectionKey(curGroup), group);
						Collections.sort(group, new GroupContactsSectionNameComparator(this));
					}

					if (groups.containsKey(tag)) {
						group = groups.get(tag);
					} else {
						group = new ArrayList<>();
					}

					curGroup = letter;
				}

				if (group != null) {
					group.add(contact);
				}
			}
			// After the last contact, the open section is stored and sorted, since no letter
			// change will close it.
			if (i + 1 == groupFragment.group.getContactsCount() && group != null) {
				groups.put(GenericContactsFragment.sectionKey(curGroup), group);
				Collections.sort(group, new GroupContactsFinalNameComparator(this));
			}

			if (Thread.currentThread().isInterrupted()) {
				break;
			} else if (i % 100 == 0 && groupFragment.contactsAdapter.isInitialLoadDone()) {
				// Partial updates go out at i = 0, 100, 200 and so on. Only i = 100 gives i / 100
				// == 1, so only that batch clears the adapter's sections first.
				groupFragment.updateContactList(groups, ((int) (i / 100) == 1));
			}
		}

		if (!Thread.currentThread().isInterrupted()) {
			groupFragment.updateContactList(groups, true);

			if (!groupFragment.contactsAdapter.isInitialLoadDone()) {
				groupFragment.contactsAdapter.setInitialLoadDone();
			}
		}
	}
}

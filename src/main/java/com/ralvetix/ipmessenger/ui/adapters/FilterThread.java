/*
 * Background search for ConversationsAdapter. It waits up to 300 sleeps of 10 ms (about 3 s) for
 * MainActivity to start, then has the conversations manager filter by the text in scheduled or
 * normal mode and copies out the results. It hands them to applyFilter only if cancelFilter has
 * not interrupted it.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversationsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.ui.MainActivity;

import java.util.ArrayList;

class FilterThread extends ConversationsAdapter.ThreadPriorityRunnable {

	final ConversationsAdapter adapter;
	final String text;

	FilterThread(ConversationsAdapter adapter, String text) {
		// A qualified super call is needed because ThreadPriorityRunnable is an inner class of the
		// adapter.
		adapter.super();
		this.adapter= adapter;
		this.text= text;
	}


	@Override
	public void run() {
		ArrayList<JConversation> jConversations = new ArrayList<>();
		int i = 0;
		while (!MainActivity.isStarted && i < 300) {
			try {
				Thread.sleep(10);
				i++;
			} catch (InterruptedException e) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
			}

		}
		JConversationsManager conversationsManager = JFacade.getInstance().getConversationsManager();
		if (conversationsManager != null && text.length() > 1) {
			if (adapter.fragment.isScheduledMode())
				conversationsManager.filterConversations(text, true);
			else
				conversationsManager.filterConversations(text, false);

			// If the thread is interrupted during the filter call, no results are read, and
			// applyFilter is skipped below.
			final long count = Thread.currentThread().isInterrupted() ? 0 : conversationsManager.getFilteredConversationsCount();
			for (long index = 0; index < count; index++) {
				JConversation conversation = conversationsManager.getFilteredConversationAtIndex(index);
				jConversations.add(conversation);
				// stop early when the filter is cancelled
				if (Thread.currentThread().isInterrupted())
					break;
			}
		}
		if (!Thread.currentThread().isInterrupted())
			adapter.applyFilter(text,jConversations);
	}
}

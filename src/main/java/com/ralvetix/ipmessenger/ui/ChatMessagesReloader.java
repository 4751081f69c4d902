/*
 * Background task that checks whether a chat reload may happen and, if every guard holds, posts a
 * ChatMessagesReloadApplier to the activity's UI thread. The applier reads this task's fragment
 * and markAsRead, which are fixed at construction.
 */
package com.ralvetix.ipmessenger.ui;

import android.app.Activity;

class ChatMessagesReloader extends ChatFragment.BackgroundTask {
    
    final ChatFragment fragment;
    final boolean markAsRead;

    ChatMessagesReloader(final ChatFragment fragment, final boolean markAsRead){
        // The qualified super call makes the fragment the enclosing instance of the inner
        // BackgroundTask.
        fragment.super();
        this.fragment = fragment;
        this.markAsRead = markAsRead;
    }

    /**
     * The guards are checked in the background, and the reload itself is handed to the UI thread.
     * Any failed guard skips the reload silently.
     */
    @Override
	public synchronized void run() {
        final Activity activity = fragment.getActivity();
        if(activity == null) return;
        if(!MainActivity.activityResumedFlag) return;
        if(fragment.conversationsManager == null || fragment.conversation == null) return;
        if(Thread.currentThread().isInterrupted()) return;
        if(fragment.getMainActivity() == null) return;
        // This cast assumes the host activity is a BaseActivity.
        if(!((BaseActivity)activity).isLoggedIn()) return;
        
        // The applier reads fragment and markAsRead through this task.
        activity.runOnUiThread(new ChatMessagesReloadApplier(this));
    }
}

/*
 * Runs on the UI thread once ChatMessagesReloader's guards have passed. It rebuilds the open
 * conversation's messages from scratch, marks incoming ones read when asked, and then redraws the
 * list.
 */
package com.ralvetix.ipmessenger.ui;

class ChatMessagesReloadApplier implements Runnable {
    
    final ChatMessagesReloader outer;

    ChatMessagesReloadApplier(final ChatMessagesReloader outer){
        this.outer = outer;
    }

    @Override
	public void run() {
        // The interrupt check is repeated here because time may pass between posting this task and
        // running it.
        if(Thread.currentThread().isInterrupted()) return;
        // The fragment's conversation may have been cleared since the task was posted, so a null
        // one ends the run here.
        if(outer.fragment.conversation == null) return;
        // Reload the conversation's messages from scratch
        outer.fragment.conversation.removeAllMessages();
        outer.fragment.conversationsManager.loadMessagesForConversation(outer.fragment.conversation);
        if(outer.markAsRead) outer.fragment.markIncomingAsRead();
        outer.fragment.refreshMessageList();
    }
}

package com.ralvetix.ipmessenger.ui;

class ChatFragment$36$1 implements Runnable {
    
    final ChatFragment$36 outer;

    ChatFragment$36$1(final ChatFragment$36 outer){
        this.outer = outer;
    }

    @Override
	public void run() {
        // The interrupt check is repeated here because time may pass between posting this task and
        // running it.
        if(Thread.currentThread().isInterrupted()) return;
        if(outer.fragment.conversation == null) return;
        // Reload the conversation's messages from scratch
        outer.fragment.conversation.removeAllMessages();
        outer.fragment.conversationsManager.loadMessagesForConversation(outer.fragment.conversation);
        if(outer.markAsRead) outer.fragment.markIncomingAsRead();
        outer.fragment.refreshMessageList();
    }
}

/*
 * Shows or hides the chat typing indicator for a single message, using the composing flag of the
 * message this task was built with.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JMessage;

/**
 * Runs on the UI thread and shows or hides the typing indicator according to the message's
 * composing flag.
 */
class ChatTypingIndicatorUpdater extends ChatFragment.UiTask {
    
    final ChatFragment fragment;
    final JMessage message;

    ChatTypingIndicatorUpdater(final ChatFragment fragment, final JMessage message){
        // Binds the inner UiTask to this fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
        this.message = message;
    }

    @Override
	public void run() {
        if(message.getIsComposing()) fragment.chatHelper.showTyping();
        else fragment.chatHelper.hideTyping();
    }
}

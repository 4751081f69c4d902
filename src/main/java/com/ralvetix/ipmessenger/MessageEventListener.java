/*
 * Passes one message event at a time to whoever implements it.
 */
package com.ralvetix.ipmessenger;

import com.ralvetix.core.JMessageEvent;

/**
 * Receives message events
 *
 */
public interface MessageEventListener {
    public void onMessageEvent(JMessageEvent event);
}

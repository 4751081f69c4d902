/*
 * Declares the callbacks that a message listener must implement. They cover conversations (added,
 * removed, updated, selected, loaded, closed, read, muted), messages (added, removed, updated,
 * sent) and the many states a message event can reach. There are also connection-level
 * notifications for disconnect, reconnect and a received message summary. The interface fixes no
 * order in which these are called.
 */
package com.ralvetix.ipmessenger;

import com.ralvetix.core.JConversation;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;

public interface MessageListener {
    public void onConversationAdded(JConversation c);
    public void onMessageAdded(JMessage m);
    public void onEventReceived(JMessageEvent evt);
    /**
     * Same event as the received callback, passed together with a cid string; the delivered
     * variant below follows the same pattern.
     */
    public void onEventWithText(JMessageEvent evt, String cid);
    
    public void onConversationRemoved(JConversation c);
    public void onMessageRemoved(JMessage m);
    public void onEventDelivered(JMessageEvent evt);
    public void onEventDeliveredWithText(JMessageEvent evt, String cid);
    
    public void onConversationUpdated(JConversation c);
    public void onMessageUpdated(JMessage m);
    public void onEventRead(JMessageEvent evt);
    
    public void onConversationSelected(JConversation c);
    public void onMessageSent(JMessage m);
    public void onEventFailed(JMessageEvent evt);
    
    public void onConversationLoaded(JConversation c);
    public void onEventTyping(JMessageEvent evt);
    
    public void onConversationClosed(JConversation c);
    public void onEventSeen(JMessageEvent evt);
    
    public void onConversationRead(JConversation c);
    public void onEventDeleted(JMessageEvent evt);
    
    public void onConversationMuted(JConversation c);
    public void onEventExpired(JMessageEvent evt);
    
    public void onEventPending(JMessageEvent evt);
    public void onEventCancelled(JMessageEvent evt);
    public void onEventQueued(JMessageEvent evt);
    
    /**
     * The only member that returns a value instead of receiving a notification.
     */
    public JConversation getCurrentConversation();
    
    public void onMessageSummaryReceived();
    public void onDisconnect();
    public void onReconnect();
}

/*
 * Receives progress callbacks for loading chat data in four stages (conversations, members,
 * messages and scheduled messages), each announced by a start, an update and an end call; every
 * implementer must provide all twelve.
 */
package com.ralvetix.ipmessenger;

/**
 * Message sync callbacks (conversations, conversation members, messages, scheduled messages:
 * start, update and end); implementers supply all twelve.
 */
public interface ChatMenuListener {
    public void startConversationsLoad();

    public void updateScheduledConversationsLoad();

    public void endConversationsLoad();

    public void startMembersLoad();

    public void updateMembersLoad();

    public void endMembersLoad();

    public void startMessagesLoad();

    public void updateMessagesLoad();

    public void endMessagesLoad();

    /**
     * The scheduled messages stage has the same start, update and end shape as the other three.
     */
    public void startScheduledMessagesLoad();

    public void updateScheduledMessagesLoad();

    public void endScheduledMessagesLoad();
}

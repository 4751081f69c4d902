package com.ralvetix.ipmessenger.listener;

/**
 * Receives the conversation menu actions: delivery log, add and remove people, leave, mute and
 * resend.
 */
public interface LifecycleListener
{
    void showDeliveryLog();

    void addPeople();

    void leaveConversation();

    void muteConversation();

    void resendMessage();

    void removePeople();
}

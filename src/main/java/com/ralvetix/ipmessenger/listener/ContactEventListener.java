/*
 * Receives contact events from the core as an event name plus its data.
 */
package com.ralvetix.ipmessenger.listener;

import com.ralvetix.core.JContactEvent;

public interface ContactEventListener
{
    void onContactEvent(String event, JContactEvent ev);
}

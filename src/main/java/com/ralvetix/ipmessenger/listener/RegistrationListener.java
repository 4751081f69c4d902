/*
 * Receives registration events from the core as a name and its data.
 */
package com.ralvetix.ipmessenger.listener;

import com.ralvetix.core.JRegistrationEvent;

public interface RegistrationListener
{
    void onRegistrationEvent(String event, JRegistrationEvent ev);
}

/*
 * Notified when a view is shown and when it is hidden.
 */
package com.ralvetix.ipmessenger.listener;

public interface ViewStateListener
{
    void onShown();

    void onHidden();
}

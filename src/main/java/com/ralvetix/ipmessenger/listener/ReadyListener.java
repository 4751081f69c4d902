/*
 * Two-step callback: one call when ready and one when loaded.
 */
package com.ralvetix.ipmessenger.listener;

public interface ReadyListener
{
    void onReady();

    void onLoaded();
}

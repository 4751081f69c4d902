package com.ralvetix.ipmessenger.listener;

/**
 * Receives lifecycle notifications: start, stop, pause, resume, destroy and refresh.
 */
public interface LifecycleListener
{
    void onStart();

    void onStop();

    void onPause2();

    void onResume2();

    void onDestroy2();

    void onRefresh3();
}

/*
 * Callback receiving a key code together with its KeyEvent.
 */
package com.ralvetix.ipmessenger.listener;

import android.view.KeyEvent;

public interface KeyListener
{
    void onKey(int keyCode, KeyEvent ev);
}

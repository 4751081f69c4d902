package com.ralvetix.ipmessenger.listener;

/**
 * Callback with no arguments and no result.
 */
public interface VoidListener
{
    void run2();
}

/*
 * Callback that takes a single int value.
 */
package com.ralvetix.ipmessenger.listener;

public interface IntListener
{
    void accept(int value);
}

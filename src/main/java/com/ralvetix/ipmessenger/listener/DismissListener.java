/*
 * Single callback invoked when something is dismissed.
 */
package com.ralvetix.ipmessenger.listener;

public interface DismissListener
{
    void onDismiss();
}

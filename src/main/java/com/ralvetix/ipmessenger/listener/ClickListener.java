/*
 * Callback for a click on the share-contact menu item.
 */
package com.ralvetix.ipmessenger.listener;

public interface ClickListener
{
    void onShareContactMenuItemClicked();
}

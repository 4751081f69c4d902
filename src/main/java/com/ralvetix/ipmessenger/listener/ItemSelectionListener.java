/*
 * Reports a chosen ringtone list item by selection id and supplies a key.
 */
package com.ralvetix.ipmessenger.listener;

import com.ralvetix.ipmessenger.model.RingtoneList;

public interface ItemSelectionListener
{
    void onItemSelected(int selectionId, RingtoneList item);

    String getKey();
}

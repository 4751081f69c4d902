package com.ralvetix.ipmessenger.listener;

import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JContact;
import com.ralvetix.ipmessenger.model.MediaItem;

/**
 * Callbacks from the contact and media picker: picks, search queries, text edits and cloud items.
 */
public interface ContactPickerListener
{
    void onContactPicked(JContact contact);

    void onSearch(String query);

    void onTextChanged2(String value);

    void onItemPicked(MediaItem item);

    void onCloudItemSelected(JCloudItem mediaItem, String uuid);
}

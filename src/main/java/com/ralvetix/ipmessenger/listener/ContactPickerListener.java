package com.ralvetix.ipmessenger.listener;

import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JContact;
import com.ralvetix.ipmessenger.model.MediaItem;

/**
 * Callbacks from the contact and media picker: picks, search queries, recorded voice memos and cloud items.
 */
public interface ContactPickerListener
{
    void onContactPicked(JContact contact);

    void onSearch(String query);

    void onVoiceMemoRecorded(String voiceMemoPath);

    void onItemPicked(MediaItem item);

    void onCloudItemSelected(JCloudItem mediaItem, String uuid);
}

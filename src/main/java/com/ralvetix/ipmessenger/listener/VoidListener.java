package com.ralvetix.ipmessenger.listener;

/**
 * Told when an attachment transfer failed for good.
 */
public interface VoidListener
{
    void onAttachmentTransferFailed();
}

/*
 * Callbacks for each stage of cloud storage uploads, downloads and deletes: start, progress
 * (uploads and downloads only), completion and failure, each carrying the core event.
 */
package com.ralvetix.ipmessenger.listener;

import com.ralvetix.core.JCloudStorageEvent;

public interface CloudStorageListener
{
    void onUploadStarted(JCloudStorageEvent event);

    void onUploadProgress(JCloudStorageEvent event);

    void onUploadCompleted(JCloudStorageEvent event);

    void onUploadFailed(JCloudStorageEvent event);

    void onDownloadStarted(JCloudStorageEvent event);

    void onDownloadProgress(JCloudStorageEvent event);

    void onDownloadCompleted(JCloudStorageEvent event);

    void onDownloadFailed(JCloudStorageEvent event);

    void onDeleteStarted(JCloudStorageEvent event);

    void onDeleteCompleted(JCloudStorageEvent event);

    void onDeleteFailed(JCloudStorageEvent event);
}

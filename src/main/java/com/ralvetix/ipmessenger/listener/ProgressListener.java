/*
 * Reports progress as a long value, then completion.
 */
package com.ralvetix.ipmessenger.listener;

public interface ProgressListener
{
    void onProgress(long progress);

    void onComplete();
}

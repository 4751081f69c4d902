/*
 * Keeps one process-wide MemoryUtils that the crash path reaches through getInstance.
 * handleUncaughtException writes the thread name, the free internal storage and the stack trace to
 * the log, then forwards the throwable. defaultHandler has to be set before a crash for the usual
 * crash handling to follow the log line.
 */
package com.ralvetix.ipmessenger.util;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Crash handling and memory figures. The application stores the previous default handler in
 * defaultHandler; handleUncaughtException logs the crash and hands it on to that handler.
 */
public class MemoryUtils {

    private static MemoryUtils instance;

    public Thread.UncaughtExceptionHandler defaultHandler;

    private WeakReference<Activity> activity;

    /**
     * Lazily creates the one shared instance on first call.
     */
    public static synchronized MemoryUtils getInstance() {
        // synchronized stops two threads from each creating an instance on the first calls.
        if (instance == null) {
            instance = new MemoryUtils();
        }
        return instance;
    }

    /**
     * Remembers the running activity; only a weak reference is kept.
     */
    public void register(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void handleUncaughtException(Thread thread, Throwable throwable) {
        // "available internal memory" here is free storage in bytes on the data partition, not
        // RAM.
        Log.e("MemoryUtils", "Uncaught exception in thread " + thread.getName()
                + ", available internal memory " + getAvailableInternalMemory(), throwable);
        if (defaultHandler != null) {
            // With no handler stored, the crash is only logged and this method returns.
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Free bytes on the internal data partition.
     */
    public static long getAvailableInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long multiply avoids int overflow on large partitions; 1000 free blocks of 4096
        // bytes give 4,096,000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}

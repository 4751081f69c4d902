/*
 * Holds one lazily created shared instance. Its daemon Timer repeatedly calls check with the host,
 * port and interval from the latest schedule call. schedule cancels any earlier timer first, so at
 * most one timer from this instance runs.
 */
package com.ralvetix.ipmessenger.util;

import com.ralvetix.ipmessenger.ui.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ReconnectScheduler {

    private static ReconnectScheduler instance;
    /**
     * Host from the most recent schedule call, read on every tick.
     */
    String lastValue = null;
    Timer timer = null;

    public static ReconnectScheduler getInstance()
    {
        if (instance == null)
        {
            instance = new ReconnectScheduler();
        }
        return instance;
    }

    public void setActivity(MainActivity _activity) {
    }

    public boolean check(String timestamp, int required, long interval) {
        return false;
    }

    /**
     * Replaces any running timer with one that checks the given host every interval.
     */
    public void schedule(final String host, final int port, final int intervalMs) {
        cancel();
        lastValue = host;
        // A daemon timer thread does not keep the process alive. The first run comes after one
        // interval, then the task repeats every intervalMs at a fixed rate.
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                check(lastValue, port, intervalMs);
            }
        }, intervalMs, intervalMs);
    }

    /**
     * The field keeps the cancelled timer, so a later call cancels it again with no effect.
     */
    public void cancel(){
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}

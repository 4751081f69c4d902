package com.ralvetix.ipmessenger.util;

import com.ralvetix.ipmessenger.ui.MainActivity;

import java.util.Timer;

public class ReconnectScheduler {

    private static ReconnectScheduler instance;
    String lastValue = null;
    Timer timer = null;

    /**
     * Lazily creates the one shared instance on first call.
     */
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
     * Stops the timer if one is set; purge then drops the cancelled tasks from its queue.
     */
    public void cancel(){
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}

/*
 * Keeps one shared list of DismissListener objects and calls onDismiss on each once a second from
 * a java.util.Timer background thread. The timer starts with the first registration and is
 * cancelled when the last listener is removed, so a later add starts a new one.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;

import com.ralvetix.ipmessenger.listener.DismissListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MessageTicker
{
    private static MessageTicker instance = null;
    
    private Context context;
    
    private Timer timer;

    private ArrayList<DismissListener> messages;
    
    /**
     * Lazy singleton; the context from the first call is kept and later arguments are ignored.
     */
    public static MessageTicker getInstance(Context context)
    {
        if (instance == null)
            instance = new MessageTicker(context);
        
        return instance;
    }
    
    private MessageTicker(Context context)
    {
        this.context = context;
        this.messages = new ArrayList<DismissListener>();
    }
    
    public synchronized void addMessage(DismissListener msg)
    {
        // A listener already present, by equals, is not added twice.
        if (!this.messages.contains(msg))
        {
            this.messages.add(msg);
            
            if (timer == null)
            {
                timer = new Timer();
                
                // ticks every registered message once a second
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        ArrayList<DismissListener> snapshot;

                        synchronized (MessageTicker.this)
                        {
                            // The copy is taken under the lock and the listeners run outside it,
                            // so onDismiss can call removeMessage without disturbing this loop.
                            snapshot = new ArrayList<DismissListener>(messages);
                        }

                        for (DismissListener listener : snapshot)
                            listener.onDismiss();
                    }
                }, 1000, 1000);
            }
        }
    }
    
    public synchronized void removeMessage(DismissListener msg)
    {
        this.messages.remove(msg);
        
        if (messages.size() == 0 && timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
}

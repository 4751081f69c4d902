/*
 * Extends JEventsProxy: each core event first gets the superclass's default handling, then is
 * forwarded to registered BaseActivity instances while holding the dispatcher's own lock.
 * Activities join and leave through addActivity and removeActivity, and setPaused decides which
 * event kinds still go out. Conversation, SIP and contact events share one delivery rule. When
 * BaseActivity.activityResumedFlag is set, every registered activity gets the event. Otherwise the
 * event goes only to the activity that is MainActivity.currentActivity, and only while
 * BaseActivity.sessionDepth is not positive. Registration and cloud storage events go out only
 * while the resumed flag is set.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JCloudStorageEvent;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JEventsProxy;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JSipEvent;
import com.ralvetix.ipmessenger.IpMessengerApp;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Handles events from the underlying JNI core with default behavior defined in JEventsProxy,
 * then forwards them to the registered activities.
 */
class EventDispatcher extends JEventsProxy {

    /**
     * Guarded by this. Every access, including iteration during delivery, happens inside a block
     * synchronized on the dispatcher.
     */
    ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();
    /**
     * Written only under the dispatcher lock. SIP and cloud storage events are dropped entirely
     * while it is true, and contact and registration events are filtered.
     */
    Boolean paused = false;

    public EventDispatcher() {
    }

    public void setPaused(Boolean val)
    {
        synchronized (this)
        {
            this.paused = val;
        }
    }

    /**
     * The contains check stops duplicate registration, so an activity receives each event only
     * once.
     */
    public void addActivity(BaseActivity activity) {
        synchronized (this) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public void removeActivity(BaseActivity activity) {
        synchronized (this) {
            activities.remove(activity);
        }
    }

    @Override
    public void onConversationEvent(JMessageEvent event) {
        // Default core handling runs before the lock is taken and before any activity sees the
        // event.
        super.onConversationEvent(event);

        synchronized (this) {

            // The sync notification is cancelled at the end of a message sync, even if no activity
            // is registered.
            if (event.getAction() == JMessageEvent.Action.ActionSyncMessagesEnd)

                IpMessengerApp.getApplication().cancelSyncNotification();


            // Conversation events are forwarded even while paused
            for (BaseActivity a : activities)
            {
                if (BaseActivity.activityResumedFlag)
                {

                    a.onMessageEvent(event);
                }
                else
                {

                    // When not resumed and sessionDepth is above 0, no activity gets the event.
                    // When sessionDepth is 0 or less, only the current main activity does.
                    if (BaseActivity.sessionDepth > 0) {
                        continue;
                    }
                    else
                        if ( a != MainActivity.currentActivity)
                            continue;



                    // Also locks the activity itself, so this call cannot overlap other code
                    // synchronized on the same activity.
                    synchronized (a) { ((MainActivity)a).onMessageEvent(event);}

                }
            }
        }
    }

    /**
     * Handle Sip events by redirecting to the current activity
     *
     * @param event Sip Event
     */
    @Override
    public void onSipEvent(JSipEvent event) {
        super.onSipEvent(event);

        synchronized (this) {
            // Unlike conversation events, SIP events are not delivered at all while paused.
            if (!paused) {
                for (BaseActivity a : activities) {
                    // A MalformedURLException or UnknownHostException from one activity is logged
                    // at error level, and delivery continues with the next activity.
                    try
                    {
                        if (BaseActivity.activityResumedFlag)
                        {
                            a.onSipEvent(event);
                        }
                        else
                        {
                            if (BaseActivity.sessionDepth > 0) {
                                continue;
                            }
                            else
                                if ( a != MainActivity.currentActivity)
                                    continue;

                            ((MainActivity)a).onSipEvent(event);
                        }
                    } catch (MalformedURLException e) {
                        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                    } catch (UnknownHostException e) {
                        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                    }
                }
            }
        }
    }

    /**
     * Handle Contact events by applying default behavior followed
     * by redirection to the active activity
     *
     * @param event Contact Event
     */
    @Override
    public void onContactEvent(JContactEvent event) {
        super.onContactEvent(event);

        synchronized (this) {

            // The sync notification is shown with the event's first value before the paused check,
            // so it appears even while paused.
            if (event.getAction() == JContactEvent.Action.ActionSyncContactsBegin)
                IpMessengerApp.getApplication().showSyncNotification(event.getValue1());

            // Address book sync events are still forwarded while paused
            if (paused && event.getAction() != JContactEvent.Action.ActionAddressBookIncSync && event.getAction() != JContactEvent.Action.ActionAddressBookSync) {
                return;
            }
            for (BaseActivity a : activities) {
                if (BaseActivity.activityResumedFlag)
                {
                    a.onContactEvent(event);
                }
                else
                {
                    if (BaseActivity.sessionDepth > 0) {
                        continue;
                    }
                    else
                        if ( a != MainActivity.currentActivity)
                            continue;

                    ((MainActivity)a).onContactEvent(event);
                }
            }
        }
    }

    /**
     * Handle registration/login events by applying default behavior followed
     * by redirection to the active activity
     *
     * @param event Registration/Login event
     */
    @Override
    public void onRegistrationEvent(JRegistrationEvent event) {
        super.onRegistrationEvent(event);

        synchronized (this) {
            if (paused) {
                // While paused, an expired session that comes with registration info is passed to
                // the first registered MainActivity only, with its user and password. The break
                // stops at that first match.
                if (event.getType() == JRegistrationEvent.Type.SessionExpired) {
                    JRegistrationInfo info = event.getRegistrationInfo();
                    if (info != null) {
                        for (BaseActivity a : activities) {
                            if (a instanceof MainActivity) {
                                a.onSessionExpired(info.getUser(), info.getPassword(), false);
                                break;
                            }
                        }
                    }
                }
                // While paused, only a completed logout is forwarded
                if (event.getType() != JRegistrationEvent.Type.ActionCompletion ||
                        event.getAction() != JRegistrationEvent.Action.ActionLogout) {
                    return;
                }
            }

            // Registration events use no current-activity fallback: when the resumed flag is
            // clear, no activity receives them.
            for (BaseActivity a : activities) {
                if (BaseActivity.activityResumedFlag)
                {
                    a.onRegistrationLoginEvent(event);
                }
            }
        }
    }

    /**
     * Handle cloud storage events by applying default behavior followed
     * by redirection to the active activity
     *
     * @param event Cloud storage event
     */
    @Override
    public void onCloudStorageEvent(JCloudStorageEvent event) {
        super.onCloudStorageEvent(event);

        synchronized (this) {
            // Cloud storage events are dropped while paused. Otherwise they reach every registered
            // activity, but only while the resumed flag is set.
            if (paused) {
                return;
            }
            for (BaseActivity a : activities) {
                if (BaseActivity.activityResumedFlag)
                {
                    a.onCloudStorageEvent(event);
                }
            }
        }
    }
}

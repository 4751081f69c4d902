// Stand-in for the native engine "AppModel" (not to be had): the device side (one engine per process).
package com.ralvetix.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralvetix.core.JEventsProxy;
import com.ralvetix.core.JEventsProxyModuleJNI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** Engine state of this device and the event path to the app's proxy. */
final class Engine {
    static String logDir = "", dataDir = "";
    static long facade, registrationManager, conversationsManager, contactsManager, sessionInfo, sipManager,
            cloudStorageManager;
    static volatile JEventsProxy proxy;
    static String staticString;
    /** The engine's own thread: every event reaches the app on it, in order, as from the native engine. */
    private static HandlerThread events;

    static Model.Profile profile = new Model.Profile();
    /** The account whose session is open here (signed in, or signing up); pending = waiting for its OTP. */
    static volatile Model.Account account, pending;
    static volatile boolean loggedIn, sipRegistered, sipSuspended;
    static String filter;
    /** Conversations made by ensureConversation that hold no message yet (not on the server). */
    static final java.util.Map<String, Model.Conversation> drafts = new java.util.concurrent.ConcurrentHashMap<>();

    private Engine() {
    }

    static synchronized void reset() {
        proxy = null;
        facade = 0;
        profile = new Model.Profile();
        account = null;
        pending = null;
        loggedIn = false;
        sipRegistered = false;
        sipSuspended = false;
        filter = null;
        drafts.clear();
        staticString = null;
    }

    static synchronized void create(String log, String data) {
        logDir = log == null ? "" : log;
        dataDir = data == null ? "" : data;
        if (facade == 0) {
            facade = Handles.put("JFacade");
            registrationManager = Handles.put("JRegistrationManager");
            conversationsManager = Handles.put("JConversationsManager");
            contactsManager = Handles.put("JContactsManager");
            sessionInfo = Handles.put("JSessionInfo");
            sipManager = Handles.put("JSIPManager");
            cloudStorageManager = Handles.put("JCloudStorageManager");
        }
    }

    /** Made once per install and kept in a file under the data directory (in memory until that is known). */
    static synchronized String staticString() {
        File f = dataDir.isEmpty() ? null : new File(dataDir, "engine_static_string");
        try {
            if (f != null && f.exists()) {
                staticString = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // read again next time
        }
        if (staticString == null || staticString.isEmpty()) {
            staticString = UUID.randomUUID().toString().replace("-", "");
        }
        try {
            if (f != null && !f.exists()) {
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), staticString.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // kept in memory only
        }
        return staticString;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    /** A failure code as the app reads it: type bits (>>30) 2, reason in the low word. */
    static long failure(int reason) {
        return (2L << 30) | (reason & 0xFFFF);
    }

    /** The engine thread's Looper (the thread is started on first use). */
    static synchronized Looper looper() {
        if (events == null || !events.isAlive()) {
            events = new HandlerThread("engine-events");
            events.start();
        }
        return events.getLooper();
    }

    /** Runs r later on the engine thread, in order (one message queue, FIFO); never inside the request call. */
    static synchronized void later(Runnable r) {
        new Handler(looper()).post(r);
    }

    static void fire(Model.RegEvent e) {
        JEventsProxy p = proxy;
        if (p != null) {
            JEventsProxyModuleJNI.SwigDirector_JEventsProxy_onRegistrationEvent(p, Handles.put(e));
        }
    }

    static void fire(Model.SipEvent e) {
        JEventsProxy p = proxy;
        if (p != null) {
            JEventsProxyModuleJNI.SwigDirector_JEventsProxy_onSipEvent(p, Handles.put(e));
        }
    }

    static void fire(Model.MessageEvent e) {
        JEventsProxy p = proxy;
        if (p != null) {
            JEventsProxyModuleJNI.SwigDirector_JEventsProxy_onConversationEvent(p, Handles.put(e));
        }
    }

    static void fire(Model.ContactEvent e) {
        JEventsProxy p = proxy;
        if (p != null) {
            JEventsProxyModuleJNI.SwigDirector_JEventsProxy_onContactEvent(p, Handles.put(e));
        }
    }

    static void post(Model.RegEvent e) {
        later(() -> fire(e));
    }

    static void post(Model.SipEvent e) {
        later(() -> fire(e));
    }

    static void post(Model.MessageEvent e) {
        later(() -> fire(e));
    }

    static void post(Model.ContactEvent e) {
        later(() -> fire(e));
    }

    /** Presence as the server spells it: PresenceStatus names without their prefix ("Available", "Away", ...). */
    static String presenceName(int value) {
        for (com.ralvetix.core.PresenceStatus s : com.ralvetix.core.PresenceStatus.values()) {
            if (s.swigValue() == value) {
                return s.name().substring("PresenceStatus".length());
            }
        }
        return "";
    }

    static int presenceValue(String name) {
        for (com.ralvetix.core.PresenceStatus s : com.ralvetix.core.PresenceStatus.values()) {
            if (s.name().substring("PresenceStatus".length()).equalsIgnoreCase(str(name).trim())) {
                return s.swigValue();
            }
        }
        return com.ralvetix.core.PresenceStatus.PresenceStatusOffline.swigValue();
    }

    /** True when the account is the one signed in here. */
    static boolean isHere(Model.Account a) {
        return a != null && loggedIn && account == a;
    }
}

package com.ralvetix.ipmessenger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.preference.PreferenceManager;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.NetworkUtil;

import java.util.StringTokenizer;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Checks the Google Play store page for a newer release of the app, at most once per check interval.
 */
@SuppressWarnings("unused")
public class VersionChecker {

    private Context context;

    /**
     * Holds the value set by init; nothing else in this class reads it.
     */
    private String code;

    /**
     * Not read here; BackgroundRunnable sets the same background priority directly.
     */
    private static int backgroundPriority = Process.THREAD_PRIORITY_BACKGROUND;

    // one day in seconds
    private static long checkIntervalSeconds = 86400;

    /**
     * Created eagerly when the class loads; call init before any check, because the methods read
     * preferences through the context.
     */
    private static VersionChecker INSTANCE = new VersionChecker();

    static public VersionChecker getInstance() {
        return INSTANCE;
    }

    private VersionChecker() {
    }

    /**
     * Only written, by resetLastCheck; the stored preference controls whether a check is due.
     */
    private long lastCheckTime = 0;

    /**
     * Volatile so that a thread reading it can see the value that checkForUpdate or stopCheck last
     * wrote.
     */
    private volatile Thread workerThread;

    /**
     * Sets the context used for preferences, resources and package lookups.
     *
     * @param context
     *            A context.
     */
    public void init(Context context) {
        this.context = context;

        code = "1234567890";
    }

    /**
     * Stops and nullifies current thread
     */
    public synchronized void stopCheck() {
        // Clears the field before interrupting, so a later check never sees a thread that is being
        // stopped. Interrupting does not abort a fetch that is already running.
        if (workerThread != null) {
            Thread task = workerThread;
            workerThread = null;
            task.interrupt();
        }
    }

    /**
     * Checks if update is due and starts it in a separate thread.
     *
     * @param force
     *            true to fetch the store version, false to only reset the last check time.
     */
    public void checkForUpdate(final boolean force) {
        // Once the user picks "don't remind again" in the dialog, this flag stays true and every
        // later call returns here.
        boolean dontRemindAgain = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.pref_new_version_dnr), false));
        if (dontRemindAgain) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected(context)) {
            return;
        }

        if (!isCheckDue()) {
            return;
        }

        // Allows only one worker at a time: a check that is due replaces any earlier thread.
        stopCheck();

        Thread task = new Thread(new BackgroundRunnable() {
            @Override
            public synchronized void run() {
                if (force) {
                    fetchStoreVersion();
                } else {
                    // With force false, the stored due time is left alone, so the next call will
                    // find a check due again.
                    resetLastCheck();
                }
            }
        });
        task.setName("bgVersionCheckThread");
        workerThread = task;
        task.start();
    }

    /**
     * Saves next update time
     */
    private void saveNextCheckTime() {
        // Stored as epoch seconds. For example, a current time of 1000000 s gives a next check at
        // 1086400.
        long nextCheck = System.currentTimeMillis() / 1000 + checkIntervalSeconds;
        // commit() writes synchronously; this runs on the worker thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(context.getString(R.string.pref_check_new_version_time), nextCheck).commit();
    }

    /**
     * Determines if a Play Store version check is due.
     *
     * @return true if it is.
     */
    private boolean isCheckDue() {
        long lastCheck = PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.pref_check_new_version_time), 0);

        if (lastCheck == 0) { // no check time stored yet
            return true;
        } else {
            // The stored value is the next due time, not the last check; the check is due once
            // that time has passed.
            return lastCheck < (System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Compares Google Play Store and current app versions. In case Play Store has a newer version, a dialog informs the user. Positive button stops
     * further reminders, negative one just dismisses the dialog.
     *
     * @param appVersion
     *            version listed on the store page
     * @param deviceVersion
     *            installed version
     */
    private void compareVersions(String appVersion, final String deviceVersion) {

        // Missing parts default to "0", so "3" is read as 3.0.
        String appCurrentVersionMajor = "0";
        String appCurrentVersionMinor = "0";

        StringTokenizer st = new StringTokenizer(appVersion, ".");
        if (st.hasMoreTokens()) {
            appCurrentVersionMajor = st.nextToken(); // major version
        }
        if (st.hasMoreTokens()) {
            appCurrentVersionMinor = st.nextToken(); // minor version
        }

        String deviceVersionMajor = "0";
        String deviceVersionMinor = "0";

        st = new StringTokenizer(deviceVersion, ".");
        if (st.hasMoreTokens()) {
            deviceVersionMajor = st.nextToken(); // major version
        }
        if (st.hasMoreTokens()) {
            deviceVersionMinor = st.nextToken(); // minor version
        }

        try {
            // Only the major and minor parts are compared: with 2.1.9 stored against 2.1.0
            // installed, no dialog appears. Any part that is not an integer ends the comparison in
            // the catch below.
            int serverMajor = Integer.parseInt(appCurrentVersionMajor);
            int deviceMajor = Integer.parseInt(deviceVersionMajor);

            if (serverMajor > deviceMajor) {
                // The format string receives the full store version text.
                String info = String.format(context.getString(R.string.alert_info_latest_version), appVersion);
                DialogInterface.OnClickListener positive_click = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sets the flag that makes checkForUpdate return early from now on.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_new_version_dnr), true).commit();
                    }
                };
                DialogInterface.OnClickListener negative_click = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                };
                // Called from the worker thread, because compareVersions runs inside
                // fetchStoreVersion.
                DialogUtils.showTitledConfirmDialog(context, info, context.getString(R.string.info), positive_click, negative_click, context.getString(R.string.alert_info_dnw_again), context
                        .getString(R.string.close));

            } else if (serverMajor == deviceMajor) {
                // major versions are equal, so check minor
                int serverMinor = Integer.parseInt(appCurrentVersionMinor);
                int deviceMinor = Integer.parseInt(deviceVersionMinor);

                if (serverMinor > deviceMinor) {
                    String info = String.format(context.getString(R.string.alert_info_latest_version), appVersion);
                    DialogInterface.OnClickListener positive_click = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_new_version_dnr), true).commit();
                        }
                    };
                    DialogInterface.OnClickListener negative_click = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    };
                    DialogUtils.showTitledConfirmDialog(context, info, context.getString(R.string.info), positive_click, negative_click, context.getString(R.string.alert_info_dnw_again), context
                            .getString(R.string.close));

                }
            }
        } catch (NumberFormatException nfe) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Could not parse " + nfe.toString());
        }
    }

    /**
     * Resets the in-memory last check time.
     */
    final void resetLastCheck() {
        lastCheckTime = 0;
    }

    /**
     * Fetch the application version name for the given package in Google play Store using Jsoup library
     */
    final void fetchStoreVersion() {

        final PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            final String packageName = pi.packageName;
            final String myVersion = pi.versionName;
            // Reads the store's HTML page, not an API, with a 30 s timeout. The version comes from
            // a page element, so the result depends on the page markup.
            final Connection connection = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=it").timeout(30000).userAgent("Mozilla 5.0")
                    .referrer("https://www.google.com");
            final Document doc = connection != null ? connection.get() : null;
            final Element versionElement = doc != null ? doc.select("div[itemprop=softwareVersion]").first() : null;
            final String gmVersion = versionElement != null ? versionElement.ownText() : null;
            // The next check time is saved only after the version was found; when it is missing or
            // the fetch fails, the check stays due.
            if (gmVersion != null) {
                compareVersions(gmVersion, myVersion);
                saveNextCheckTime();
            } else {
                // no version element found on the store page
                JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "Market API: Not found the app package=" + packageName);
            }
        } catch (final Exception e) {
            // Every failure is only logged: a missing package, network errors and parse errors
            // alike.
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
    }

    /**
     * Subclasses must call super.run() to get the background priority.
     */
    public class BackgroundRunnable implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

}

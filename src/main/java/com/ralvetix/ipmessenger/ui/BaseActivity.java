/*
 * Supplies the behavior shared by activities that extend it. It ties the Android lifecycle to the
 * messaging session reached through JFacade, and holds the navigation, PIN lock, stored-credential
 * login and connectivity banner logic. onStart and onStop count started activities in the static
 * sessionDepth. When that count drops to zero while logged in and idle, suspendSession parks the
 * SIP transport, and a later onResume reruns the PIN and auto-login checks. Fragments go through a
 * FragNavController once logged in, and otherwise through plain fragment-manager transactions
 * tracked in fragmentStack, currentFragment and previousFragment. Static flags such as isStarted,
 * isLoggedIn and sessionDepth, and a single static EventDispatcher, are shared by every instance.
 */
package com.ralvetix.ipmessenger.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ncapdevi.fragnav.FragNavController;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JCloudStorageEvent;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversationsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JRegistrationProfile;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.core.JSipEvent;
import com.ralvetix.core.JUserPreference;
import com.ralvetix.core.PresenceStatus;
import com.ralvetix.core.VecPinSecurityT;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.util.ContactSyncer;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.GcmManager;
import com.ralvetix.ipmessenger.util.AudioPlayer;
import com.ralvetix.ipmessenger.util.NetworkUtil;
import com.ralvetix.ipmessenger.util.NotificationHelper;
import com.ralvetix.ipmessenger.util.ReconnectScheduler;
import com.ralvetix.ipmessenger.util.CryptoUtil;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Implements both accessibility listeners. Each one only broadcasts a connectivity update, and
 * only when the session is started and freemium.
 */
public class BaseActivity extends AppCompatActivity
        implements AccessibilityManager.AccessibilityStateChangeListener,
        AccessibilityManager.TouchExplorationStateChangeListener {
    /**
     * Static and shared by all instances. It is cleared when the service-disconnected broadcast
     * arrives. Many methods check it before they read JFacade session info or write debug logs.
     */
    public static boolean isStarted;
    /**
     * Set in onResume and cleared in onPause of any instance, so it reflects the most recent
     * lifecycle call across all activities.
     */
    public static boolean activityResumedFlag;
    /**
     * While true, onStop does not suspend the session and showPinLockIfNeeded returns false
     * without prompting.
     */
    public static boolean isAttachmentPickerShowing;
    /**
     * When true, showPinLockIfNeeded returns false before it looks at any PIN preference.
     */
    public static boolean suppressPinCheck;
    /**
     * Count of started activities across the app. onStart adds one and onStop subtracts one, but
     * never below zero. Zero means no activity is in the foreground, which allows onStop and
     * onMessageEvent to suspend the session.
     */
    public static int sessionDepth;
    /**
     * Read by the next onStart and then cleared there. Together with MainActivity.skipLogin, it
     * sends a logged-out start back to the login screen.
     */
    public static boolean shouldResetOnStart;
    /**
     * Static login state seen by every activity. While it is true and a navigator exists, the
     * show, pop and remove methods go through the navigator instead of raw fragment transactions.
     */
    public static boolean isLoggedIn;
    // Skips the resume checks while set.
    public static boolean bypassPinCheck;
    public static boolean appStateFlag;
    /**
     * Marks that autoLogin has already run. The first resume honours the auto-login preference,
     * and later resumes verify or log in directly. logout and logoutAndWipe reset it.
     */
    protected static boolean autoLoginAttempted;
    /**
     * Dangerous permissions that requestPermissions asks for together; getUngrantedPermissions
     * filters out those already granted.
     */
    private static String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "android.permission.ACCESS_MEDIA_LOCATION",
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
    };
    protected FrameLayout rootContainer;
    protected FragmentManager fragmentManager;
    protected FragmentTransaction fragmentTransaction;
    protected BaseFragment currentFragment;
    /**
     * Tab fragments built by createFragmentForTab, keyed 0 to 3. clearFragments empties it, so a
     * rebuilt navigator gets fresh instances.
     */
    protected Hashtable<Integer, BaseFragment> fragmentCache;
    /**
     * Mirrors the fragments shown in the main container without the navigator, oldest first. The
     * pop and remove methods use it to recover currentFragment and previousFragment.
     */
    protected ArrayList<BaseFragment> fragmentStack;
    /**
     * The fragment shown in the main container before currentFragment. It is kept only on the
     * non-navigator path.
     */
    protected BaseFragment previousFragment;
    /**
     * Returned by getProgressDialog and cancelled on reset and on destroy. Nothing in this class
     * assigns it.
     */
    protected ProgressDialog progressDialog;
    protected boolean isNetworkAvailable;
    protected GcmManager accountManager;
    /**
     * handleRegistrationError sets it when the pending registration info carries both a user and a
     * password; logout clears it.
     */
    protected boolean hasCredentials;
    /**
     * Created once by registerContactsObserver and unregistered in onDestroy.
     */
    protected ContentObserver contactsObserver;
    /**
     * Set when a contact change or a deferred sync is seen, so that a burst of changes leads to a
     * single sync request. Nothing in this class clears it.
     */
    public boolean isContactsSyncPending;
    /**
     * Taken from the account manager's user agent in onCreate and returned by getCurrentUser.
     */
    protected String currentUser;
    /**
     * Stops loginWithStoredCredentials from sending a second profile while a login is underway.
     * onDestroy resets it.
     */
    protected boolean isLoginStarted;
    protected  boolean tabletLayout;   // True for a tablet layout device.
    public boolean isActive;
    protected FrameLayout contentContainer;
    protected FrameLayout tabletContainer;
    protected Toolbar actionToolbar;
    protected Toolbar secondaryToolbar;
    protected View headerView;               // Primary header view.
    protected View secondaryHeaderView;      // Secondary header view.
    protected Toolbar toolbar;
    protected ImageView leftIcon;            // Left button on toolbar.
    protected ImageView rightIcon;           // Right button on toolbar.

    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView tabletTitleView;
    protected RelativeLayout tabletPanelLayout;

    private BroadcastReceiver serviceDisconnectReceiver;

    /**
     * One dispatcher shared by every instance. attachToEventsProxy creates it lazily, and
     * activities add themselves there and remove themselves in onDestroy.
     */
    protected static EventDispatcher eventsProxy;
    protected FrameLayout overlayContainer;

    // Banner at the top of the page used to display info (like freemium upsell).
    protected FrameLayout topBannerContainer;
    /**
     * Fragment held in the left pane container. clearLeftFragment only drops this reference and
     * removes nothing from the view.
     */
    protected BaseFragment leftFragment;
    /**
     * playContactRingtone sets at most one of these two, depending on SDK level; stopRingtone
     * stops and forgets both.
     */
    protected Ringtone ringtone = null;
    protected AudioPlayer ringtonePlayer = null;
    /**
     * Static set of attachment transfer ids still in progress, fed by trackAttachmentTransfer. A
     * non-empty set keeps onStop and onMessageEvent from suspending the session. Repeated start
     * events for one id count once.
     */
    protected static Set<String> uniqueAttachmentIds = new HashSet<>();
    /**
     * Only updateOfflineFlag changes it, and only on tablets. It is true in every mode except full
     * connectivity.
     */
    protected boolean isOfflineMode = false;
    /**
     * Current banner mode. It is changed through setConnectivityMode, which also refreshes the UI.
     */
    protected ConnectivityMode connectivityMode = ConnectivityMode.MODE_HAS_CONNECTIVITY;
    /**
     * Null until initFragmentNavigator builds it, and set back to null by clearFragments and
     * resetToLogin. While it is null, or while logged out, the show and pop methods use the
     * fragment manager directly.
     */
    protected FragNavController navigator;
    protected View bottomSeparator;
    protected boolean navigationLocked;
    protected boolean navigationEnabled = true;
    protected boolean backNavigationEnabled = true;
    protected boolean menuEnabled = true;

    /**
     * Drives the banner text, the colors and the connectivity hooks. MODE_AUTO_FORWARD shows the
     * offline-style banner but dispatches onHasConnectivity.
     */
    public enum ConnectivityMode {
        MODE_HAS_CONNECTIVITY,
        MODE_PARTIAL_CONNECTIVITY,
        MODE_NO_CONNECTIVITY,
        MODE_AUTO_FORWARD,
    }

    /**
     * Creates the shared dispatcher and registers it with JFacade only on first use. Later calls
     * reuse it and only add the activity.
     */
    public void attachToEventsProxy(BaseActivity activity) {
        JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "PROXY INIT " + eventsProxy);
        if (eventsProxy == null) {
            eventsProxy = new EventDispatcher();
            JFacade.getInstance().setEventsProxy(eventsProxy);
        }
        eventsProxy.addActivity(activity);
    }

    /**
     * Only receivers holding the IPMS permission get this broadcast. The accessibility listeners
     * and showUpgradeToPremium send it.
     */
    public void sendConnectivityUpdate() {
        Intent intent = new Intent("com.ralvetix.ipmessenger.broadcast.action.CONNECTIVITY_UPDATE_UI");
        sendBroadcast(intent, "com.ralvetix.ipmessenger.IPMS_PERMISSION");
    }

    /**
     * Fires when TalkBack activates or deactivates.
     *
     * @param enabled TRUE when the user turns TalkBack on or FALSE when off.
     */
    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        // isStarted is checked first, so the session is never queried before start. Freemium
        // banners choose their click handling from the accessibility state in
        // setHtmlTextWithLinks, so a change is broadcast for screens to redraw them.
        if (isStarted && JFacade.getInstance().getSessionInfo().isFreemium()) {
            sendConnectivityUpdate();
        }
    }

    /**
     * Fires when the accessibility state changes.
     */
    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        // Mirrors the touch-exploration handler with the same guard and broadcast.
        if (isStarted && JFacade.getInstance().getSessionInfo().isFreemium()) {
            sendConnectivityUpdate();
        }
    }

    /**
     * Checks if an accessibility service such as TalkBack is enabled.
     *
     * @param context The application context.
     * @return TRUE if a service is enabled.
     */
    protected static boolean isAccessibilityEnabled(Context context) {
        // The service is cast only after an instanceof check, so a missing service yields false
        // instead of an exception. General accessibility and touch exploration must both be on.
        Object am = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityManager accessibilityManager = (am instanceof AccessibilityManager)
                ? (AccessibilityManager) am
                : null;
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Computed on each creation, so a recreated activity picks up the current screen size.
        tabletLayout = isLargeScreen(this);
        isActive = true;
        // This manager supplies the user agent below and later builds registration profiles in
        // buildRegistrationProfile.
        accountManager = IpMessengerApp.getApplication().getFcmManager();
        fragmentManager = getSupportFragmentManager();
        fragmentStack = new ArrayList<>();
        fragmentCache = new Hashtable<>();
        isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);
        currentUser = accountManager.getUserAgent();

        // Any instance that receives the disconnect broadcast clears the static isStarted flag,
        // which gates session queries in every activity. It then lets the application react to the
        // disconnect.
        serviceDisconnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isStarted = false;
                IpMessengerApp.getApplication().onServiceDisconnected();
            }
        };
        IntentFilter filter = new IntentFilter("IpMessengerApp.action-service-disconnected");
        // Only senders holding the IPMS permission can trigger it. onDestroy unregisters it once
        // per creation, because unregistering twice would throw.
        registerReceiver(serviceDisconnectReceiver, filter, "com.ralvetix.ipmessenger.IPMS_PERMISSION", null);

        // Initialize the permission helper and observables.
        permissionHelper = new RxPermissions(this);
        // Both helpers must exist before requestPermissions or addDisposable is called, so those
        // calls belong after onCreate.
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unpausing lets the shared dispatcher deliver events again; onPause pauses it.
        activityResumedFlag = true;
        if (eventsProxy != null) {
            eventsProxy.setPaused(false);
        }

        // Returning here keeps autoLogin from running during this resume.
        if (bypassPinCheck) return;

        // The PIN and auto-login checks run only while isStarted is set.
        if (isStarted)
            autoLogin();
        bypassPinCheck = false;
    }

    /**
     * Order matters here. A PIN lockout still in force is handled first, then the regular PIN
     * prompt, and only then the stored-credential login. The conditions are evaluated left to
     * right, so a launched lockout prompt skips the PIN check.
     */
    private void autoLogin() {
        if (isStarted) {
            // Validate the PIN before attempting auto login.
            if (!handlePinLockout() && showPinLockIfNeeded(false) && !autoLoginAttempted
                    && !PasswordActivity.isResumed) {
                // isLoginStarted prevents a second login request. autoLoginAttempted is set in
                // either case, so the first-resume preference check is not repeated.
                if (!isLoginStarted) {
                    loginWithStoredCredentials();
                }
                autoLoginAttempted = true;
                return;
            }

            // First resume without a PIN prompt. It logs in with stored credentials only when the
            // pref_should_autologin preference is on and the user is not logged in.
            if (!autoLoginAttempted) {
                boolean shouldAutoLogin =
                        PreferenceManager.getDefaultSharedPreferences(this)
                                .getBoolean(getString(R.string.pref_should_autologin), false);
                if (shouldAutoLogin && !isLoggedIn) {
                    loginWithStoredCredentials();
                }
            } else if (isLoggedIn) {
                // On later resumes an active session is verified again instead of logged in again.
                // Without a session, the stored credentials are used without consulting the
                // auto-login preference.
                verifyStoredUser();
            } else {
                loginWithStoredCredentials();
            }
            // Set after either branch, so the preference is consulted only on the first resume
            // after start or logout.
            autoLoginAttempted = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Shared flag, so a pause in any activity clears it until the next resume.
        activityResumedFlag = false;
        JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "PAUSE PROXY " + eventsProxy);
        if (eventsProxy != null) {
            eventsProxy.setPaused(true);
        }
    }

    /**
     * Verification is requested only while logged in and only when a username is stored, for
     * either a plain or an SSO login. Both branches make the same call.
     */
    protected void verifyStoredUser() {
        if (isLoggedIn) {
            String username = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_username), "");
            String samlUser = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_sso_username), "");

            if (!username.equals("")) {
                JFacade.getInstance().getRegistrationManager().verifyUser();
            } else if (!samlUser.equals("")) {
                JFacade.getInstance().getRegistrationManager().verifyUser();
            }
        }
    }

    /**
     * The pref_sso_login flag decides which stored username is read. That value passes through
     * CryptoUtil.decrypt before the registration profile is built. Nothing happens when no
     * username is stored or a login is already underway.
     */
    protected void loginWithStoredCredentials() {
        String key = "";

        // Auto-login with stored credentials
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.pref_sso_login), false)) {
            key = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_sso_username), "");
        } else {
            key = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_username), "");
        }

        if (!key.equals("")) {    // Auto-login
            if (!isLoginStarted) {
                try {
                    key = CryptoUtil.decrypt(key);
                } catch (Exception ex) {
                    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
                }
                if (!key.isEmpty()) {
                    // Set before the profile is sent, so resumes that arrive meanwhile do not
                    // start a second login. It stays set until onDestroy.
                    isLoginStarted = true;
                    JFacade.getInstance().getRegistrationManager().setRegistrationProfile(buildRegistrationProfile(key));
                    JFacade.getInstance().getRegistrationManager().sendGetRemoteWipeStatus();
                }
            }
        }
    }

    public JRegistrationProfile buildRegistrationProfile(String key) {
        return accountManager.buildRegistrationProfile(key);
    }

    /**
     * Returns true only when it launches the PIN screen for a lockout still in force. Lockout
     * status 1 uses pinLockoutFirstDuration and status 2 uses pinLockoutSecondDuration, both in
     * hours. For example, a duration of 2 gives 2*60*60*1000 = 7,200,000 ms from the last wrong
     * PIN. A stored time of 0, or an elapsed window, ends the lockout, and other status values are
     * ignored.
     */
    protected boolean handlePinLockout() {
        if (PasswordActivity.isResumed) {
            // Currently processing a PIN so skip this.
            return false;
        }
        // Time of the last wrong PIN entry in milliseconds; 0 means none was recorded.
        long lastPinTime = PreferenceManager.getDefaultSharedPreferences(this).getLong(getString(R.string.pref_wrong_user_pin_time), 0);
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) == 1 ) {
            if (lastPinTime == 0 || (System.currentTimeMillis() - lastPinTime) > (JFacade.getInstance().getSessionInfo().pinLockoutFirstDuration()) * 60 * 60 * 1000) {
                return false;
            } else {
                // Set before the activity starts, so the other PIN checks skip while the PIN
                // screen is coming up.
                PasswordActivity.isResumed = true;
                Intent intent = new Intent(this, PasswordActivity.class);
                intent.putExtra("EXTRA_FOR_PIN_LOCK", true);
                startActivityForResult(intent, 1110);
                return true;
            }
        } else if (PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) == 2 ) {
            if (lastPinTime == 0 || (System.currentTimeMillis() - lastPinTime) > (JFacade.getInstance().getSessionInfo().pinLockoutSecondDuration()) * 60 * 60 * 1000) {
                return false;
            } else {
                PasswordActivity.isResumed = true;
                Intent intent = new Intent(this, PasswordActivity.class);
                intent.putExtra("EXTRA_FOR_PIN_LOCK", true);
                startActivityForResult(intent, 1110);
                return true;
            }
        }

        return false;
    }

    /**
     * Records the PIN check time when the last activity stops. This happens only with PIN lock on,
     * no PIN screen up, and either no time stored yet or pref_should_set_time set.
     * showPinLockIfNeeded measures its timeout from this value.
     */
    private void updatePinLockCheckTime() {
        // Only persist a PIN lock check time if PIN lock is enabled.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_pin_lock_enabled), false)
                && !PasswordActivity.isResumed && ((PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(getString(R.string.pref_pin_lock_last_check), 0) == 0 ) || (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.pref_should_set_time)
                , false)))){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putLong(getString(R.string.pref_pin_lock_last_check), System.currentTimeMillis());
            editor.commit();
            // Also reopens the resume checks that bypassPinCheck may have held back.
            bypassPinCheck = false;
        }
    }

    /**
     * Acts only when a reset was requested, the user is logged out and suspendSession had set
     * MainActivity.skipLogin. The flag is cleared before the reset, so it fires once.
     */
    private void resetSessionIfNeeded() {
        if (shouldResetOnStart && !isLoggedIn) {
            if (MainActivity.skipLogin) {
                MainActivity.skipLogin = false;
                // Reset back to the login screen.
                resetToLogin(false, false, "", "");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isLoggedIn) {
            resetSessionIfNeeded();
        }
        // Cleared on every start, so a reset request lasts only until the next onStart of any
        // activity.
        shouldResetOnStart = false;
        synchronized (this) {
            // Balanced by the decrement in onStop; the total across activities tells whether any
            // screen is visible.
            sessionDepth++;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any contact ringtone stops as soon as this activity stops.
        stopRingtone();

        synchronized (this) {
            // Clamped at zero, so an unmatched onStop cannot make the count negative.
            if (sessionDepth > 0) {
                sessionDepth--;
            }
        }

        if (isStarted) {
            JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "onStop: sessionDepth="
                    + sessionDepth + ", mIsLoggedIn=" + isLoggedIn + ", picker=" + isAttachmentPickerShowing);
        }

        // Zero here means this was the last started activity.
        if (sessionDepth == 0) {
            // Logged in and no activity is showing.
            if (isLoggedIn && !isAttachmentPickerShowing) {
                // The session stays up while a transfer is active, an attachment id is still
                // tracked or conversations are synchronizing. onMessageEvent tries the suspend
                // again when those finish.
                if (!JFacade.getInstance().getConversationsManager().hasActiveTransfer() &&
                        uniqueAttachmentIds.isEmpty() &&
                        !JFacade.getInstance().getConversationsManager().isSynchronizing()) {
                    // Suspends the SIP transport so the application can be placed in the background.
                    suspendSession();
                } else {
                    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "onStop: would not suspend because hasActiveTransfer or uniqueAttachmentIds or isSynchronizing");
                }
            } else {
                if (isStarted) {
                    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "onStop: mIsLoggedIn=" + isLoggedIn
                            + ", attachmentsPickerShowing=" + isAttachmentPickerShowing);
                }
            }

            // Fragments are told the session is inactive whether or not it was actually suspended.
            if (currentFragment != null) {
                currentFragment.onSessionInactive();
            }
            if (leftFragment != null) {
                leftFragment.onSessionInactive();
            }
            // The PIN timeout on the next resume is measured from this moment.
            updatePinLockCheckTime();
        }
    }

    @Override
    protected void onDestroy() {
        // Permission subscriptions are dropped before the rest of the teardown. clear leaves the
        // container usable, unlike dispose.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        super.onDestroy();
        unregisterReceiver(serviceDisconnectReceiver);
        isActive = false;
        isLoginStarted = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        // Only this activity leaves the shared dispatcher, which stays in place for the others.
        if (eventsProxy != null) {
            eventsProxy.removeActivity(this);
        }
        if (contactsObserver != null) {
            getContentResolver().unregisterContentObserver(contactsObserver);
        }
    }

    /**
     * Builds the navigator on the UI thread. The null check is repeated inside the runnable
     * because two posted builds could both pass the first one. The tab id goes through
     * mapTabToFragmentIndex, and root fragments come lazily from createFragmentForTab. On tablets
     * they are EmptyFragment placeholders, because tabletLayout is passed as skeleton.
     */
    protected void initFragmentNavigator(final int tab) {
        if (navigator != null)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (navigator != null)
                    return;

                // Initialize the fragment navigator which maintains the app back stack.
                navigator = FragNavController.newBuilder(null, fragmentManager, R.id.fragment)
                        .selectedTabIndex(mapTabToFragmentIndex(tab))
                        .rootFragmentListener(new FragNavController.RootFragmentListener() {
                            @Override
                            public Fragment getRootFragment(int tabId) {
                                // The listener is registered for four roots and receives root
                                // indexes 0 to 3, so index 0 reaches the default branch of
                                // createFragmentForTab.
                                return createFragmentForTab(tabId, tabletLayout);
                            }
                        }, 4)
                        .transactionListener(new FragNavController.TransactionListener() {
                            @Override
                            public void onTabTransaction(Fragment fragment, int transactionType) {
                                updateNavigationIcon();
                            }

                            @Override
                            public void onFragmentTransaction(Fragment fragment, FragNavController.TransactionType transactionType) {
                                updateNavigationIcon();
                            }

                            // Tablets draw a back arrow on the action toolbar below the root,
                            // while phones toggle the action bar's up button. Nothing happens
                            // without an action bar or before the navigator is assigned.
                            private void updateNavigationIcon() {
                                if (getSupportActionBar() == null || navigator == null)
                                    return;

                                if (tabletLayout) {
                                    if (navigator.isRootFragment()) {
                                        getActionToolbar().setNavigationIcon(null);
                                    } else {
                                        getActionToolbar().setNavigationIcon(R.drawable.arrow_white_left);
                                    }
                                } else {
                                    getSupportActionBar().setDisplayHomeAsUpEnabled(!navigator.isRootFragment());
                                }
                            }
                        })
                        .build();   // Builds the navigator.

                // Runs right after the build, so currentFragment becomes the root of the selected
                // tab.
                currentFragment = (BaseFragment) navigator.getCurrentFrag();
            }
        });
    }

    /**
     * Builds a new fragment based on the supplied path. Most of the fragments are cached.
     *
     * @param path     Bottom nav tab or path used to build the fragment.
     * @param skeleton TRUE if the fragment should be an empty placeholder fragment.
     * @return Fragment object.
     */
    protected BaseFragment createFragmentForTab(int path, boolean skeleton) {
        BaseFragment navFragment = null;

        // Each case caches its fragment under its own key, so repeated calls return the same
        // instance until clearFragments. Skeleton requests get a new EmptyFragment that is never
        // cached. Any unlisted path, including 0, shares cache key 0 with a plain conversations
        // list.
        switch (path) {
            case 1:
                if (skeleton) {
                    return new EmptyFragment();
                }

                navFragment = this.fragmentCache.get(1);
                if (navFragment == null) {
                    ConversationsFragment fragment = new ConversationsFragment();
                    // Path 1 is a conversations list in scheduled mode, cached apart from the
                    // default list under key 1.
                    fragment.setScheduledMode(true);
                    navFragment = fragment;
                    this.fragmentCache.put(1, navFragment);
                    navFragment.setActivity(this);
                }
                break;
            case 2:
                if (skeleton) {
                    return new EmptyFragment();
                }

                navFragment = this.fragmentCache.get(2);
                if (navFragment == null) {
                    ContactAndGroupsFragment fragment = new ContactAndGroupsFragment();
                    fragment.setActionModeLocked(true);
                    navFragment = fragment;
                    this.fragmentCache.put(2, navFragment);
                    navFragment.setActivity(this);
                }
                break;
            case 3:
                if (skeleton) {
                    return new EmptyFragment();
                }

                navFragment = this.fragmentCache.get(3);
                if (navFragment == null) {
                    navFragment = new PreferencesFragment();
                    navFragment.setActivity(this);
                    this.fragmentCache.put(3, navFragment);
                }
                break;
            default:
                if (skeleton) {
                    return new EmptyFragment();
                }

                navFragment = this.fragmentCache.get(0);
                if (navFragment == null) {
                    navFragment = new ConversationsFragment();
                    navFragment.setActivity(this);
                    this.fragmentCache.put(0, navFragment);
                }
                break;
        }

        // Real root fragments are shown without an up button, while skeletons leave the action bar
        // alone.
        if (!skeleton && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        return navFragment;
    }

    /**
     * Selects the supplied navigation tab, creating the fragment navigator if needed.
     *
     * @param path The nav tab that should be focused.
     */
    protected void selectTab(int path) {
        // The navigator is built only once. Because it is built in a runnable for the UI thread,
        // it may not exist yet when onTabSelected runs, unless this is already called on the UI
        // thread.
        if (navigator == null) {
            initFragmentNavigator(path);
        }

        // Allow subclasses to handle tab selection.
        onTabSelected(path);
    }

    /**
     * Subclasses can override this method to handle tab selection.
     */
    protected void onTabSelected(int tabId) {
    }

    public void showRequireOtp() {
        // Show the OTP fragment after a short delay.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RequireOtpFragment fragment = new RequireOtpFragment();
                fragment.setUserVisible(true);
                if (isTabletLayout()) {
                    showLeftPaneFragment(fragment);
                    EmptyFragment blankFragment = new EmptyFragment();
                    showFragmentAndClear(blankFragment);
                } else {
                    showMainFragment(fragment);
                }
            }
        }, 50);
    }

    /**
     * Static, so onStop and onMessageEvent can both call it. MainActivity.skipLogin marks the SIP
     * transport as suspended, so the SIP suspend runs only once until logout or a reset clears the
     * flag. Transfers are suspended on every call.
     */
    public static void suspendSession() {
        // Suspend all active transfers.
        JFacade.getInstance().getConversationsManager().suspendAllTransfers();

        // Suspend the SIP transport unless already suspended.
        if (!MainActivity.skipLogin) {
            JFacade.getInstance().getSIPManager().suspend();
        }

        MainActivity.skipLogin = true;
    }

    /**
     * Yes logs out without prefilling the password; No only closes the dialog.
     */
    protected void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this,
                R.style.MaterialThemeDialog);
        builder.setMessage(getString(R.string.are_you_sure_logout));

        // Set up the buttons
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout(false);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Intentionally unimplemented.
            }
        });
        builder.create().show();
    }

    /**
     * A logged-in session unregisters from SIP and sends a registration logout. Otherwise SIP is
     * unregistered only if it still reports a login, and retcode 0 then stands for nothing done.
     * Local state is reset whatever the return code, and the login screen is shown on a later
     * main-loop turn.
     */
    protected void logout(boolean showPrefillPw) {
        int retcode;
        if (isLoggedIn) {

            if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(getString(R.string.pref_sso_login), false)
                    ) { // Shows waiting spinning

                // Only SSO logouts show the blocking spinner, which is posted so the dialog is
                // touched on the main thread.
                Handler mainHandler = new Handler(getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getProgressDialog().setMessage(getString(R.string.please_wait));
                        getProgressDialog().setCancelable(false);
                        getProgressDialog().show();
                    }
                });
            }

            // Unregister from SIP framework.
            JFacade.getInstance().getSIPManager().unregister();
            // Log out from the registration manager.
            retcode = JFacade.getInstance().getRegistrationManager().sendLogout();

        } else {
            if (JFacade.getInstance().getSIPManager().isLogged()) {
                // Unregister.
                retcode = JFacade.getInstance().getSIPManager().unregister();
            } else {
                // No session to unregister.
                retcode = 0;
            }
        }
        if (isStarted)
            JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "App logout Sip Unregister code=" + Integer.toString(retcode));

        // logout successful or not, reset session.
        hasCredentials = false;
        // Clearing skipLogin lets the next suspendSession suspend SIP again. Clearing
        // autoLoginAttempted restores the first-resume auto-login check.
        MainActivity.skipLogin = false;
        autoLoginAttempted = false;

        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resetToLogin(false, showPrefillPw, "", "");
            }
        });
        // Disable auto-login.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                getString(R.string.pref_should_autologin), false).commit();

        // Offline, fragments are told at once that the session is inactive, and isLoggedIn is
        // cleared now. Online, resetToLogin clears it when the posted runnable runs.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            if (currentFragment != null) {
                currentFragment.onSessionInactive();
            }
            if (leftFragment != null) {
                leftFragment.onSessionInactive();
            }
            isLoggedIn = false;
        }
    }

    /**
     * isLoggedIn is cleared synchronously, so later show calls skip the navigator. The screen
     * reset with the given user and password is posted to the main thread.
     */
    protected void onSessionExpired(final String user, final String pw, final boolean showPrefillPw) {
        JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "handleSessionExpired");

        isLoggedIn = false;

        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resetToLogin(false, showPrefillPw, user, pw);
            }
        });
    }

    /**
     * Resets back to the login screen.
     *
     * @param showResetMessage True to flag a pending reset on the login screen.
     * @param showPrefillPw    If true, prefills the user and password and shows the wait state.
     * @param user             Optional user to prefill.
     * @param pw               Optional password to prefill.
     */
    public void resetToLogin(boolean showResetMessage, boolean showPrefillPw, String user, String pw) {
        // isLoggedIn is cleared first and the navigator is dropped below, so the show calls that
        // follow use plain fragment transactions instead of the navigator.
        isLoggedIn = false;

        // Clear all stored fragments.
        clearFragments();

        // Only the reference is dropped; on tablets showLeftFragment below replaces the pane
        // content.
        clearLeftFragment();
        navigator = null;   // Disable the fragment navigator.

        if (progressDialog != null) {
            progressDialog.cancel();
        }
        WelcomeFragment fragment = new WelcomeFragment();
        if (isTabletLayout()) {
            // Tablets put the welcome screen in the left pane, and phones put it in the main
            // container.
            showLeftFragment(fragment);
        } else {
            showFragment(fragment);
        }

        LoginFragment fragment2 = new LoginFragment();
        // Prefill applies only non-empty values and puts the login screen into its wait state.
        // Without prefill, auto-login is switched off instead.
        if (showPrefillPw) {
            if (!user.isEmpty()) {
                fragment2.setPrefilledUsername(user);
            }
            if (!pw.isEmpty()) {
                fragment2.setPrefilledPassword(pw);
            }
            fragment2.showPleaseWait(true);
        } else {
            // Ensure that auto-login is disabled if next navigating to login screen.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                    getString(R.string.pref_should_autologin), false).commit();
        }

        fragment2.setPendingReset(showResetMessage);

        // Use a runnable with a small timeout since the previous fragment commit
        // is done asynchronously.
        final LoginFragment finalFragment = fragment2;
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTabletLayout()) {
                    showLeftPaneFragment(finalFragment);
                    EmptyFragment blankFragment = new EmptyFragment();
                    showFragmentAndClear(blankFragment);
                } else {
                    showMainFragment(finalFragment);
                }
            }
        }, 50);
    }

    /**
     * Leaves no navigator, no back stack entries, no cached tab fragments and no currentFragment;
     * leftFragment and previousFragment keep their values. Because the navigator is null
     * afterwards, whatever is shown next goes through the fragment-manager path.
     */
    protected void clearFragments() {
        if (navigator != null) {
            // Navigate to the default tab.
            navigator.clearStack();
        }

        // The count is read once before the loop, so every entry is popped. Failures are logged
        // and skipped.
        for (int i = 0, count = fragmentManager.getBackStackEntryCount(); i < count; ++i) {
            try {
                // Immediate pops run synchronously, so each one is complete before the next
                // iteration.
                fragmentManager.popBackStackImmediate();
            } catch (Exception err) {
                JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "loggedOutWithParams when: " + err.toString());
            }
        }

        currentFragment = null;

        // Clear the fragment stack.
        fragmentStack.clear();

        // Clear all cached fragments.
        fragmentCache.clear();

        // Disable the fragment navigator.
        navigator = null;
    }

    /**
     * Displays the login screen, pre-filling the username (if found in registration info).
     *
     * @param registrationInfo Container for registration information received from the event.
     */
    public void showLoginWithRegistrationInfo(JRegistrationInfo registrationInfo) {
        // clearFragments nulls the navigator, so the show calls below use plain transactions even
        // while isLoggedIn is still true.
        clearFragments();

        clearLeftFragment();

        WelcomeFragment fragment = new WelcomeFragment();
        LoginFragment fragment2 = new LoginFragment();
        // With a null info, the login screen gets no pending registration data.
        if (registrationInfo != null) {
            fragment2.setPendingRegistrationInfo(registrationInfo);
        }
        if (isTabletLayout()) {
            replaceLeftFragment(fragment);
            // The progress dialog is cancelled between the two screens, before the login screen
            // appears.
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            showLeftPaneFragment(fragment2);
        } else {
            showFragmentAndClear(fragment);
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            showMainFragment(fragment2);
        }
    }

    /**
     * Logs out and resets to the login screen with the reset flag set.
     */
    protected void logoutAndWipe() {
        // Unlike logout, this runs the reset synchronously and asks the login screen to show the
        // reset message. Because it replaces fragments directly, it belongs on the main thread,
        // and logoutAndWipeOnMainThread posts it there.
        if (isLoggedIn) {
            // Unregister from SIP framework.
            int retcode = JFacade.getInstance().getSIPManager().unregister();
            if (isStarted)
                JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "logoutAndWipeInternal(): Sip Unregister code=" + Integer.toString(retcode));
            // Log out from the registration manager.
            retcode = JFacade.getInstance().getRegistrationManager().sendLogout();
            if (isStarted)
                JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "logoutAndWipeInternal(): registration sendLogout code=" + Integer.toString(retcode));

            // Cleared here only when a session existed; resetToLogin clears it in every case.
            isLoggedIn = false;
        }

        // Reset all session variables.
        MainActivity.skipLogin = false;
        autoLoginAttempted = false;

        resetToLogin(true, false, "", "");
    }

    protected void logoutAndWipeOnMainThread() {
        // Posting to the main looper lets callers on other threads start the wipe.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                logoutAndWipe();
            }
        });
    }

    /**
     * A null event keeps errorCode at -1 and shows no message. ValueBits splits the code into a
     * type and a subtype. For example, type 6 with subtype 2 selects the enterprise-id message,
     * reopens the login screen with the event's registration info and, while logged in, logs out
     * behind a spinner. Other type-three codes show nothing, and a code that is not type three
     * shows the directory-service message.
     */
    protected void handleRegistrationError(JRegistrationEvent event) {
        long errorCode = -1;
        String eventMsg = "";
        int errorType = -1;
        int subtype = -1;
        JRegistrationInfo registrationInfo = null;

        if (event != null) {
            errorCode = event.getErrorCode();
            registrationInfo = event.getRegistrationInfo();
        }

        // Split the error code into its type and subtype.
        errorType = ValueBits.getMiddleField(errorCode);
        subtype = ValueBits.getLowWord(errorCode);

        if ((event != null) && ValueBits.isTypeThree(errorCode)) {
            if (errorType == 6 &&
                    (subtype == 1 || subtype == 2 || subtype == 4)) {
                // Credentials count as present only when the info exists and both its user and its
                // password are non-empty.
                hasCredentials  = (registrationInfo != null) && !registrationInfo.getUser().isEmpty() && !registrationInfo.getPassword().isEmpty();
                if (subtype == 1) {
                    eventMsg = getString(R.string.account_security_changed);
                } else if (subtype == 2) {
                    eventMsg = getString(R.string.account_enterprise_id_changed);
                } else if (subtype == 4){
                    eventMsg = getString(R.string.account_directory_service_changed);
                }

                // The login screen is rebuilt before the logout is sent, so the user lands on it
                // whatever the logout result.
                showLoginWithRegistrationInfo(registrationInfo);

                if (isLoggedIn) {
                    // Shows waiting spinning progress then unregister.
                    Handler mainHandler = new Handler(getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getProgressDialog().setMessage(getString(R.string.please_wait));
                            getProgressDialog().setCancelable(false);
                            getProgressDialog().show();
                        }
                    });
                    // Unregister from SIP framework.
                    JFacade.getInstance().getSIPManager().unregister();

                    // Log out from the registration manager.
                    JFacade.getInstance().getRegistrationManager().sendLogout();
                }
            }
        } else if ((event != null) && ValueBits.isNotTypeThree(errorCode)) {
            eventMsg = getString(R.string.account_directory_service_changed);
        }

        // And display event message on Toast if eventMsg is not empty.
        if (!eventMsg.isEmpty()) {
            // Posted to the main looper so the toast is created on the UI thread.
            final Context context = this;
            final String text = eventMsg;
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,
                            text,
                            Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * The spinner is posted first. Then logout runs, and the stored password and the remember flag
     * are wiped before the optional dialog appears.
     */
    protected void onSwitchedToSms(final boolean shouldShowMessage) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getProgressDialog().show();
            }
        });
        logout(false);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(getString(R.string.pref_pass), "");
        editor.putBoolean(getString(R.string.pref_remember), false);
        editor.commit();
        if (shouldShowMessage) {
            DialogUtils.showMessageDialog(this, getString(R.string.logout_required_after_switched_to_sms));
        }
    }

    protected void showLogoutRequiredAfterStateChange(boolean registered) {
        logout(false);
        DialogUtils.showMessageDialog(this, getString(R.string.logout_required_after_state_changed));
    }

    /**
     * True selects the SSO-disabled message and false the SSO-required message; the logout happens
     * in both cases.
     */
    protected void showLogoutRequiredAfterSso(boolean mdmSso) {
        logout(false);
        if (mdmSso) {
            DialogUtils.showMessageDialog(this, getString(R.string.logout_required_after_sso_disabled));
        } else {
            DialogUtils.showMessageDialog(this, getString(R.string.logout_required_after_sso_required));
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. Either answer shows the spinner and reports
     * the consent with the given identity: true for yes, false for no.
     */
    protected void showSwitchToIpDialog(final String identity) {
        getProgressDialog().cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this,
                R.style.MaterialThemeDialog);
        builder.setMessage(getString(R.string.account_switch_to_ip));
        builder.setCancelable(false);
        // Set up the buttons
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows waiting spinning done  after user had clicked 'Yes'
                getProgressDialog().show();
                // Accept request to  Switch to IP
                JFacade.getInstance().getRegistrationManager().switchToSMSConsentAccepted(true, identity);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows waiting spinning done  after user had clicked 'No'
                getProgressDialog().show();
                // Decline request to  Switch to IP
                JFacade.getInstance().getRegistrationManager().switchToSMSConsentAccepted(false, identity);
            }
        });
        builder.create().show();
    }

    /**
     * Returns true when the PIN screen is already coming up or is launched now. Returns false when
     * no prompt is needed, or when prompts are held back by the resume flag, the attachment picker
     * or suppressPinCheck. With force set, or with no saved PIN, the screen opens in forced-PIN
     * mode. Otherwise it opens only once the timeout has passed since the last recorded check.
     */
    protected boolean showPinLockIfNeeded(boolean force) {
        if (PasswordActivity.isResumed) {
            // PIN prompt is about to show so skipping this code.
            return true;
        }
        if (!MainActivity.activityResumedFlag) {
            return false;
        }
        if (isAttachmentPickerShowing) {
            return false;
        }
        if (suppressPinCheck) {
            return false;
        }

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_pin_lock_enabled), false)) {
            // The default [] also serves as the marker for a PIN never set, so a missing entry
            // forces PIN setup.
            String savedPassword = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_pin_lock_password), "[]");
            if (force) {
                Intent intent = new Intent(this, PasswordActivity.class);
                PasswordActivity.isResumed = true;
                intent.putExtra("EXTRA_FORCE_PIN_FLAG", true);
                startActivityForResult(intent, 1110);
            } else if (savedPassword.equals("[]")) {
                // Shows if PIN was not previously set.
                Intent intent = new Intent(this, PasswordActivity.class);
                PasswordActivity.isResumed = true;
                intent.putExtra("EXTRA_FORCE_PIN_FLAG", true);
                startActivityForResult(intent, 1110);
            } else {
                // Compare the time of last PIN entry with the Timeout Interval time.
                long lastPinTime = PreferenceManager.getDefaultSharedPreferences(this).getLong(getString(R.string.pref_pin_lock_last_check), 0);
                // When the session is started, the last entry of pinTimeoutOptions replaces this
                // default. The user's stored choice below overrides both.
                long selectedTimeout = 60;  // Default to 60 minutes.

                if (isStarted) {
                    VecPinSecurityT options = JFacade.getInstance().getSessionInfo().pinTimeoutOptions();
                    selectedTimeout = options.get(options.size() - 1);
                }
                // Example: a stored choice of 15 gives 15*60*1000 = 900,000 ms, so the PIN is
                // asked again once more than 15 minutes have passed since the recorded check. A
                // stored 0 makes the interval 0, and the PIN is asked every time.
                long timeoutInterval = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_pin_lock_selected_value), (int) selectedTimeout) * 60 * 1000;   // Convert minutes to milliseconds.
                if (timeoutInterval == 0 || (System.currentTimeMillis() - lastPinTime) > timeoutInterval) {
                    PasswordActivity.isResumed = true;
                    // Shows if PIN last entry is more than the allotted time.
                    Intent intent = new Intent(this, PasswordActivity.class);
                    startActivityForResult(intent, 1110);
                } else {
                    // PIN lock is not required.
                    return false;
                }
            }
            return true;
        }

        // PIN lock is not enabled.
        return false;
    }

    /**
     * Applies only when the session is started with PinSecuritySecure and no PIN screen is up. If
     * PIN lock is off, a forced PIN setup starts. Otherwise the PIN's age in whole days is
     * compared with pinExpiration. Example: with 30, an age of 30 days and 23 hours truncates to
     * 30 and passes, while 31 days forces a new PIN. A creation time of 0 makes the age huge, so
     * it counts as expired. Returns true when the PIN screen was launched.
     */
    public boolean checkPinExpiration() {
        long pinSet = 0;

        if (!isStarted || JFacade.getInstance().getSessionInfo().pinSecurity() != JSessionInfo.PinSecurity.PinSecuritySecure) {
            return false;
        }

        if (PasswordActivity.isResumed) {
            return false;
        }

        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_pin_lock_enabled), false)) {
            // PIN lock is off, so force setting a PIN.
            PasswordActivity.isResumed = true;
            Intent intent = new Intent(this, PasswordActivity.class);
            intent.putExtra("EXTRA_FORCE_PIN_FLAG", true);
            // Expiry and forced-setup prompts use request code 1111, while lockout and timeout
            // prompts use 1110.
            startActivityForResult(intent, 1111);
            return true;
        }

        pinSet = PreferenceManager.getDefaultSharedPreferences(this).getLong(getString(R.string.pref_pin_lock_created), 0);

        if (((System.currentTimeMillis() - pinSet)) / (3600 * 24 * 1000) > JFacade.getInstance().getSessionInfo().pinExpiration()) {

            // PIN has expired.
            if (PasswordActivity.isResumed) {
                return false;
            }

            PasswordActivity.isResumed = true;
            Intent intent = new Intent(this, PasswordActivity.class);
            intent.putExtra("EXTRA_FORCE_PIN_FLAG", true);
            startActivityForResult(intent, 1111);
            return true;
        }
        return false;
    }

    /**
     * Continues the pending login after the PIN was entered.
     *
     * @param skipPleaseWait If false, the login fragment first shows its cancelable wait state.
     */
    public void resumeLoginAfterPin(boolean skipPleaseWait) {
        // The wait state is applied only if the main fragment is a LoginFragment at the moment the
        // posted runnable runs.
        if (!skipPleaseWait) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (currentFragment instanceof LoginFragment)
                        currentFragment.showPleaseWaitCancelable();
                }
            });
        }
        // Continue with pending login in a runnable so that the Progress Dialog can show if needed.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                JFacade.getInstance().getRegistrationManager().continueLoginAfterPin();
            }
        }, 500);
    }

    /**
     * Clamps the stored timeout to pinTimeoutOptions, treating the list as sorted with the minimum
     * first and the maximum last. A value above the maximum or below the minimum is replaced by
     * that bound. A value in between that is not listed snaps down to the largest option below it.
     * Example: options 1, 5, 15, 60 and a stored 20 walk prev through 1, 5 and 15, stop at 60, and
     * store 15. An empty list writes nothing.
     */
    public void adjustPinTimeout() {
        VecPinSecurityT options = JFacade.getInstance().getSessionInfo().pinTimeoutOptions();
        int lastTo = options.size() > 0 ? options.get(options.size() - 1) : 0;

        int timeout = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.pref_pin_lock_selected_value),
                lastTo);

        if (options.size() > 0) {
            int max = options.get(options.size() - 1);
            int min = options.get(0);

            if (max < timeout) {
                // Timeout is greater than the device allows, so reset the timeout to the device max.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(
                        getString(R.string.pref_pin_lock_selected_value), max).commit();
            } else if (timeout < min) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(
                        getString(R.string.pref_pin_lock_selected_value), min).commit();
            } else {
                // Update timeout to the nearest config valid for the device.
                int prev = timeout;
                boolean exists = false;
                for (int i = 0; i < options.size(); i++) {
                    if (timeout == options.get(i)) {
                        exists = true;
                        break;
                    } else if (options.get(i) > timeout) {
                        break;
                    } else {
                        prev = options.get(i);
                    }
                }
                if (!exists) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(
                            getString(R.string.pref_pin_lock_selected_value), prev).commit();
                }
            }
        }
    }

    /**
     * Logged in with a navigator, the fragment is pushed on the UI thread and currentFragment is
     * read back from the navigator. Otherwise it replaces the main container without a back stack
     * entry and becomes the only entry in fragmentStack.
     */
    public void showFragment(final BaseFragment fragment) {
        if (!isActive)
            return;

        // On tablets, any screen other than a chat clears the highlighted conversation in the left
        // list.
        if (tabletLayout && !(fragment instanceof ChatFragment) && leftFragment instanceof ConversationsFragment) {
            ((ConversationsFragment) leftFragment).setSelectedConversationId((String) null);
        }
        fragment.setActivity(this);
        if (isLoggedIn && navigator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigator.pushFragment(fragment);
                    currentFragment = (BaseFragment) navigator.getCurrentFrag();
                }
            });
        } else {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment, fragment);
            // previousFragment is cleared because this path leaves no back stack entry to return
            // to.
            previousFragment = null;
            currentFragment = fragment;
            fragmentStack.clear();
            fragmentStack.add(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Works like showFragment, but it also empties the navigator stack. On the transaction path it
     * instead pops every back stack entry and removes the old current fragment before the replace.
     */
    public void showFragmentAndClear(final BaseFragment fragment) {
        if (!isActive)
            return;

        if (tabletLayout && !(fragment instanceof ChatFragment) && leftFragment instanceof ConversationsFragment) {
            ((ConversationsFragment) leftFragment).setSelectedConversationId((String) null);
        }
        fragment.setActivity(this);
        if (isLoggedIn && navigator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigator.clearStack();
                    navigator.pushFragment(fragment);
                    currentFragment = (BaseFragment) navigator.getCurrentFrag();
                }
            });
        } else {
            fragmentTransaction = fragmentManager.beginTransaction();

            // popBackStack() is asynchronous, so the count does not shrink during the loop.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                try {
                    fragmentManager.popBackStack();
                } catch (Exception err) {
                    JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "showFragmentAndClear when: " + err.toString());
                }
            }

            if (currentFragment != null) {
                fragmentTransaction.remove(currentFragment);
            }
            fragmentTransaction.replace(R.id.fragment, fragment);
            currentFragment = fragment;
            previousFragment = null;
            fragmentStack.clear();
            fragmentStack.add(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Replaces the bottom container without touching currentFragment, fragmentStack or the back
     * stack.
     */
    public void showBottomFragment(BaseFragment fragment) {
        fragment.setActivity(this);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.bottomFragment, fragment);

        fragmentTransaction.commit();
    }

    public void removeFragment(BaseFragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Replaces the left pane without a back stack entry and records the fragment as leftFragment.
     */
    public void showLeftFragment(BaseFragment fragment) {
        if (!isActive)
            return;

        fragment.setActivity(this);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.leftFragment, fragment);
        leftFragment = fragment;
        fragmentTransaction.commit();
    }

    /**
     * Unlike showLeftFragment, this removes the previous left fragment explicitly in the same
     * transaction as the replace.
     */
    public void replaceLeftFragment(BaseFragment fragment) {
        if (!isActive)
            return;

        fragment.setActivity(this);
        fragmentTransaction = fragmentManager.beginTransaction();

        // Remove the old fragment.
        if (leftFragment != null) {
            fragmentTransaction.remove(leftFragment);
        }

        // Replace with the new fragment.
        fragmentTransaction.replace(R.id.leftFragment, fragment);
        leftFragment = fragment;
        fragmentTransaction.commit();
    }

    /**
     * Lets static callers pause or resume the shared dispatcher. It does nothing before the
     * dispatcher exists.
     */
    public static void setEventsProxyPaused(boolean paused) {
        if (eventsProxy != null) {
            eventsProxy.setPaused(paused);
        }
    }

    public void clearLeftFragment() {
        leftFragment = null;
    }

    public void showMainFragment(BaseFragment fragment) {
        showFragmentInContainer(fragment, R.id.fragment, false);
    }

    public void showLeftPaneFragment(BaseFragment fragment) {
        showFragmentInContainer(fragment, R.id.leftFragment, true);
    }

    /**
     * Shared by showMainFragment and showLeftPaneFragment. On the transaction path, the fragment
     * is tagged and added to the back stack under its class name, and popBackstack later uses that
     * name to find it. Main-pane fragments also update previousFragment and fragmentStack;
     * left-pane fragments only update leftFragment.
     */
    private void showFragmentInContainer(final BaseFragment fragment, int containerId, boolean leftPane) {
        if (!isActive)
            return;

        fragment.setActivity(this);
        if (isLoggedIn && navigator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigator.pushFragment(fragment);
                    currentFragment = (BaseFragment) navigator.getCurrentFrag();
                }
            });
        } else {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(containerId, fragment, fragment.getClass().getName());
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            if (leftPane) {
                leftFragment = fragment;
            } else {
                if (currentFragment != null) {
                    previousFragment = currentFragment;
                }
                currentFragment = fragment;
            }
            fragmentTransaction.commit();
            if (!leftPane) {
                fragmentStack.add(fragment);
            }
        }
    }

    /**
     * Runs only with contacts permission, and only for the activity stored in
     * MainActivity.currentActivity. The first call creates the observer on the main thread and
     * asks for a sync right away. Later calls continue a pending sync while SIP is logged in, or
     * mark a sync as pending while it is not.
     */
    public void registerContactsObserver() {
        if (!ContactSyncer.hasContactsPermission()) {
            return;
        }

        if (this != MainActivity.currentActivity)
            return;

        // Check if already registered.
        if (contactsObserver == null) {
            Handler mainHandler = new Handler(getMainLooper());
            // Ensure running in the UI thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This content observer remains for the lifetime of the activity.
                    contactsObserver = new ContentObserver(new Handler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "Device Contacts changed ntfs!!!!");
                            // The pending flag turns a burst of change notifications into one sync
                            // request.
                            if (!isContactsSyncPending) {

                                isContactsSyncPending = true;
                                JFacade.getInstance().getContactsManager().detectedContactsAvailableForSync();
                            }
                        }
                    };
                    // Registered with notifyForDescendants set to true, so changes under any
                    // contact URI trigger it.
                    getContentResolver().
                            registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);

                    JFacade.getInstance().getContactsManager().detectedContactsAvailableForSync();
                }
            });
        } else if (JFacade.getInstance().getSIPManager().isLogged()) {
            if (isContactsSyncPending) {

                // Continue with contact sync.
                JFacade.getInstance().getContactsManager().detectedContactsAvailableForSync();
            }
        } else if (!isContactsSyncPending) {

            isContactsSyncPending = true;
        }
    }

    /**
     * Plays the ringtone for the supplied contact. If the contact ringtone has not yet been set,
     * this code uses the default ringtone from the notification settings.
     *
     * @param client The remote contact associated with this ringtone.
     */
    protected void playContactRingtone(JContact client) {
        AudioManager audioman = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        String ringtone;
        Ringtone r;

        // Silent and vibrate ringer modes skip playback entirely. From Android P playback goes
        // through AudioPlayer; earlier versions use RingtoneManager after stopping any current
        // ringtone. A null or empty ringtone value plays nothing.
        if (audioman.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if (client.getRingtone().equals("")) {
                // Not yet set, so use the default ringtone.
                ringtone = NotificationHelper.getInstance(this).getDefaultRingtoneValue();
            } else {
                ringtone = client.getRingtone();
            }

            if (ringtone != null && !ringtone.equals("")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ringtonePlayer = new AudioPlayer(this);
                    ringtonePlayer.setDataSource(ringtone);
                    ringtonePlayer.play(null, 0);
                } else {
                    Uri u = Uri.parse(ringtone);
                    stopRingtone();
                    // getRingtone returns null for an unusable URI, in which case nothing plays
                    // and the field stays null.
                    r = RingtoneManager.getRingtone(this, u);
                    if (r != null) {
                        this.ringtone = r;
                        this.ringtone.play();
                    }
                }
            }
        }
    }

    /**
     * Stops and forgets both players, so a later call starts fresh; onStop calls it.
     */
    protected void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer = null;
        }
    }

    /**
     * Vibrates the device for a contact if they are enabled from contact settings or Global settings.
     * @param client    The remote contact associated with this vibration.
     */
    protected void vibrateForContact(JContact client) {
        // The 1000 ms vibration applies in vibrate and normal ringer modes, while silent mode
        // skips it. The contact's own setting wins; otherwise the global preference decides.
        int duration = 1000;
        AudioManager audioman = (AudioManager) this.getSystemService(AUDIO_SERVICE);

        if ((audioman.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) ||
                (audioman.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (client.getVibration()) {    // Contact setting
                vibrator.vibrate(duration);
            } else {    // Global system setting
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                        getString(R.string.pref_vibration), false)) {
                    vibrator.vibrate(duration);
                }
            }
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public View getCurrentFocus() {
        // Returns null instead of throwing when the activity has no window.
        Window win = getWindow();
        return (win != null) ? getWindow().getCurrentFocus() : null;

    }

    /**
     * A null view is ignored, since its window token is what the keyboard is hidden from.
     */
    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void hideKeyboardFromWindow(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * With HIDE_IMPLICIT_ONLY, a keyboard that is showing hides only if it was opened implicitly.
     */
    void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Determines if this device's screen is larger than the large size class.
     * @param context The calling context.
     * @return <code>true</code> if this device is large enough to display two panes.
     */
    public boolean isLargeScreen(Context context) {
        // Only the extra-large size class lies above SCREENLAYOUT_SIZE_LARGE, so a device in the
        // large class returns false.
        return ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >
                Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    /**
     * Writes the static field, so every activity sees the change.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        BaseActivity.isLoggedIn = isLoggedIn;
    }

    /**
     * With the navigator, the stack is cleared back to the root. Otherwise every back stack entry
     * is popped asynchronously, the tracking fields are reset, and tablets show an EmptyFragment
     * in the main pane.
     */
    public void removeAllFragments() {
        if (!isActive)
            return;

        if (isLoggedIn && navigator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigator.clearStack();
                    currentFragment = (BaseFragment) navigator.getCurrentFrag();
                }
            });
        } else {
            // popBackStack only queues the pops, so the count read on each iteration does not
            // change and every entry gets one request.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                try {
                    fragmentManager.popBackStack();
                } catch (Exception err) {
                    JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "removeAllFromBackstack when: " + err.toString());
                }
            }

            fragmentStack.clear();
            currentFragment = null;
            previousFragment = null;

            if (tabletLayout) {
                showFragment(new EmptyFragment());
            }
        }
    }

    /**
     * On phones, fragmentStack is trimmed to its first entry. Example: A, B, C becomes A, with
     * currentFragment A and previousFragment null. A single entry is removed, and currentFragment
     * falls back to previousFragment if one is set. Tablets drop all tracking and show an
     * EmptyFragment.
     */
    public void removeFragmentsFromBackstack() {
        if (!isActive)
            return;

        if (isLoggedIn && navigator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigator.clearStack();
                    currentFragment = (BaseFragment) navigator.getCurrentFrag();
                }
            });
        } else {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                try {
                    fragmentManager.popBackStack();
                } catch (Exception err) {
                    JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "removeAllFromBackstack when: " + err.toString());
                }
            }

            if (tabletLayout) {
                fragmentStack.clear();
                currentFragment = null;
                previousFragment = null;
                showFragment(new EmptyFragment());
            } else {
                if (fragmentStack.size() > 1) {
                    // Remove all.
                    for (int i = fragmentStack.size(); i > 1; --i) {
                        fragmentStack.remove(i - 1);
                        currentFragment = fragmentStack.get(fragmentStack.size() - 1);
                        if (fragmentStack.size() > 1) {
                            previousFragment = fragmentStack.get(i - 2);
                        } else {
                            previousFragment = null;
                        }
                    }
                } else if (fragmentStack.size() == 1) {
                    fragmentStack.remove(0);
                    if (previousFragment != null) {
                        currentFragment = previousFragment;
                    }
                    previousFragment = null;
                }
            }
        }
    }

    /**
     * Returns false when nothing could be popped or the last entry was just popped, so the caller
     * can leave the screen. Returns true while something remains, or when the activity is
     * inactive. With popVisible the pop is immediate; otherwise it is queued and fragmentStack is
     * walked back by one.
     */
    public boolean popBackstack(boolean popVisible) {
        if (!isActive)
            return true;

        if (isLoggedIn && navigator != null) {
            // At the navigator root there is nothing to pop, so false is returned before anything
            // is posted.
            if (navigator.isRootFragment())
                return false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigator.popFragment();
                    currentFragment = (BaseFragment) navigator.getCurrentFrag();
                }
            });
            return true;
        } else {
            // For legacy support without fragment navigator.
            if (fragmentManager.getBackStackEntryCount() <= 0 || fragmentStack.size() == 0) {
                if (tabletLayout) {
                    showFragment(new EmptyFragment());
                }
                return false;
            }

            // popBackStackImmediate applies the pop before the top entry's tag is read, so
            // currentFragment matches what is now shown.
            if (popVisible) {
                try {
                    fragmentManager.popBackStackImmediate();
                } catch (Exception err) {
                    JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "removeOnlyLastFromBackstack when: " + err.toString());
                }
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                    currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
                } else {
                    currentFragment = null;
                }
            } else {
                // Example: one back stack entry and fragmentStack A, B. The pop leaves A current
                // with no previous fragment, stackEntries drops to 0, and false is returned even
                // though A is still tracked.
                int stackEntries = fragmentManager.getBackStackEntryCount();
                try {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    fragmentManager.popBackStack();
                    if (fragmentStack.size() > 1) {
                        fragmentStack.remove(fragmentStack.size() - 1);
                        currentFragment = fragmentStack.get(fragmentStack.size() - 1);
                        if (fragmentStack.size() > 1) {
                            previousFragment = fragmentStack.get(fragmentStack.size() - 2);
                        } else {
                            previousFragment = null;
                        }
                    } else if (fragmentStack.size() == 1) {
                        fragmentStack.remove(0);
                        if (previousFragment != null) {
                            currentFragment = previousFragment;
                        }
                        previousFragment = null;
                    }
                    if (stackEntries > 0)
                        --stackEntries;
                    else
                        stackEntries = 0;
                    transaction.commit();
                } catch (Exception err) {
                    JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "removeOnlyLastFromBackstack when: " + err.toString());
                }
                if (stackEntries <= 0 || fragmentStack.size() == 0) {
                    if (tabletLayout && fragmentStack.size() == 0) {
                        showFragment(new EmptyFragment());
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tracks attachment transfers that are still in progress.
     *
     * @param jmessage Message event associated with the file transfer.
     */
    void trackAttachmentTransfer(JMessageEvent jmessage) {
        JMessageEvent.Action action = jmessage.getAction();
        final JAttachment attachment = jmessage.getAttachment();
        String transferId = jmessage.getAttachmentId();

        if (attachment == null || transferId.isEmpty()) {
            return;
        }

        // Start and resume add the id, while completion, upload completion and cancel remove it;
        // other actions leave the set unchanged. The set is static, so transfers started from any
        // activity count.
        if (action == JMessageEvent.Action.ActionAttachmentStart ||
                action == JMessageEvent.Action.ActionAttachmentResuming) {
            uniqueAttachmentIds.add(transferId);
        } else if (action == JMessageEvent.Action.ActionAttachmentTransferCompleted ||
                action == JMessageEvent.Action.ActionAttachmentTransferUploadCompleted ||
                action == JMessageEvent.Action.ActionAttachmentTransferCancelled) {
            uniqueAttachmentIds.remove(transferId);
        }
    }

    /**
     * Syncs the presence status remembered in the user preferences.
     */
    public void syncPresenceStatus() {
        // An empty stored status falls back to Available. Registration is skipped, so only the SIP
        // status is sent again.
        JSessionInfo session = JFacade.getInstance().getSessionInfo();
        if (null != session) {
            JUserPreference pref = session.getUserPreferences();
            if (null != pref) {
                PresenceStatus status = PresenceStatus.PresenceStatusAvailable;
                if (!pref.status().isEmpty()) {
                    status = JContact.StringToPresenceStatus(pref.status());
                }
                setPresenceStatus(status, pref.customMessage(), true);
            }
        }
    }

    /**
     * Sets the presence status for the user.
     *
     * @param status           The presence status.
     * @param customMessage    The (optional) custom message to associate with the status.
     * @param skipRegistration If true, skips the registration server update.
     */
    public void setPresenceStatus(PresenceStatus status, String customMessage, boolean skipRegistration) {
        // The SIP manager gets the enum value and the registration server gets its string form.
        // The server update is sent only when skipRegistration is false.
        String string = JContact.PresenceStatusToString(status);
        JFacade.getInstance().getSIPManager().sendSetStatus(status.swigValue(), customMessage);
        if (!skipRegistration) {
            JFacade.getInstance().getRegistrationManager().sendUpdateUserStatus(string, customMessage);
        }
    }

    /**
     * Returns the number of seconds that a Scheduled conversation is away from activation.
     *
     * @param conversation The conversation being evaluated.
     * @return Return the number of seconds away from activation, or 0 if not scheduled.
     */
    public static int getScheduleCountdown(JConversation conversation){
        // scheduledDate is compared with now/1000, so it is in seconds. Example: scheduledDate
        // 1000 and now 995,000 ms give 1000-995 = 5. A countdown of 1 or less also switches the
        // conversation to StateProcessing as a side effect, and the value is still returned, even
        // when negative. Non-pending conversations and a zero date return 0.
        long now = System.currentTimeMillis();
        int valueToReturn = 0;

        if (conversation.getState() == JConversation.State.StatePending) {
            int countdown = (int)((long)conversation.scheduledDate() - (now / 1000));
            if (conversation.scheduledDate() != 0) {
                if (countdown <= 1) {
                    // Mark the conversation as processing once it is due.
                    JFacade.getInstance().getConversationsManager().setConversationState(conversation.getId(), JConversation.State.StateProcessing);
                }
                valueToReturn = countdown;
            }
        }

        return valueToReturn;
    }

    @Override
    public void onBackPressed() {
        // A current fragment can refuse back navigation. On tablets while logged out, the left
        // pane can refuse it as well.
        if (currentFragment != null && !currentFragment.allowsBackNavigation())
            return;

        // On tablet layout, let the left pane handle back while logged out.
        if (isTabletLayout() && !isLoggedIn()) {
            if (leftFragment != null && !leftFragment.allowsBackNavigation())
                return;
        }

        super.onBackPressed();
    }

    /**
     * Fragments no longer attached to an activity are skipped.
     */
    public void refreshFragments() {
        if (currentFragment != null && currentFragment.getActivity() != null) {
            currentFragment.refreshOptionsMenu();
        }
        if (leftFragment != null && leftFragment.getActivity() != null) {
            leftFragment.refreshOptionsMenu();
        }
    }

    // Forward onPrepareOptionsMenu() to the current fragment.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (currentFragment != null && currentFragment.getActivity() != null) {
            currentFragment.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles SIP events in the base class for inheriting activities.
     *
     * @param event The SIP event.
     */
    public void onSipEvent(JSipEvent event) throws MalformedURLException, UnknownHostException {
        // Register, unregister and re-register events clear the disconnected flag first.
        // ReRegistered and Register then also reach the presence sync below when their type bits
        // are 0.
        JSipEvent.Action action = event.getAction();
        if (action == JSipEvent.Action.ActionReRegistered ||
                event.getAction() == JSipEvent.Action.ActionUnregister || event.getAction() == JSipEvent.Action.ActionRegister) {
            IpMessengerApp.getApplication().mDisconnected = false;
        }

        if (event.getAction() == JSipEvent.Action.ActionRegistrationState) {
            // A non-zero low word in the error code marks the connection as lost. A re-register is
            // tried only when NetworkUtil.isHostReachable reports the session's SIP host
            // reachable.
            IpMessengerApp.getApplication().mDisconnected = (0 != ValueBits.getLowWord(event.getErrorCode()));
            JSessionInfo session = JFacade.getInstance().getSessionInfo();
            String sip_ip = "";
            if (session != null) {
                sip_ip = session.getSipIP();
            }
            // Errors from the reachability check are logged, and no re-register happens.
            try {
                if (IpMessengerApp.getApplication().mDisconnected && NetworkUtil.isHostReachable(this, sip_ip)) {
                    JFacade.getInstance().getSIPManager().reRegister();
                }
            } catch (MalformedURLException e) {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
            } catch (UnknownHostException ue) {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ue.toString());
            }
        } else if (event.getAction() == JSipEvent.Action.ActionReRegistered || event.getAction() == JSipEvent.Action.ActionRegister) {
            if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
                syncPresenceStatus();
            }
        } else if (event.getAction() == JSipEvent.Action.ActionSessionExpired) {
            // Only the completion of the expiry logs out, without prefilling the password.
            if (event.getType() == JSipEvent.Type.ActionCompletion) {
                // Session expired: log out.
                logout(false);
            }
        }
    }

    /**
     * Only successful progress and completion events take the main branch. A failed progress event
     * with subtype 497 is still passed to trackAttachmentTransfer. Finished or cancelled transfers
     * and the end of a message sync retry the suspend that onStop may have skipped.
     */
    public void onMessageEvent(JMessageEvent event) {
        if (ValueBits.getTypeBits(event.getErrorCode()) == 0 &&
                (event.getType() == JMessageEvent.Type.AttachmentProgress || event.getType() == JMessageEvent.Type.ActionCompletion)) {
            if (event.getType() == JMessageEvent.Type.AttachmentProgress) {
                trackAttachmentTransfer(event);
            }

            JMessageEvent.Action action = event.getAction();
            JConversationsManager convoManager = JFacade.getInstance().getConversationsManager();
            if ((action == JMessageEvent.Action.ActionAttachmentTransferCompleted
                    || action == JMessageEvent.Action.ActionAttachmentTransferUploadCompleted)
                    || action == JMessageEvent.Action.ActionAttachmentTransferCancelled) {
                final JAttachment att = event.getAttachment();
                // Only downloads that finished with a local file are scanned, and only for
                // sessions not marked secure.
                if (action == JMessageEvent.Action.ActionAttachmentTransferCompleted
                        && att != null && !att.getLocalUrl().isEmpty()) {
                    JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
                    if (sessionInfo != null && !sessionInfo.isSecure()) {
                        // Scan image for android gallery
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(att.getLocalUrl()))), "com.ralvetix.ipmessenger.IPMS_PERMISSION");
                    }
                }

                // Suspends only while no activity is started and no transfer, tracked id or sync
                // remains, matching the checks in onStop.
                if (sessionDepth <= 0 && !convoManager.hasActiveTransfer() &&
                        uniqueAttachmentIds.isEmpty() && !convoManager.isSynchronizing()) {
                    suspendSession();
                }
            } else if (action == JMessageEvent.Action.ActionSyncMessagesEnd) {
                if (sessionDepth <= 0) {
                    // If all attachment transfers have completed, suspend the SIP transport.
                    if (!convoManager.hasActiveTransfer()) {
                        suspendSession();
                    }
                } else {
                    // With a screen in the foreground, the end of a sync resumes the transfers
                    // suspended earlier instead.
                    convoManager.resumeAllSuspendedTransfers();
                }
            } else if (action == JMessageEvent.Action.ActionReceiveMessage) {
                if (sessionDepth <= 0) {
                    boolean muted = isAttachmentPickerShowing;
                }
            }
        } else {
            int subtype = ValueBits.getLowWord(event.getErrorCode());
            if ((event.getType() == JMessageEvent.Type.AttachmentProgress)
                    && subtype == 497) {
                trackAttachmentTransfer(event);
            }
        }
    }

    /**
     * A completed login whose JSON code is 2000 schedules ReconnectScheduler for the profile's
     * domain and port, or for an empty domain and port 0 when no profile exists. A completed
     * logout cancels the scheduler and forgets the last host.
     */
    public void onRegistrationLoginEvent(JRegistrationEvent event) {
        if (event.getType() == JRegistrationEvent.Type.ActionCompletion) {
            if (event.getAction() == JRegistrationEvent.Action.ActionLogin) {
                if (event.getRegistrationInfo() != null) {
                    if (event.getRegistrationInfo().getJsonCode().equals("2000")) {
                        // Success: find host
                        String domain = "";
                        int port = 0;
                        JRegistrationProfile profile = JFacade.getInstance().getRegistrationManager().getRegistrationProfile();

                        if (profile != null) {
                            domain = profile.getRegDomain();
                            port = profile.getPort();
                        }
                        ReconnectScheduler.getInstance().schedule(domain, port, 20000);
                    }
                }
            } else if (event.getAction() == JRegistrationEvent.Action.ActionLogout) {
                // Disable auto-login for the next start.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
                        getString(R.string.pref_should_autologin), false).commit();
                ReconnectScheduler.getInstance().cancel();
                NetworkUtil.lastHost = "";
            }
        }
    }

    public boolean isTabletLayout () {
        return tabletLayout;
    }

    public Toolbar getActionToolbar () {
        return actionToolbar;
    }

    /**
     * -1 hides the icon; any other value is set as its background drawable and shows it.
     */
    public void setLeftIconResource ( int id){
        if (id == -1) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setBackgroundResource(id);
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same -1 convention as setLeftIconResource.
     */
    public void setRightIconResource ( int id){
        if (id == -1) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setBackgroundResource(id);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    public View getBottomSeparator() {
        return bottomSeparator;
    }

    public void setTopTitle(String text) {
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(text);
        titleView.setTextSize(19); // Standard title size.

        //Post another announcement of what is being displayed for TalkBack
        titleView.announceForAccessibility(text);
    }

    public void setTopTitleWithGravity(String text, int gravity, int textSize) {
        titleView.setGravity(gravity);
        titleView.setText(text);
        titleView.setTextSize(textSize == 0 ? 19 : textSize); // Defaults to the standard 19.

        //Post another announcement of what is being displayed for TalkBack
        titleView.announceForAccessibility(text);
    }

    /**
     * Gravity is applied even when a null text hides the view.
     */
    public void setSubtitle(String text, int gravity) {
        subtitleView.setGravity(gravity);
        if (text != null) {
            subtitleView.setText(text);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * On tablets the text goes to tabletTitleView, yet the text size and the TalkBack announcement
     * still apply to titleView.
     */
    public void setTitleForMode(String title) {
        if (tabletLayout) {
            tabletTitleView.setText(title);
        } else {
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
        }
        titleView.setTextSize(19); // Standard title size.

        //Post another announcement of what is being displayed for TalkBack
        titleView.announceForAccessibility(title);
    }

    /**
     * Phones always toggle the primary header and ignore isSecondary.
     */
    public void setHeaderVisible(boolean visible, boolean isSecondary) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (!tabletLayout) {
            headerView.setVisibility(visibility);
        } else if (isSecondary) {
            secondaryHeaderView.setVisibility(visibility);
        } else {
            headerView.setVisibility(visibility);
        }
    }

    public View getHomeTabletSeparator() {
        return findViewById(R.id.homeTabletSeparator);
    }

    public FrameLayout getTabletContainer() {
        return tabletContainer;
    }

    public BaseFragment getLeftFragment() {
        return leftFragment;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * isOfflineMode is only set on tablets. There, with a current fragment, the banner follows
     * shouldShowBackButton; every other case defers to the freemium rule.
     */
    public boolean shouldShowInfoBanner() {
        boolean connectivityMode = isOfflineMode;

        if (currentFragment != null && connectivityMode) {
            return shouldShowBackButton();
        }
        return isFreemiumBannerVisible();
    }

    /**
     * The mode is stored before refreshConnectivityUi runs, because every step there reads it.
     */
    public void setConnectivityMode(ConnectivityMode mode) {
        connectivityMode = mode;
        refreshConnectivityUi();
    }

    public ConnectivityMode getConnectivityMode() {
        return connectivityMode;
    }

    /**
     * This method updates offline message and banner
     */
    public void refreshConnectivityUi() {
        // The order is the tablet offline flag, then the mode hooks, then the fragment refreshes,
        // and the banner last.
        updateOfflineFlag();
        dispatchConnectivityMode();
        refreshFragmentsUi();
        updateBannerForMode();
    }

    /**
     * Phones return early, so isOfflineMode keeps its previous value there, false by default.
     */
    private void updateOfflineFlag() {
        if (!isTabletLayout()) {
            return;
        }
        switch (connectivityMode) {
            case MODE_PARTIAL_CONNECTIVITY:
                isOfflineMode = true;
                break;
            case MODE_NO_CONNECTIVITY:
                isOfflineMode = true;
                break;
            case MODE_AUTO_FORWARD:
                isOfflineMode = true;
                break;
            case MODE_HAS_CONNECTIVITY:
            default:
                isOfflineMode = false;
                break;
        }
    }

    /**
     * Partial connectivity appends an arrow to its text. Auto forward chooses one of two texts
     * depending on whether the forward recipient is invalid. Full connectivity yields text only
     * for a started freemium session, where the link text is formatted into the upper-cased alert;
     * otherwise the result is an empty string.
     */
    public String getConnectivityBannerText() {
        String text = "";
        switch (connectivityMode) {
            case MODE_PARTIAL_CONNECTIVITY:
                text = getString(R.string.offline_partial_connectivity) + "  ⇨";
                break;
            case MODE_NO_CONNECTIVITY:
                text = getString(R.string.offline_no_connectivity);
                break;
            case MODE_AUTO_FORWARD:
                text = JFacade.getInstance().getRegistrationManager().isInvalidAutoFwdRecipient() ?
                        getString(R.string.fwd_my_banner_text_invalid_fwd_recipient) : getString(R.string.fwd_my_banner_text);
                break;
            case MODE_HAS_CONNECTIVITY:
                if (isStarted && JFacade.getInstance().getSessionInfo().isFreemium()) {
                    String premiumText = getString(R.string.account_freemium_fake_url);
                    text = String.format(getString(R.string.account_freemium_alert).toUpperCase(), premiumText);
                }
        }
        return text;
    }

    /**
     * No network always gives MODE_NO_CONNECTIVITY. While logged into registration, error code 408
     * gives partial connectivity and any other code gives full connectivity, except that an
     * auto-forward mode already set is kept. A network without a login gives full connectivity.
     */
    public void updateConnectivityMode(long errorCode) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            setConnectivityMode(ConnectivityMode.MODE_NO_CONNECTIVITY);
        } else if (JFacade.getInstance().getRegistrationManager().isLogged()) {
            // Set Partial Connectivity based on a specific error code.
            if (errorCode == 408) {
                setConnectivityMode(ConnectivityMode.MODE_PARTIAL_CONNECTIVITY);
            } else if (connectivityMode != ConnectivityMode.MODE_AUTO_FORWARD) {
                // Has full connectivity unless auto forward mode has been set.
                setConnectivityMode(ConnectivityMode.MODE_HAS_CONNECTIVITY);
            }
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            setConnectivityMode(ConnectivityMode.MODE_HAS_CONNECTIVITY);
        } else {
            // No network connectivity currently available.
            setConnectivityMode(ConnectivityMode.MODE_NO_CONNECTIVITY);
        }
    }

    /**
     * Tablets ignore the visibility argument; 20 ms later each pane's fragment redraws its own
     * banner. Phones build the text and show the top banner, turning a GONE request into VISIBLE
     * while the freemium banner should stay up.
     */
    public void updateBannerVisibility(int visibility) {
        if (tabletLayout) {
            // Let both panes update their banner views after a short delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (leftFragment != null) {
                        leftFragment.updateConnectivityBanner();
                    }
                    if (currentFragment != null) {
                        currentFragment.updateConnectivityBanner();
                    }
                }
            }, 20);
        } else {
            String text = getConnectivityBannerText();
            if (visibility == View.GONE && isFreemiumBannerVisible()) {
                visibility = View.VISIBLE;
            }
            showTopInfoBanner(visibility, text);
        }
    }

    /**
     * MODE_AUTO_FORWARD has no case of its own, so it lands in default and calls
     * onHasConnectivity.
     */
    protected void dispatchConnectivityMode() {
        switch (connectivityMode) {
            case MODE_PARTIAL_CONNECTIVITY:
                onPartialConnectivity();
                break;
            case MODE_NO_CONNECTIVITY:
                onNoConnectivity();
                break;
            case MODE_HAS_CONNECTIVITY:
            default:
                onHasConnectivity();
                break;
        }
    }

    /**
     * Auto forward shares the offline banner path. Every visible mode ends in
     * updateBannerVisibility with VISIBLE, and the text and colors are picked later from
     * connectivityMode.
     */
    protected void updateBannerForMode() {
        switch (connectivityMode) {
            case MODE_HAS_CONNECTIVITY:
                hideInfoBanner();
                break;
            case MODE_PARTIAL_CONNECTIVITY:
                showPartialBanner();
                break;
            case MODE_NO_CONNECTIVITY:
            case MODE_AUTO_FORWARD:
                showOfflineBanner();
                break;
            default:
                hideInfoBanner();
                break;
        }
    }

    /**
     * The left pane is refreshed only on tablets, and the main fragment in both layouts.
     */
    protected void refreshFragmentsUi() {
        if (isTabletLayout()) {
            if (leftFragment != null) {
                leftFragment.refresh();
            }
        }

        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    /**
     * Tablets only: the panel and its separator switch together, then the onLayoutChanged hook
     * runs.
     */
    public void setTabletPanelVisible(boolean visible) {
        if (isTabletLayout()) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            tabletPanelLayout.setVisibility(visibility);
            getHomeTabletSeparator().setVisibility(visibility);
            onLayoutChanged();
        }
    }

    /**
     * Sent only to receivers holding the IPMS permission; this class only sends it.
     */
    public static void restartCamera(Context context) {
        context.sendBroadcast(new Intent("com.flurgle.camerakit.ACTION_CAMERAKIT_CAMERA_RESTART"),
                "com.ralvetix.ipmessenger.IPMS_PERMISSION");
    }

    /**
     * False whenever the user is logged out or no navigator exists, even if a root screen is
     * showing.
     */
    public boolean isAtNavigatorRoot() {
        return isLoggedIn() && navigator != null && navigator.isRootFragment();
    }

    /**
     * Enabling sets the window's soft input mode and hides the tablet container. Disabling only
     * notifies the current fragment.
     */
    public void setInputMode(boolean enabled) {
        if (enabled) {
            getWindow().setSoftInputMode(16);
            getTabletContainer().setVisibility(View.GONE);
        }
        if (currentFragment != null) {
            currentFragment.onVisibilityChanged(enabled);
        }
    }

    protected void onHasConnectivity() {
    }

    protected void onPartialConnectivity() {
    }

    protected void onNoConnectivity() {
    }

    protected void onLayoutChanged() {
    }

    public void onCloudStorageEvent(JCloudStorageEvent event) {
    }

    public void onContactEvent(JContactEvent e) {
    }

    private void hideInfoBanner() {
        updateBannerVisibility(View.GONE);
    }

    private void showPartialBanner() {
        updateBannerVisibility(View.VISIBLE);
    }

    private void showOfflineBanner() {
        updateBannerVisibility(View.VISIBLE);
    }

    /**
     * shouldShowBackButton and isStarted are checked before the session, so no session query
     * happens before start.
     */
    public boolean isFreemiumBannerVisible() {
        return shouldShowBackButton() && isStarted && JFacade.getInstance().getSessionInfo().isFreemium();
    }

    /**
     * A null current fragment counts as root. Splash, registration and settings screens are roots
     * in any state; change-password, empty and tutorial screens are roots only while logged out.
     */
    public boolean isRootLevelFragment() {
        if (currentFragment == null) {
            return true;
        }

        return currentFragment instanceof SplashFragment ||
                currentFragment instanceof RegistrationFragment ||
                currentFragment instanceof SettingsFragment ||
                ((currentFragment instanceof ChangePasswordFragment ||
                currentFragment instanceof EmptyFragment ||
                currentFragment instanceof FirstTimeTutorialFragment) && !isLoggedIn);
    }

    /**
     * On tablets the login, welcome and OTP checks look at the left pane, and on phones at the
     * main fragment.
     */
    public boolean shouldShowBackButton() {
        if (isTabletLayout()) {
            return !isRootLevelFragment() && !(leftFragment instanceof LoginFragment ||
                    leftFragment instanceof WelcomeFragment ||
                    leftFragment instanceof RequireOtpFragment);
        }

        return !isRootLevelFragment() && !(currentFragment instanceof LoginFragment ||
                currentFragment instanceof WelcomeFragment ||
                currentFragment instanceof RequireOtpFragment);
    }

    private boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns 0, a fully transparent color, when full connectivity is not freemium or a color
     * lookup fails. Android M and later use the getColor overload that takes a theme.
     */
    private int getBannerBackgroundColor() {
        int resultId = 0;
        switch (connectivityMode) {
            case MODE_HAS_CONNECTIVITY:
                if (JFacade.getInstance().getSessionInfo().isFreemium()) {
                    try {
                        resultId = isAndroidMOrLater() ? getResources().getColor(R.color.info_bar_background, null) : getResources().getColor(R.color.info_bar_background);
                    } catch (Resources.NotFoundException e) {
                        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "getTopInfoBannerBackgroundColor(MODE_HAS_CONNECTIVITY): " + e.toString());
                    }
                }
                break;
            case MODE_PARTIAL_CONNECTIVITY:
            case MODE_AUTO_FORWARD:
                try {
                    resultId = isAndroidMOrLater() ? getResources().getColor(R.color.background_connectivity_partial_banner, null) : getResources().getColor(R.color.background_connectivity_partial_banner);
                } catch (Resources.NotFoundException e) {
                    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "getTopInfoBannerBackgroundColor(MODE_PARTIAL_CONNECTIVITY): " + e.toString());
                }
                break;
            case MODE_NO_CONNECTIVITY:
                try {
                    resultId = isAndroidMOrLater() ? getResources().getColor(R.color.background_connectivity_error_banner, null) : getResources().getColor(R.color.background_connectivity_error_banner);
                } catch (Resources.NotFoundException e) {
                    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "getTopInfoBannerBackgroundColor(MODE_NO_CONNECTIVITY): " + e.toString());
                }
                break;
        }
        return resultId;
    }

    /**
     * White unless the session is freemium at full connectivity or the mode is auto forward; those
     * cases use the info bar text color.
     */
    private int getBannerTextColor() {
        int resultId = Color.WHITE;
        switch (connectivityMode) {
            case MODE_HAS_CONNECTIVITY:
            case MODE_AUTO_FORWARD:
                if (JFacade.getInstance().getSessionInfo().isFreemium() || connectivityMode == ConnectivityMode.MODE_AUTO_FORWARD) {
                    try {
                        resultId = isAndroidMOrLater() ? getResources().getColor(R.color.info_bar_text, null) : getResources().getColor(R.color.info_bar_text);
                    } catch (Resources.NotFoundException e) {
                        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "getTopInfoBannerBackgroundColor(MODE_HAS_CONNECTIVITY): " + e.getLocalizedMessage());
                    }
                }
                break;
        }
        return resultId;
    }

    /**
     * A visible request is turned into hidden when a current fragment exists and
     * shouldShowBackButton is false. A freemium banner at full connectivity gets HTML with
     * clickable links at 10 sp, and every other banner gets plain text at 18 sp. Only partial
     * connectivity makes the whole banner tappable, showing the offline_unblock_ports message.
     */
    public void showTopInfoBanner(int visibility, String connectivityBannerText) {
        boolean isVisible = (visibility == View.VISIBLE);
        if (currentFragment != null && isVisible) {
            isVisible = shouldShowBackButton();
        }
        if (topBannerContainer != null) {
            if (isVisible) {
                topBannerContainer.setVisibility(View.VISIBLE);
                final int backgroundColor = getBannerBackgroundColor();
                topBannerContainer.setBackgroundColor(backgroundColor);
                TextView banner = (TextView) topBannerContainer.findViewById(R.id.topInfoBanner);
                if (banner != null) {
                    banner.setTextColor(getBannerTextColor());
                    if (getConnectivityMode() == ConnectivityMode.MODE_HAS_CONNECTIVITY) {
                        if (JFacade.getInstance().getSessionInfo().isFreemium()) {
                            int color = ContextCompat.getColor(this, R.color.info_bar_text_link);
                            banner.setLinkTextColor(color);
                            setHtmlTextWithLinks(this, banner, connectivityBannerText);
                            banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        } else {
                            banner.setText(connectivityBannerText);
                            banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        }
                    } else {
                        banner.setText(connectivityBannerText);
                        banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                }
                if (connectivityMode == ConnectivityMode.MODE_PARTIAL_CONNECTIVITY) {
                    final BaseActivity activity = this;
                    topBannerContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View ignored) {
                            DialogUtils.showMessageDialog(activity, getString(R.string.offline_unblock_ports));
                        }
                    });
                } else {
                    topBannerContainer.setOnClickListener(null);
                }
            } else {
                topBannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any DialogUtils dialog still showing is dismissed first. Only the one fixed premium address,
     * compared ignoring case, broadcasts the premium menu action with fromPrefs set to false.
     */
    protected static void handleMobileSelectUrl(Context context, String premiumUrl) {
        if (DialogUtils.isDialogShowing && DialogUtils.getCurrentDialog() != null) {
            DialogUtils.getCurrentDialog().dismiss();
        }
        if (premiumUrl.equalsIgnoreCase("https://carrier.example/mobileselect")) {
            Intent intent = new Intent("com.ralvetix.ipmessenger.broadcast.action.PREMIUM_MENU_ITEM_SELECTED");
            intent.putExtra("fromPrefs", false);
            context.sendBroadcast(intent, "com.ralvetix.ipmessenger.IPMS_PERMISSION");
        }
    }

    /**
     * Start, end and flags are read before the URL span is removed, so the clickable span covers
     * the same text. The replacement drops the underline and sends taps to handleMobileSelectUrl.
     */
    protected static void replaceUrlSpan(final Context context, final TextView view, SpannableStringBuilder strBuilder, URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        final String premiumUrl = span.getURL();

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                handleMobileSelectUrl(context, premiumUrl);
                view.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Every URL span becomes a ClickableSpan. With TalkBack touch exploration on, the whole view
     * also opens the first link; with no links, or without accessibility, the view's own click is
     * cleared. LinkMovementMethod is what lets the spans receive taps.
     */
    public static void setHtmlTextWithLinks(final Context context, final TextView view, String htmlTxt) {
        CharSequence sequence = Html.fromHtml(htmlTxt);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urlSpans = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        if (isAccessibilityEnabled(context)) {
            if (urlSpans.length > 0) {
                final String premiumUrl = urlSpans[0].getURL();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View ignored) {
                        handleMobileSelectUrl(context, premiumUrl);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
        } else {
            view.setOnClickListener(null);
        }

        for (URLSpan span : urlSpans) {
            replaceUrlSpan(context, view, strBuilder, span);
        }

        view.setText(strBuilder);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Does nothing if the upgrade screen is already current. On tablets outside auto forward, the
     * left pane switches to preferences scrolled to the bottom, the conversation selection is
     * cleared, and onLeftPaneHidden runs. The upgrade screen then replaces the main stack in every
     * case, followed by a connectivity broadcast.
     */
    protected void showUpgradeToPremium(boolean upgrade, boolean isAutoForward) {
        if (currentFragment instanceof UpgradeToPremiumFragment) {
            return;
        }
        // Tab id 5 is passed to the hook; mapTabToFragmentIndex maps it to root index 3.
        onTabSelected(5);
        UpgradeToPremiumFragment fragment = new UpgradeToPremiumFragment();
        if (isTabletLayout()) {
            if (!isAutoForward) {
                if (!(leftFragment instanceof PreferencesFragment)) {
                    PreferencesFragment preferencesFragment = new PreferencesFragment();
                    if (leftFragment instanceof ConversationsFragment) {
                        ((ConversationsFragment) leftFragment).getAdapter().setSelectedId(null);
                    }
                    preferencesFragment.setScrollToBottom(true);
                    showLeftFragment(preferencesFragment);
                }
                onLeftPaneHidden();
            }
            showFragmentAndClear(fragment);
        } else {
            showFragmentAndClear(fragment);
        }
        sendConnectivityUpdate();
    }

    /**
     * Subclasses may override this; returns false by default.
     * @param keyCode The key code.
     * @return always false unless overridden.
     */
    public boolean onKeyPressed(int keyCode) {
        return false;
    }

    /**
     * Subclasses can override this to react after the left pane was updated.
     */
    protected void onLeftPaneHidden() {
    }

    protected void onResumeUi() {
    }

    /**
     * Hooks for fragments that finished (tutorial child page, settings screen, tutorial shown);
     * nothing to do in the base class.
     */
    public void onChildDestroyed() {
    }

    public void onSettingsClosed() {
    }

    public void onTutorialShown() {
    }

    /**
     * Navigation switches set by screens that must not be left; nothing reads them yet.
     */
    public void setNavigationLocked(boolean locked) {
        navigationLocked = locked;
    }

    public void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    public void setBackNavigationEnabled(boolean enabled) {
        backNavigationEnabled = enabled;
    }

    public void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
    }

    /**
     * The toolbar holder stays visible while a user is logged in.
     */
    public boolean keepToolbarHolder() {
        return isLoggedIn;
    }

    /**
     * Shows or hides the shadow under a toolbar: the main one, or on tablets with primary false
     * the detail pane's one. Tabs shown under a toolbar take its shadow away.
     */
    public void updateToolbarShadow(boolean visible, boolean primary) {
        // The elevation is 4 dp converted to pixels; for example, a density of 2.0 gives 8 px, and
        // 0 removes the shadow.
        View bar = (primary || !tabletLayout) ? findViewById(R.id.toolbar) : actionToolbar;
        if (bar != null) {
            ViewCompat.setElevation(bar, visible ? 4 * getResources().getDisplayMetrics().density : 0);
        }
    }

    protected void leaveCurrentFragment() {
        if (currentFragment != null) {
            currentFragment.onLeave();
        }
    }

    //-------------------------------------------------------------------
    // PERMISSIONS
    //-------------------------------------------------------------------
    private CompositeDisposable disposables;
    /**
     * Created in onCreate for this activity, so permission checks need onCreate to have run.
     */
    protected RxPermissions permissionHelper;

    /**
     * Used to request just-in-time dangerous permissions.
     */
    public void requestPermissions() {
        // If dangerous permissions have not yet been granted, request permission now.
        ArrayList<String> permissions = getUngrantedPermissions();

        // Below Android M, dangerous permissions are granted at install, so onPermissionsReady
        // runs at once, as it also does when nothing is missing. Otherwise requestEach emits one
        // result per permission and each result calls onPermissionsReady, so subclasses may see it
        // several times.
        if (isAndroidMOrLater() && permissions.size() != 0) {
            addDisposable(permissionHelper.requestEach(permissions.toArray(new String[0]))
                    .subscribe((Consumer<Permission>) permission -> onPermissionsResult(permission)));
        } else {
            onPermissionsReady();
        }
    }

    protected void onPermissionsReady() {
        // subclasses can implement additional checks when all permissions are handled.
    }

    /**
     * Requires onCreate to have run, since disposables is created there.
     */
    protected void addDisposable(Disposable disposable) {
        // Cleared when the activity is destroyed.
        disposables.add(disposable);
    }

    /**
     * Keeps the order of requiredPermissions; an empty result means every permission is granted.
     */
    private ArrayList<String> getUngrantedPermissions() {
        ArrayList<String> requiredPermissionsRemaining = new ArrayList<>(Arrays.asList(requiredPermissions));
        ArrayList<String> remainingPermissions = new ArrayList<>();
        for (String permission : requiredPermissionsRemaining) {
            if (!permissionHelper.isGranted(permission)) {
                remainingPermissions.add(permission);
            }
        }
        return remainingPermissions;
    }

    private void onPermissionsResult(Permission permission) {
        onPermissionsReady();
    }

    /**
     * Maps tab ids to navigator root indexes: 1 to 0, 2 to 1, 3 and 4 both to 2, 5 to 3, and
     * anything else to 0.
     */
    private int mapTabToFragmentIndex(int tabId) {
        switch (tabId) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                // Return the first tab as default.
                return 0;
        }
    }
}

/*
 * Boots the app under Robolectric and provides the helpers that other tests build on. launch first
 * clears static state an earlier test in the same JVM left behind, then creates MainActivity and
 * advances time with settle. settle moves the paused main looper's clock from one scheduled task
 * to the next, and drain interleaves the engine looper's events with the main looper's due tasks.
 * The screen helpers click and type through the Welcome, Login and new-message views. visibleTexts
 * and screenshot report what ends up on screen.
 */
package com.ralvetix.ipmessenger;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.engine.ServerDriver;

import com.ralvetix.ipmessenger.ui.FirstTimeTutorialFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.view.ContactsCompletionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric, as Android would, and no more. The service is bound
 * through the app's own onBind (robolectric.bindRealServices, set in pom.xml), the runtime permissions are
 * granted as a user who tapped "Allow", MainActivity is started from the manifest's launcher intent and the
 * main looper runs the app's timed start-up steps. `mvn -B test -Dtest=AppStart` prints the visible texts and
 * saves target/start.png. Tests share {@link #launch()}, {@link #settle} and {@link #visibleTexts}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * These are granted before setup(), so permission checks made during onCreate already pass
     * without any prompt.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Starts MainActivity from the launcher intent and runs the app's start-up steps. Robolectric keeps the app's statics
     * between tests; the event dispatcher (a static in BaseActivity) is dropped as a new process would, so the activities
     * of earlier tests hear no events.
     */
    public static ActivityController<MainActivity> launch() {
        try {
            // The field is private and static, so it is reached by reflection and set with a null
            // target.
            java.lang.reflect.Field dispatcher = com.ralvetix.ipmessenger.ui.BaseActivity.class.getDeclaredField("eventsProxy");
            dispatcher.setAccessible(true);
            dispatcher.set(null, null);
            // So is NotificationHelper's singleton, which keeps the first context it was given (an earlier test's app).
            java.lang.reflect.Field helper = com.ralvetix.ipmessenger.util.NotificationHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
            // and DialogUtils' "a dialog is showing" flag, which an earlier test's open dialog leaves set (it hides the freemium popup).
            com.ralvetix.ipmessenger.util.DialogUtils.isDialogShowing = false;
            // and the count of started activities: earlier tests' activities are never stopped (no "background" for PIN checks).
            com.ralvetix.ipmessenger.ui.BaseActivity.sessionDepth = 0;
            // and the other flags of the activity classes (logged in, PIN prompt up or passed, login under way), false in a
            // new process, and the current activity.
            for (Class<?> c : new Class<?>[]{com.ralvetix.ipmessenger.ui.BaseActivity.class, MainActivity.class,
                    com.ralvetix.ipmessenger.ui.LoginFragment.class, com.ralvetix.ipmessenger.ui.PasswordActivity.class}) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Only non-final static booleans are reset: final fields cannot be set, and
                    // fields of other types are left alone (sessionDepth is cleared by name
                    // above).
                    if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && f.getType() == boolean.class) {
                        f.setAccessible(true);
                        f.set(null, false);
                    }
                }
            }
            MainActivity.currentActivity = null;
            // and FileProvider's roots, read once a process, which name an earlier test's folders.
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails the test at once instead of letting state leak into
            // it.
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // This is the manifest's main launcher intent, so MainActivity gets the same extras and
        // flags as a real launch.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Three seconds of looper clock time; idleFor advances the clock rather than waiting in
        // real time.
        settle(Duration.ofSeconds(3));
        return controller;
    }

    /**
     * Lets the main looper run what the app posted for the given time, task time by task time, and after each step the
     * engine thread deliver its events (see {@link #drain}).
     */
    public static void settle(Duration time) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // end is in uptime milliseconds; for example, a start at 1000 with three seconds gives
        // 4000.
        long end = SystemClock.uptimeMillis() + time.toMillis();
        drain();
        // A next time of 0 means nothing is scheduled. With tasks at 1500 and 2500 and end 4000,
        // the loop idles to 1500, drains, idles to 2500, drains, then stops. A task due after end
        // also stops the loop.
        for (long next; (next = main.getNextScheduledTaskTime().toMillis()) > 0 && next <= end; drain()) {
            // The max keeps a task that is already due from asking for a negative wait; idleFor of
            // zero just runs it.
            main.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
        }
        // Always leaves the clock at exactly end, even when tasks were fewer or fell later.
        main.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
        drain();
    }

    /**
     * Runs the engine thread's queue one event at a time (on that thread), the main looper's due tasks after each (the UI
     * is quicker than a server's answer), until neither has anything pending.
     */
    static void drain() {
        ShadowLooper engine = shadowOf(ServerDriver.engineLooper()), main = shadowOf(Looper.getMainLooper());
        do {
            if (!engine.isIdle()) {
                // Running one engine task at a time lets the main looper react to each event
                // before the next one arrives.
                engine.runOneTask();
            }
            // idle() runs only tasks due now, so delayed tasks never keep this loop going; the
            // loop repeats while either side posts to the other.
            main.idle();
        } while (!engine.isIdle() || !main.isIdle());
    }

    /**
     * Runs the main looper and the engine thread until `done` holds (some app steps run on their own threads, e.g. the login request),
     * then lets the rest settle for a second. Gives up after ~10 s of real time; returns whether `done` held.
     */
    public static boolean settleUntil(BooleanSupplier done) {
        // 1000 rounds, each with 10 ms of looper time and 10 ms of real sleep, give about 10 s.
        // The sleep lets the app's own threads make progress in real time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            settle(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; polling continues.
                Thread.currentThread().interrupt();
            }
        }
        // The extra second runs even when done never held.
        settle(Duration.ofSeconds(1));
        return done.getAsBoolean();
    }

    /** From Welcome (the tutorial's Done first when it shows) to the Login screen: types user and password, taps log in. */
    public static void submitLogin(MainActivity activity, String user, String password) {
        // With no login button on screen, the tutorial is assumed on top, and R.id.send acts as
        // its Done, as in start().
        if (activity.findViewById(R.id.welconeLoginButton) == null) {
            activity.onKeyPressed(R.id.send);
            settle(Duration.ofSeconds(1));
        }
        activity.findViewById(R.id.welconeLoginButton).performClick();
        settle(Duration.ofSeconds(1));
        signIn(activity, user, password);
    }

    /** On the Login screen: types user and password, taps log in. */
    public static void signIn(MainActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.signInMobileEdit)).setText(user);
        ((EditText) activity.findViewById(R.id.signInPasswordEdit)).setText(password);
        // signIn does not wait for anything; callers settle or poll afterwards, as logIn does.
        activity.findViewById(R.id.signInSigninButton).performClick();
    }

    /** Logs in through the app's screens (Welcome → Login) and waits for the engine to report logged in. */
    public static void logIn(MainActivity activity, String user, String password) {
        submitLogin(activity, user, password);
        // On timeout the error lists the visible texts so the failing screen shows in the report.
        if (!settleUntil(() -> JFacade.getInstance().getRegistrationManager().isLogged())) {
            throw new AssertionError("not logged in; screen: " + visibleTexts(activity));
        }
    }

    /** The message of the dialog on screen, or null when none shows. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dismissed dialog, hence the isShowing check. The text comes
        // from the standard message view.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The new-message screen from the "+" button; each recipient typed as a number (the comma makes it a token), the text. */
    public static void compose(MainActivity activity, String text, String... recipients) {
        activity.findViewById(R.id.fab_add).performClick();
        settle(Duration.ofSeconds(1));
        // Fails early if "+" opened some other screen, before any typing goes into missing views.
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        ContactsCompletionView to = activity.findViewById(R.id.newMessageAddContactsView);
        for (String recipient : recipients) {
            to.append(recipient);
            to.append(",");
        }
        ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).setText(text);
    }

    /** The texts of the visible text views on the activity's screen, top to bottom in view order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view drops its whole subtree, even children marked visible. Pre-order traversal
        // puts a parent's text before its children's.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are skipped and the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1, since createBitmap rejects a zero size, which an unmeasured
        // decor view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; under Maven that is the module folder, so
        // the file lands in its target folder.
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        show(activity, "start.png");
        // A new install shows the first-run tutorial over the Welcome screen; "Done" is the user's tap.
        if (activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FirstTimeTutorialFragment)) {
            System.out.println("(tutorial: Done)");
            activity.onKeyPressed(R.id.send);
            settle(Duration.ofSeconds(1));
            show(activity, "welcome.png");
        }
    }

    private static void show(MainActivity activity, String png) throws Exception {
        // The "SCREEN:" and "SCREENSHOT:" prefixes let the printed lines be found in the test
        // output.
        for (String text : visibleTexts(activity)) System.out.println("SCREEN: " + text);
        System.out.println("SCREENSHOT: " + screenshot(activity, png).getAbsolutePath());
    }
}

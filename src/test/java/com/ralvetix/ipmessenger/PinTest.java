/*
 * Exercises the PIN lock that a server policy puts on an account. Setup resets the server and
 * provisions one account under requirePin. Each test logs in through the UI, takes the
 * PasswordActivity that MainActivity starts for a result, builds that activity on its own, types
 * codes into it and hands its result back through receiveResult. The static helpers are reusable:
 * pinRequest runs the login up to the forced PIN request, logInWithPin finishes it with a valid
 * PIN, and pinAfter moves the stored last-check time back to stand for time spent in the
 * background.
 */
package com.ralvetix.ipmessenger;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.LoginFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.PasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's PIN policy: a PIN must be set before the login goes on; Back never unlocks. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    /**
     * The number matters: 4567 is one of its digits runs, which is why that PIN is refused.
     */
    static final String MDN = "5551234567", PW = "Secret#942";

    @Before
    public void reset() {
        ServerDriver.reset();
        ServerDriver.provision(MDN, "ann@example.com", PW);
        // Every test runs under the PIN policy, so every login stops for a PIN.
        ServerDriver.requirePin(MDN, 30);
    }

    /** Logs in and returns the PIN screen the app starts for the policy. */
    static ShadowActivity.IntentForResult pinRequest(MainActivity activity) {
        AppStart.submitLogin(activity, MDN, PW);
        // peek leaves the request queued and the next line takes it off, so later reads see only
        // newer requests.
        assertTrue(AppStart.settleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PasswordActivity.class.getName(), request.intent.getComponent().getClassName());
        // The forced flag marks the policy's PIN setup; the request after a background time-out
        // must have it off.
        assertTrue(request.intent.getBooleanExtra("EXTRA_FORCE_PIN_FLAG", false));
        // The login is held back until the PIN screen returns its result.
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
        return request;
    }

    static void type(Activity pin, String code) {
        ((EditText) pin.findViewById(R.id.passwordPassEdit)).setText(code);
        // The screen reacts to the text itself, with no submit step, so a short settle after each
        // code lets it update.
        AppStart.settle(Duration.ofMillis(100));
    }

    static String text(Activity pin, int id) {
        return ((TextView) pin.findViewById(id)).getText().toString();
    }

    @Test
    public void policySetsPinThenLogsIn() {
        MainActivity activity = AppStart.launch().get();
        ShadowActivity.IntentForResult request = pinRequest(activity);
        PasswordActivity pin = Robolectric.buildActivity(PasswordActivity.class, request.intent).setup().get();
        assertEquals(activity.getString(R.string.set_pin_lock), text(pin, R.id.passwordInfoText));
        type(pin, "1234");    // ascending
        assertEquals(activity.getString(R.string.not_valid_pin), text(pin, R.id.passwordErrorText));
        type(pin, "4567");    // part of the number
        assertEquals(activity.getString(R.string.not_valid_pin), text(pin, R.id.passwordErrorText));
        // 2580 is accepted, and the screen switches to asking for confirmation.
        type(pin, "2580");
        assertEquals(activity.getString(R.string.confirm_pin_lock), text(pin, R.id.passwordInfoText));
        type(pin, "2581");
        // After this mismatch, 2580 is typed twice before the screen finishes.
        assertEquals(activity.getString(R.string.passcodes_didnt_match), text(pin, R.id.passwordErrorText));
        type(pin, "2580");
        type(pin, "2580");
        assertTrue(pin.isFinishing());
        // A successful PIN setup ends with RESULT_CANCELED, and MainActivity must still complete
        // the login on that code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());

        // The PIN screen was built on its own, so its result is handed to MainActivity by hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertTrue(AppStart.settleUntil(() -> JFacade.getInstance().getRegistrationManager().isLogged()));
        assertTrue(LoginTest.shows(activity, ConversationsFragment.class));
    }

    /** PIN "2580" set at the policy's request, the login finished. */
    static void logInWithPin(MainActivity activity) {
        ShadowActivity.IntentForResult request = pinRequest(activity);
        PasswordActivity pin = Robolectric.buildActivity(PasswordActivity.class, request.intent).setup().get();
        type(pin, "2580");
        type(pin, "2580");
        // Same hand-off as in policySetsPinThenLogsIn, without the invalid and mismatched entries.
        shadowOf(activity).receiveResult(request.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertTrue(AppStart.settleUntil(() -> JFacade.getInstance().getRegistrationManager().isLogged()));
    }

    @Test
    public void pinAskedAfterTimeoutLocksOutAndBackClosesApp() {
        ActivityController<MainActivity> controller = AppStart.launch();
        MainActivity activity = controller.get();
        logInWithPin(activity);
        // Pausing and stopping first makes the restart below take the app's return-from-background
        // path.
        controller.pause().stop();
        // 16 hours in the background (longer than the largest time-out the session offers); the app reads the wall clock
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String lastCheck = activity.getString(R.string.pref_pin_lock_last_check);
        // Moving the stored last check 16 hours back is how the time away shows to the app; no
        // clock is advanced.
        prefs.edit().putLong(lastCheck, prefs.getLong(lastCheck, 0) - Duration.ofHours(16).toMillis()).commit();
        controller.restart().resume();
        AppStart.settle(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // This request must carry request code 1110 and the forced flag off, unlike the policy's
        // setup request.
        assertEquals(1110, request.requestCode);
        assertFalse(request.intent.getBooleanExtra("EXTRA_FORCE_PIN_FLAG", false));
        ActivityController<PasswordActivity> pinController = Robolectric.buildActivity(PasswordActivity.class, request.intent).setup();
        PasswordActivity pin = pinController.get();
        assertEquals(activity.getString(R.string.enter_your_pin_lock), text(pin, R.id.passwordInfoText));
        // i runs 1 to 3: three wrong PINs before the screen is rebuilt.
        for (int i = 1; i < 4; i++) {
            type(pin, "1397");
        }
        // Turning the phone builds the PIN screen anew; the wrong PINs so far still count.
        pin = pinController.recreate().get();
        // i runs 4 to 6: three more, six in all, which the error text must report as 6.
        for (int i = 4; i < 7; i++) {
            type(pin, "1397");
        }
        assertEquals(String.format(activity.getString(R.string.some_failed_pin_lock), 6), text(pin, R.id.passwordErrorText));
        // The seventh wrong PIN locks the device for an hour and disables the entry field.
        type(pin, "1397");
        assertEquals(activity.getString(R.string.device_locked_1_hour), text(pin, R.id.passwordInfoText));
        assertFalse(pin.findViewById(R.id.passwordPassEdit).isEnabled());

        // Back on the locked screen returns RESULT_OK, and MainActivity answers by finishing, so
        // the app closes instead of unlocking.
        pin.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        shadowOf(activity).receiveResult(request.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnForcedPinLogsOut() {
        MainActivity activity = AppStart.launch().get();
        ShadowActivity.IntentForResult request = pinRequest(activity);
        PasswordActivity pin = Robolectric.buildActivity(PasswordActivity.class, request.intent).setup().get();
        // Back on the forced setup also returns RESULT_OK, but here MainActivity logs out and
        // shows the login screen instead of finishing.
        pin.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        shadowOf(activity).receiveResult(request.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        AppStart.settle(Duration.ofSeconds(2));
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
        assertTrue(LoginTest.shows(activity, LoginFragment.class));
        assertFalse(LoginTest.shows(activity, ConversationsFragment.class));
    }

    /** Back from `minutes` in the background: whether the PIN screen is asked for. */
    static boolean pinAfter(ActivityController<MainActivity> controller, int minutes) {
        MainActivity activity = controller.get();
        controller.pause().stop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String lastCheck = activity.getString(R.string.pref_pin_lock_last_check);
        // The last check is set from the current time, so the minutes given are exactly the time
        // away.
        prefs.edit().putLong(lastCheck, System.currentTimeMillis() - Duration.ofMinutes(minutes).toMillis()).commit();
        controller.restart().resume();
        AppStart.settle(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // False when nothing was started or when the started activity is not the PIN screen.
        return request != null && request.intent.getComponent().getClassName().equals(PasswordActivity.class.getName());
    }

    @Test
    public void timeoutChoicesInMinutesAndPinAskedAfterTheChosenOne() {
        ActivityController<MainActivity> controller = AppStart.launch();
        MainActivity activity = controller.get();
        logInWithPin(activity);
        // Preferences, then the PIN time-out row, which opens a single-choice dialog.
        activity.findViewById(R.id.action_prefs).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.prefReqPinLockLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) labels.add(list.getItemAtPosition(i).toString());
        // Three choices in this order: one minute, then 5 and 15 minutes, the last two built from
        // one format string.
        assertEquals(Arrays.asList(activity.getString(R.string.after_one_minute), String.format(activity.getString(R.string.after_0_minutes), 5),
                String.format(activity.getString(R.string.after_0_minutes), 15)), labels);
        assertEquals(labels.get(2), text(activity, R.id.prefReqPinLockValue));    // the default: the longest
        // Position 1 chooses 5 minutes.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(labels.get(1), text(activity, R.id.prefReqPinLockValue));
        // 4 minutes is under the chosen 5, so no PIN is asked; 6 minutes is over it, so the PIN
        // screen starts. Each call stops and restarts the same controller.
        assertFalse(pinAfter(controller, 4));
        assertTrue(pinAfter(controller, 6));
    }
}

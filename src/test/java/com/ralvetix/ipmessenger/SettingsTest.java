/*
 * Drives the Preferences tab of a signed-in account through Robolectric and checks where each
 * setting ends up. The chosen alert tone must land in default shared preferences and on screen. An
 * edited name must reach the server driver, and a new status must reach the session. Missing names
 * must raise error dialogs, and the profile photo must be stored on the server. The @Before method
 * resets the server driver, provisions one named account, launches, logs in and taps the
 * Preferences tab, so every test starts there. After each action the tests call AppStart.settle
 * before reading any result, so the UI work and server round trips get time to finish.
 */
package com.ralvetix.ipmessenger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.EditProfileFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.PreferencesFragment;
import com.ralvetix.ipmessenger.util.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings reached from the Preferences tab once signed in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Setup provisions exactly this number and password, and logIn must use the same pair.
     */
    static final String ME = "5551234567", PW = "Secret#123";

    MainActivity activity;

    /**
     * The order matters: the account must exist on the server driver before launch and logIn. The
     * tab is clicked only after the three-second settle has let the login finish.
     */
    @Before
    public void openPreferences() {
        ServerDriver.reset();
        ServerDriver.provision(ME, "ann@example.com", PW);
        ServerDriver.setName(ME, "Ann", "Lee");
        activity = AppStart.launch().get();
        AppStart.logIn(activity, ME, PW);
        AppStart.settle(Duration.ofSeconds(3));
        activity.findViewById(R.id.action_prefs).performClick();
        AppStart.settle(Duration.ofSeconds(1));
    }

    @Test
    public void chosenAlertToneIsSavedAndShown() {
        // The tone is addressed as a raw resource URI built from the package name, and the
        // assertion below expects this same string in preferences.
        String naval = "android.resource://" + activity.getPackageName() + "/raw/naval_alarm";
        // The host can play the bundled tone (Robolectric's MediaPlayer needs to be told of each source).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(naval)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.findViewById(R.id.prefSelectRingtoneLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // The tone chooser is a DialogFragment found by the select_ringtone string as its tag, not
        // by a view id.
        DialogFragment tones = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.select_ringtone));
        AlertDialog dialog = (AlertDialog) tones.getDialog();
        ListView list = dialog.getListView();
        // The loop keeps the last row whose label matches; if no row matches, item stays -1.
        int item = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if ("Naval - Persistent".equals(list.getItemAtPosition(i).toString())) item = i;
        }
        // The row is clicked with a real view from the adapter, and the choice is then confirmed
        // with the positive button. State is checked only after both steps.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(Duration.ofSeconds(1));

        // The "" default makes a missing entry fail the comparison instead of returning null.
        assertEquals(naval, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pref_ringtone_uri), ""));
        assertEquals("Naval - Persistent", ((TextView) activity.findViewById(R.id.prefSoundName)).getText().toString());
    }

    @Test
    public void editedNameAndStatusReachTheServer() {
        // The name set in setup is visible before the edit, so seeing the new name later shows
        // that a change took place.
        assertTrue(AppStart.visibleTexts(activity).contains("Ann Lee"));
        activity.findViewById(R.id.preferenceProfileEditLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof EditProfileFragment);
        ((EditText) activity.findViewById(R.id.editProfileFirstNameEdit)).setText("Anna");
        ((EditText) activity.findViewById(R.id.editProfileLastNameEdit)).setText("Berg");
        // The add key acts as the save action. After it, the server driver must hold the first and
        // last name joined by a space, and the screen must be back on PreferencesFragment.
        activity.onKeyPressed(R.id.add);
        AppStart.settle(Duration.ofSeconds(2));
        assertEquals("Anna Berg", ServerDriver.name(ME));
        assertTrue(activity.getCurrentFragment() instanceof PreferencesFragment);
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("Anna Berg"));

        // The status controls are looked up inside the current fragment's view rather than through
        // the activity.
        View prefs = activity.getCurrentFragment().getView();
        prefs.findViewById(R.id.chatMessagePersonStatus).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        prefs.findViewById(R.id.buttonStatusAway).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // The status is read from the JFacade session's user preferences, not from the server
        // driver.
        assertEquals("Away", JFacade.getInstance().getSessionInfo().getUserPreferences().status());
    }

    @Test
    public void profileNeedsBothNames() {
        activity.findViewById(R.id.preferenceProfileEditLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // Each case holds a first name, a last name and the expected message. The single space in
        // the first case shows that a blank first name counts as missing, just like an empty last
        // name.
        String[][] cases = {{" ", "Berg", activity.getString(R.string.please_enter_first_name)},
                {"Anna", "", activity.getString(R.string.please_enter_last_name)}};
        for (String[] c : cases) {
            ((EditText) activity.findViewById(R.id.editProfileFirstNameEdit)).setText(c[0]);
            ((EditText) activity.findViewById(R.id.editProfileLastNameEdit)).setText(c[1]);
            activity.onKeyPressed(R.id.add);
            AppStart.settle(Duration.ofSeconds(1));
            // The error comes as a DialogUtils dialog whose text sits in android.R.id.message.
            // Each dialog is dismissed with its positive button before the next case runs.
            assertEquals(c[2], ((TextView) DialogUtils.getCurrentDialog().findViewById(android.R.id.message)).getText().toString());
            DialogUtils.getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppStart.settle(Duration.ofSeconds(1));
        }
        // After both refused saves, the server still holds the provisioned name and the edit
        // screen is still current.
        assertEquals("Ann Lee", ServerDriver.name(ME));
        assertTrue(activity.getCurrentFragment() instanceof EditProfileFragment);
    }

    /** Job: the photo → "Attach photo" → the gallery's PNG (no crop app here): the server keeps it (a JPEG); "Delete photo" drops it. */
    @Test
    public void profilePhotoIsUploadedThenDeleted() throws Exception {
        File photo = AttachmentsTest.photo("me.png");
        activity.findViewById(R.id.newContactAddPhotoText).performClick();
        // Item 0 of the photo menu starts a picker for a result. The picker is answered with
        // RESULT_OK and the file URI, just as a gallery would answer.
        pick(0);
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // settleUntil waits until the server holds a photo and no dialog text is left. Both the
        // upload and its dialog must therefore be finished.
        assertTrue(AppStart.settleUntil(() -> ServerDriver.accountPhoto(ME) != null && AppStart.dialogText() == null));
        byte[] kept = ServerDriver.accountPhoto(ME);
        // The first two bytes are joined big-endian. For example, 0xFF and 0xD8 give (0xFF << 8) |
        // 0xD8 = 0xFFD8, the JPEG start-of-image marker, so the uploaded PNG was re-encoded.
        assertEquals(0xFFD8, ((kept[0] & 0xFF) << 8) | (kept[1] & 0xFF));
        // Decoding the whole array to a bitmap with a positive width checks the image data, not
        // just its header.
        assertTrue(BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth() > 0);

        activity.findViewById(R.id.newContactAddPhotoText).performClick();
        // Item 2 of the same menu deletes the photo, and the wait ends once the server no longer
        // holds one.
        pick(2);
        assertTrue(AppStart.settleUntil(() -> ServerDriver.accountPhoto(ME) == null && AppStart.dialogText() == null));
    }

    /** Picks item `index` of the list dialog on screen. */
    private void pick(int index) {
        // The first settle makes sure the dialog is showing before it is read, and the second lets
        // its action run. The item click passes a null view, so only the position reaches the
        // handler.
        AppStart.settle(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        AppStart.settle(Duration.ofSeconds(1));
    }
}

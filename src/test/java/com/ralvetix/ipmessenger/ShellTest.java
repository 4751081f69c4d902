/*
 * Exercises MainActivity as the signed-in shell. Each bottom tab must show its root fragment.
 * ACTION_SEND intents must become a pending attachment that New Message later picks up.
 * Connectivity broadcasts must show and hide the top banner, and a freemium account must be led to
 * the upgrade screen from three places. @Before only resets the server driver and provisions ME,
 * and each test launches and logs in itself. This lets the logged-out share test deliver its
 * intents before login. Results are read through getCurrentFragment, getPendingAttachmentUri, view
 * visibility and visible texts, each after a settle.
 */
package com.ralvetix.ipmessenger;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.net.Uri;
import android.widget.EditText;

import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import com.att.businessmessaging.R;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.ContactAndGroupsFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.ui.PreferencesFragment;
import com.ralvetix.ipmessenger.ui.UpgradeToPremiumFragment;
import com.ralvetix.ipmessenger.util.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell's jobs once signed in: bottom tabs, shared content, the connectivity banner. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * PAID is provisioned only in the banner test. Unlike ME, whose banner carries the freemium
     * offer, PAID starts with the banner hidden, so connectivity alone decides whether the banner
     * shows.
     */
    static final String ME = "5551234567", PAID = "5559876543", PW = "Secret#123";

    @Before
    public void reset() {
        ServerDriver.reset();
        ServerDriver.provision(ME, "ann@example.com", PW);
    }

    @Test
    public void tabsShowTheirRoots() {
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, ME, PW);
        AppStart.settle(Duration.ofSeconds(3));
        assertTrue(activity.getCurrentFragment() instanceof ConversationsFragment);
        // The Messages and Scheduled tabs both use ConversationsFragment, so the scheduled-mode
        // flag is what tells them apart.
        assertFalse(((ConversationsFragment) activity.getCurrentFragment()).isScheduledMode());

        activity.findViewById(R.id.action_messages_scheduled).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(((ConversationsFragment) activity.getCurrentFragment()).isScheduledMode());
        activity.findViewById(R.id.action_contacts).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof ContactAndGroupsFragment);
        activity.findViewById(R.id.action_prefs).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof PreferencesFragment);
        // The alert tone label being visible shows that the preferences content was actually
        // drawn.
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains(activity.getString(R.string.prefs_label_alert_tone)));
        activity.findViewById(R.id.action_messages).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // Returning to Messages turns scheduled mode off again.
        assertFalse(((ConversationsFragment) activity.getCurrentFragment()).isScheduledMode());
    }

    @Test
    public void sharedFileAndTextReachNewMessage() throws Exception {
        // The controller is kept so that newIntent can deliver the share to the activity that is
        // already running.
        ActivityController<MainActivity> controller = AppStart.launch();
        MainActivity activity = controller.get();
        AppStart.logIn(activity, ME, PW);
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // The intent carries both a stream and text. The stream becomes the pending attachment
        // right away, while the text shows up only when the clipboard entry is chosen.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)).putExtra(Intent.EXTRA_TEXT, "See this");
        controller.newIntent(share);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(Uri.fromFile(file), activity.getPendingAttachmentUri());

        activity.onKeyPressed(R.id.new_button);
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        activity.findViewById(R.id.newMessageAttachButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.attachment_clipboard).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals("See this", ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).getText().toString());
        // The shared file is still attached, which the clear_attachment label shows.
        assertTrue(AppStart.visibleTexts(activity).contains(activity.getString(R.string.clear_attachment)));
    }

    @Test
    public void shareWhileLoggedOutWaitsForLoginAndUntypedSendIsIgnored() throws Exception {
        ActivityController<MainActivity> controller = AppStart.launch();
        MainActivity activity = controller.get();
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // This first share has no MIME type. The second one is typed but arrives before login.
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        AppStart.settle(Duration.ofSeconds(1));
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        AppStart.settle(Duration.ofSeconds(1));
        // Neither share is taken up while logged out.
        assertNull(activity.getPendingAttachmentUri());
        AppStart.logIn(activity, ME, PW);
        // Logging in alone brings back the typed share's stream, without a settle before the
        // check.
        assertEquals(Uri.fromFile(file), activity.getPendingAttachmentUri());
    }

    @Test
    public void offlineBannerFollowsConnectivity() {
        ServerDriver.provision(PAID, "bob@example.com", PW, false, false, false);
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, PAID, PW);
        AppStart.settle(Duration.ofSeconds(3));
        View banner = activity.findViewById(R.id.topInfoBannerLayout);
        assertEquals(View.GONE, banner.getVisibility());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The current network is saved so that it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The shadow now reports a disconnected Wi-Fi network, and the following
        // CONNECTIVITY_ACTION broadcast with EXTRA_NO_CONNECTIVITY set to true brings up the
        // offline banner.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(AppStart.visibleTexts(activity).contains(activity.getString(R.string.offline_no_connectivity)));

        // Restoring the saved network and broadcasting again hides the banner.
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(View.GONE, banner.getVisibility());

        // The engine reports code 408 (ports blocked): partial connectivity, and a tap on the banner explains it.
        activity.sendBroadcast(new Intent("com.ralvetix.ipmessenger.broadcast.action.CONNECTIVITY_UPDATE").putExtra("Code", 408L),
                "com.ralvetix.ipmessenger.IPMS_PERMISSION");
        AppStart.settle(Duration.ofSeconds(1));
        // The partial-connectivity label is followed by two spaces and an arrow, which marks the
        // banner as tappable.
        assertTrue(AppStart.visibleTexts(activity).contains(activity.getString(R.string.offline_partial_connectivity) + "  ⇨"));
        banner.performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.offline_unblock_ports),
                ((TextView) DialogUtils.getCurrentDialog().findViewById(android.R.id.message)).getText().toString());
        DialogUtils.getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(Duration.ofSeconds(1));
    }

    @Test
    public void freemiumAccountIsOfferedTheUpgrade() {
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, ME, PW);
        AppStart.settle(Duration.ofSeconds(3));
        // The upsell text is the freemium alert format filled with the fake URL string. The dialog
        // below shows it as rendered HTML.
        String upsell = String.format(activity.getString(R.string.account_freemium_alert), activity.getString(R.string.account_freemium_fake_url));
        TextView banner = activity.findViewById(R.id.topInfoBanner);
        // The banner uses the same format upper-cased before it is filled, then passed through
        // Html.fromHtml, so the text is compared with its tags removed.
        assertEquals(Html.fromHtml(String.format(activity.getString(R.string.account_freemium_alert).toUpperCase(),
                activity.getString(R.string.account_freemium_fake_url))).toString(), banner.getText().toString());
        // The link in the banner opens the upgrade screen.
        ((Spanned) banner.getText()).getSpans(0, banner.length(), ClickableSpan.class)[0].onClick(banner);
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof UpgradeToPremiumFragment);
        activity.onBackPressed();
        AppStart.settle(Duration.ofSeconds(1));

        // For a freemium account, starting a new message opens the upsell dialog.
        activity.onKeyPressed(R.id.new_button);
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(DialogUtils.getCurrentDialog().isShowing());
        assertEquals(Html.fromHtml(upsell).toString(), ((TextView) DialogUtils.getCurrentDialog().findViewById(android.R.id.message)).getText().toString());
        DialogUtils.getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.onBackPressed();
        AppStart.settle(Duration.ofSeconds(1));

        activity.findViewById(R.id.action_prefs).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // The Preferences entry is the third route to UpgradeToPremiumFragment.
        activity.findViewById(R.id.prefUpgradeToPremiumLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof UpgradeToPremiumFragment);
    }
}

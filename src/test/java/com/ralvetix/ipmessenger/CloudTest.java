/*
 * Exercises the cloud-storage flows. Setup fills a JUnit temporary folder with two files and two
 * empty folders, has ServerDriver serve it as the provider Box Storage, then launches the app and
 * logs Alice in. openCloudFromNewMessage and signInToBox walk the shared path: new message,
 * attach, From cloud, provider, web sign-in whose redirect the test feeds back to the web view
 * client, then the folder listing. choose and row find dialog entries and list rows by their text.
 * The h800dp qualifier gives a tall screen so the RecyclerView lays out every row for row to find.
 */
package com.ralvetix.ipmessenger;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JMessage;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.ChatFragment;
import com.ralvetix.ipmessenger.ui.CloudFilesFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.view.ContactsCompletionView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from the cloud store (a local folder the server serves) while writing a new message to Bob; a tall phone shows every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CloudTest {
    static final String ALICE = "2145550101", BOB = "2145550102", PASSWORD = "Passw0rd!";
    /**
     * A fresh folder for each test, removed afterwards; its root is what the server serves.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    MainActivity activity;

    @Before
    public void logInAlice() throws Exception {
        ServerDriver.reset();
        ServerDriver.provision(ALICE, "alice@example.com", PASSWORD);
        ServerDriver.provision(BOB, "bob@example.com", PASSWORD);
        // Report.pdf holds 2048 zero bytes and notes.txt a short text. Photos and Empty both start
        // with no entries.
        Files.write(folder.newFile("Report.pdf").toPath(), new byte[2048]);
        Files.write(folder.newFile("notes.txt").toPath(), "to do".getBytes());
        folder.newFolder("Photos");
        folder.newFolder("Empty");
        // box is the provider id, and Box Storage is the label that choose looks for in the
        // provider dialog.
        ServerDriver.serveCloudFolder("box", "Box Storage", folder.getRoot());
        activity = AppStart.launch().get();
        AppStart.logIn(activity, ALICE, PASSWORD);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment));
    }

    private boolean shows(String text) {
        return AppStart.visibleTexts(activity).contains(text);
    }


    /** Picks the entry `text` in the list dialog on screen. */
    private void choose(String text) {
        // Matches each adapter item's toString exactly, and the first match is clicked. A label
        // that is not offered fails with that label named.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(text)) {
                dialog.getListView().performItemClick(null, i, i);
                AppStart.settle(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** The row of the cloud list that names `name`. */
    private View row(String name) {
        // Only laid-out children are searched, which is why the class asks for a tall screen. The
        // name label must match exactly.
        RecyclerView list = activity.findViewById(R.id.cloudList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.cloudRowName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed: " + AppStart.visibleTexts(activity));
    }

    /** New message to Bob, attach → From cloud → the provider ({@link #signInToBox}). */
    private void openCloudFromNewMessage() {
        activity.findViewById(R.id.fab_add).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        ContactsCompletionView to = activity.findViewById(R.id.newMessageAddContactsView);
        to.append(BOB);
        // The comma after the number ends the recipient entry in the To field.
        to.append(",");
        activity.onKeyPressed(R.id.attach);
        AppStart.settle(Duration.ofSeconds(1));
        choose(activity.getString(R.string.from_cloud));
        signInToBox();
    }

    /** The provider chosen in the cloud list → first time: its sign-in page in the web view, consent → the root folder. */
    private void signInToBox() {
        choose("Box Storage");
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof CloudFilesFragment));

        WebView web = activity.findViewById(R.id.cloudWebview);
        // Waits until the web view has been told to load the provider's sign-in page.
        assertTrue(AppStart.settleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertEquals(View.VISIBLE, web.getVisibility());
        // ServerDriver completes sign-in for that page and returns the redirect URL.
        String redirect = ServerDriver.signInToCloud(shadowOf(web).getLastLoadedUrl());
        // Handing the redirect to the app's WebViewClient, as a real navigation would, lets the
        // app take the result and open the root folder.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        assertTrue(AppStart.settleUntil(() -> shows("Report.pdf")));
        // Exactly one registration; signing in twice in a test would show up here.
        assertEquals(1, ServerDriver.cloudRegistrations(ALICE).size());
    }

    /** Job: the folder's entries (folders first) are listed; a file's share link goes into the message, which reaches Bob. */
    @Test
    public void sharedCloudFileLinkIsSentInTheMessage() {
        // Fixing the file's modification time lets the row's date text be checked exactly.
        new File(folder.getRoot(), "Report.pdf").setLastModified(new java.util.GregorianCalendar(2026, 2, 5, 17, 30, 23).getTimeInMillis());
        openCloudFromNewMessage();
        assertTrue(AppStart.visibleTexts(activity).toString(), shows("Mar 05, 2026, 5:30:23 PM"));
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).containsAll(Arrays.asList("Empty", "Photos", "Report.pdf", "notes.txt")));
        // Folders sort before files, so Photos must come before Report.pdf.
        assertTrue(AppStart.visibleTexts(activity).indexOf("Photos") < AppStart.visibleTexts(activity).indexOf("Report.pdf"));
        // Folder rows show an arrow.
        assertEquals(View.VISIBLE, row("Photos").findViewById(R.id.cloudRowArrow).getVisibility());

        // The row is tapped first, and a settle lets it react before its share button is clicked.
        row("Report.pdf").performClick();
        AppStart.settle(Duration.ofSeconds(1));
        row("Report.pdf").findViewById(R.id.cloudRowShareButton).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof NewMessageFragment));
        String link = ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).getText().toString();
        // The body must hold a link that the server maps back to the served Report.pdf.
        assertEquals(new File(folder.getRoot(), "Report.pdf"), ServerDriver.sharedFile(link));

        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows(link)
                && shows(activity.getString(R.string.delivered))));
        // The server's own record for Bob's copy must read delivered, not only the chat label.
        assertEquals(JMessage.Imdn.ImdnDelivered, ServerDriver.messageState(BOB, ServerDriver.lastMessageId(BOB)));
    }

    /** Job: a cloud file's Send attaches it to the new message; Send: the file itself reaches Bob. */
    @Test
    public void sentCloudFileReachesBob() {
        openCloudFromNewMessage();
        row("notes.txt").performClick();
        AppStart.settle(Duration.ofSeconds(1));
        row("notes.txt").findViewById(R.id.cloudRowSendButton).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof NewMessageFragment));
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && shows(activity.getString(R.string.delivered))));
        // The file's content, not a link, must reach Bob.
        assertArrayEquals("to do".getBytes(), ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB)).get("notes.txt"));
    }

    /** Job: a file Bob sent → chat, long press → "Add to cloud" → the provider → Save: the file lands in the served folder. */
    @Test
    public void chatAttachmentIsSavedToTheCloudFolder() throws Exception {
        byte[] bytes = "Minutes of Monday".getBytes();
        ServerDriver.deliverFile(BOB, ALICE, "The minutes", "minutes.txt", bytes);
        assertTrue(AppStart.settleUntil(() -> shows("The minutes")));
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment));
        JConversation chat = ((ChatFragment) activity.getCurrentFragment()).getCurrentConversation();
        String id = chat.getMessageAt(chat.getMessagesCount() - 1).getAttachment().getId();
        // The long press goes to the attachment view found by its id tag and opens the menu
        // offering add_to_cloud.
        activity.findViewById(R.id.chatListView).findViewWithTag(id).performLongClick();
        AppStart.settle(Duration.ofSeconds(1));
        choose(activity.getString(R.string.add_to_cloud));
        // The same sign-in path, entered this time from the chat instead of a new message.
        signInToBox();
        // A folder opened and left again: the file goes to the folder shown, the top one.
        row("Photos").performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // Back returns to the root folder; Report.pdf showing again confirms it.
        activity.onBackPressed();
        assertTrue(AppStart.settleUntil(() -> shows("Report.pdf")));

        activity.findViewById(R.id.cloudSaveHereButton).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getString(R.string.saved_file_to_cloud).equals(AppStart.dialogText())));
        // The saved file keeps its name and lands in the served root, not in Photos.
        assertArrayEquals(bytes, Files.readAllBytes(new File(folder.getRoot(), "minutes.txt").toPath()));
    }

    /** An empty folder says so; a file over the size limit is refused; Unregister drops the registration and closes the list. */
    @Test
    public void emptyFolderOversizedFileAndUnregister() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(folder.newFile("video.mov"), "rw")) {
            // 64L * 1024 * 1024 = 67,108,864 bytes, computed as a long. The file is grown without
            // writing data, and the test expects it to exceed maxAttachmentBytes.
            big.setLength(64L * 1024 * 1024);
        }
        openCloudFromNewMessage();
        row("Empty").performClick();
        // An empty folder shows the empty_cloud text instead of rows.
        assertTrue(AppStart.settleUntil(() -> shows(activity.getString(R.string.empty_cloud))));
        activity.onBackPressed();
        assertTrue(AppStart.settleUntil(() -> shows("video.mov")));

        row("video.mov").performClick();
        AppStart.settle(Duration.ofSeconds(1));
        row("video.mov").findViewById(R.id.cloudRowSendButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // Unlike the chat refusal, this message names both the file's size and the limit.
        assertEquals(String.format(activity.getString(R.string.cannot_be_sent_larger_details), AttachmentFiles.formatFileSize(64L * 1024 * 1024),
                AttachmentFiles.formatFileSize(AttachmentFiles.maxAttachmentBytes)), AppStart.dialogText());
        // Dismissing the refusal leaves the cloud list open with nothing attached.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(activity.getCurrentFragment() instanceof CloudFilesFragment);

        activity.onKeyPressed(R.id.unregister_menu);
        assertTrue(AppStart.settleUntil(() -> activity.getString(R.string.you_have_been_unregistered).equals(AppStart.dialogText())));
        // Unregister must remove Alice's registration on the server itself.
        assertTrue(ServerDriver.cloudRegistrations(ALICE).isEmpty());
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof NewMessageFragment));
        // Report.pdf no longer showing confirms the cloud list has closed.
        assertFalse(shows("Report.pdf"));
    }
}

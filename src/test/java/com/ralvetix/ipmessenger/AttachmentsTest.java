package com.ralvetix.ipmessenger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JMessage;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.AttachmentWithMessageFragment;
import com.ralvetix.ipmessenger.ui.ChatFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.view.ContactsCompletionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attachments, voice memos, locations and delivery logs in a chat of Alice (this device) with Bob. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    static final String ALICE = "2145550101", BOB = "2145550102", PASSWORD = "Passw0rd!";
    MainActivity activity;

    @Before
    public void openChatWithBob() {
        ServerDriver.reset();
        ServerDriver.provision(ALICE, "alice@example.com", PASSWORD);
        ServerDriver.provision(BOB, "bob@example.com", PASSWORD);
        ServerDriver.addContact(ALICE, BOB, "Bob", "Stone");
        activity = AppStart.launch().get();
        AppStart.logIn(activity, ALICE, PASSWORD);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment));
        activity.findViewById(R.id.fab_add).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);
        ContactsCompletionView to = activity.findViewById(R.id.newMessageAddContactsView);
        to.append(BOB);
        to.append(",");
        ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).setText("Hello Bob");
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && AppStart.visibleTexts(activity).contains("Hello Bob")));
    }

    /** The newest message of the open chat. */
    private JMessage lastShown() {
        com.ralvetix.core.JConversation c = ((ChatFragment) activity.getCurrentFragment()).getCurrentConversation();
        return c.getMessageAt(c.getMessagesCount() - 1);
    }

    /** Job: chat attach menu → "Attach file" → the picker returns a file → caption → Send: the file goes up and reaches Bob. */
    @Test
    public void fileAttachedInChatIsUploadedAndReachesBob() throws Exception {
        File file = new File(MediaFileUtils.getMediaDir(), "notes.txt");
        file.getParentFile().mkdirs();
        byte[] bytes = "Meeting notes: ship on Friday.".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);

        activity.findViewById(R.id.chatAttachButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof AttachmentWithMessageFragment);

        ((EditText) activity.findViewById(R.id.attachmentTextMessageEdit)).setText("The notes");
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && lastShown().hasAttachment()
                && lastShown().getAttachment().getState() == JAttachment.AttachmentState.attachmentStateCompleted
                && AppStart.visibleTexts(activity).contains(activity.getString(R.string.delivered))));
        JAttachment shown = lastShown().getAttachment();
        assertEquals("notes.txt", shown.getName());
        assertEquals(bytes.length, shown.getSize());
        assertEquals(bytes.length, shown.getTransferred());
        assertTrue(AppStart.visibleTexts(activity).contains("The notes"));

        Map<String, byte[]> atBob = ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB));
        assertEquals(1, atBob.size());
        assertArrayEquals(bytes, atBob.get("notes.txt"));
    }
}

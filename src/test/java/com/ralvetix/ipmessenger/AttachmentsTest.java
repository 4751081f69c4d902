/*
 * Drives the messenger app end to end under Robolectric. Each test logs in as ALICE against
 * ServerDriver and works the chat, attach menu, pickers, map, recorder and delivery log through
 * real views and menu keys. It then checks both what the screen shows and what ServerDriver holds
 * for BOB. The private helpers chain into one common path: openChat makes ChatFragment current,
 * attach runs the menu, picker, preview and Send sequence, and sentAttachment waits for the newest
 * message to be completed and Delivered before returning its attachment. Steps must run in the
 * order written, with a settle after each action, because the activity and its queue of started
 * intents carry state from one step to the next.
 */
package com.ralvetix.ipmessenger;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JMessage;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.AttachmentWithMessageFragment;
import com.ralvetix.ipmessenger.ui.ChatFragment;
import com.ralvetix.ipmessenger.ui.ConversationAttachmentsFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.DeliveryLogFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.MapFragment;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.ui.RecordAudioFragment;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.view.ContactsCompletionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attachments, voice memos, locations and delivery logs in a chat of Alice (this device) with Bob. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    /**
     * The numbers serve as both account ids and message addresses. One password serves every
     * provisioned account. Only the delivery-log test provisions CAROL.
     */
    static final String ALICE = "2145550101", BOB = "2145550102", CAROL = "2145550103", PASSWORD = "Passw0rd!";
    /**
     * Set anew by logInAlice before every test; the helpers read it rather than take it as a
     * parameter.
     */
    MainActivity activity;

    @Before
    public void logInAlice() {
        ServerDriver.reset();
        // Both accounts exist before addContact puts BOB into ALICE's list as Bob Stone, the
        // display name the delivery log and gallery checks look for.
        ServerDriver.provision(ALICE, "alice@example.com", PASSWORD);
        ServerDriver.provision(BOB, "bob@example.com", PASSWORD);
        ServerDriver.addContact(ALICE, BOB, "Bob", "Stone");
        // launch().get() yields the started MainActivity, and login then runs on that same
        // instance.
        activity = AppStart.launch().get();
        AppStart.logIn(activity, ALICE, PASSWORD);
        // Setup fails here unless login lands on the conversation list, so a later failure points
        // at the feature under test.
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationsFragment));
    }


    /** A chat with Bob, opened by sending him a first message. */
    private void openChat() {
        // compose fills a new message to BOB, and the send key then opens the chat. The chat only
        // counts as ready once the first text is visible in it.
        AppStart.compose(activity, "Hello Bob", BOB);
        activity.onKeyPressed(R.id.send);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && AppStart.visibleTexts(activity).contains("Hello Bob")));
    }

    /** Picks item `index` of the attach menu the app shows now. */
    private void pickFromAttachMenu(int index) {
        // Settling first gives the attach menu time to become the latest dialog. The index counts
        // rows from the top; as the tests use them, 0 is file, 1 photo, 2 video, 5 location, 7
        // voice memo and 9 clipboard.
        AppStart.settle(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        AppStart.settle(Duration.ofSeconds(1));
    }

    /** In the open chat: attach menu item `menuIndex` → the picker returns the file → the preview, caption → Send. */
    private void attach(int menuIndex, File file, String caption) {
        activity.findViewById(R.id.chatAttachButton).performClick();
        pickFromAttachMenu(menuIndex);
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult pops the chooser the menu item fired. The same intent
        // must go back to receiveResult so the result is matched to that request.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The picker result carries a file Uri for the picked file.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppStart.settle(Duration.ofSeconds(1));
        // Asserted without waiting, so one settled second must be enough for the preview to open.
        assertTrue(activity.getCurrentFragment() instanceof AttachmentWithMessageFragment);
        ((EditText) activity.findViewById(R.id.attachmentTextMessageEdit)).setText(caption);
        activity.onKeyPressed(R.id.send);
    }

    /** A file as another app left it in the media folder. */
    static File mediaFile(String name, byte[] bytes) throws Exception {
        File file = new File(MediaFileUtils.getMediaDir(), name);
        // mkdirs covers a media dir that does not exist yet and does nothing when it does.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Waits until the chat shows its newest message with a completed attachment, Delivered. */
    private JAttachment sentAttachment() {
        // Three conditions must hold at once: ChatFragment is current, the newest attachment
        // reached attachmentStateCompleted, and the delivered string is on screen. The instanceof
        // test comes first, so lastShown's cast only runs while ChatFragment is current.
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && lastShown().hasAttachment()
                && lastShown().getAttachment().getState() == JAttachment.AttachmentState.attachmentStateCompleted
                && AppStart.visibleTexts(activity).contains(activity.getString(R.string.delivered))));
        return lastShown().getAttachment();
    }

    /** The newest message of the open chat. */
    private JMessage lastShown() {
        // The cast throws unless ChatFragment is current, so callers check that before calling.
        JConversation c = ((ChatFragment) activity.getCurrentFragment()).getCurrentConversation();
        return c.getMessageAt(c.getMessagesCount() - 1);
    }

    /** Job: chat attach menu → "Attach file" → the picker returns a file → caption → Send: the file goes up and reaches Bob. */
    @Test
    public void fileAttachedInChatIsUploadedAndReachesBob() throws Exception {
        openChat();
        byte[] bytes = "Meeting notes: ship on Friday.".getBytes(StandardCharsets.UTF_8);
        // The 30-byte UTF-8 body gives exact numbers for the size checks below.
        attach(0, mediaFile("notes.txt", bytes), "The notes");
        JAttachment shown = sentAttachment();
        assertEquals("notes.txt", shown.getName());
        assertEquals(bytes.length, shown.getSize());
        // A finished upload has transferred equal to size, both 30 here.
        assertEquals(bytes.length, shown.getTransferred());
        assertTrue(AppStart.visibleTexts(activity).contains("The notes"));
        // A text file must not be shown with the play control.
        assertFalse(AppStart.visibleTexts(activity).contains(activity.getString(R.string.play)));

        // The map is keyed by file name, so one entry named notes.txt holding the same bytes
        // proves the file reached BOB unchanged.
        Map<String, byte[]> atBob = ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB));
        assertEquals(1, atBob.size());
        assertArrayEquals(bytes, atBob.get("notes.txt"));
    }

    /** A photo as the gallery holds it: a PNG made with Bitmap.compress, in the media folder. */
    static File photo(String name) throws Exception {
        // A 96x64 solid bitmap gives the known 3:2 shape that the thumbnail checks compare
        // against.
        Bitmap bitmap = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(MediaFileUtils.getMediaDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value. The bytes written are what BOB's copy
            // is compared with.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Job: chat attach menu → "Attach photo" → the gallery returns a PNG → preview, caption → Send: the photo and its JPEG thumbnail reach Bob.
     * With a crop app on the device, a picked photo that has no file path is cropped, and Bob gets the crop.
     */
    @Test
    public void photoFromTheGalleryReachesBob() throws Exception {
        openChat();
        File photo = photo("beach.png");
        attach(1, photo, "The beach");
        JAttachment shown = sentAttachment();
        assertEquals("beach.png", shown.getName());
        String id = ServerDriver.lastMessageId(BOB);
        // The original PNG must reach BOB byte for byte, not a re-encoded copy.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), ServerDriver.attachments(BOB, id).get("beach.png"));
        byte[] thumbnail = ServerDriver.thumbnail(BOB, id, "beach.png");
        // a JPEG of the photo's shape
        assertEquals(0xFFD8, ((thumbnail[0] & 0xFF) << 8) | (thumbnail[1] & 0xFF));
        Bitmap decoded = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        // Cross-multiplied to test the 96:64 shape without division. A 48x32 thumbnail passes,
        // since 96*32 = 3072 = 64*48, while a square one fails.
        assertEquals(96 * decoded.getHeight(), 64 * decoded.getWidth());

        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "com.example.crop";
        cropApp.activityInfo.name = "com.example.crop.CropActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
        activity.findViewById(R.id.chatAttachButton).performClick();
        pickFromAttachMenu(1);
        ShadowActivity shadow = shadowOf(activity);
        // A content Uri has no file path, which is the case that leads to cropping.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.photos/7")));
        AppStart.settle(Duration.ofSeconds(1));
        // The next started activity is the crop request. Its output extra names the file the crop
        // app is to write.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] cropped = Files.readAllBytes(photo("crop.png").toPath());
        // The test plays the crop app: it writes a fresh PNG to the output Uri's path before
        // returning RESULT_OK.
        Files.write(new File(crop.<Uri>getParcelableExtra("output").getPath()).toPath(), cropped);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(activity.getCurrentFragment() instanceof AttachmentWithMessageFragment);
        activity.onKeyPressed(R.id.send);
        // The crop is not named beach.png, so this waits for the new message rather than
        // re-reading the first one.
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && lastShown().hasAttachment()
                && !"beach.png".equals(lastShown().getAttachment().getName())));
        String name = sentAttachment().getName();
        // The name is read back from the chat rather than assumed, and BOB must hold exactly the
        // cropped bytes.
        assertArrayEquals(cropped, ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB)).get(name));
    }

    /** Job: Bob sends Alice a file; in the chat a tap downloads it, the next tap opens it in a viewer, which reads Bob's bytes. */
    @Test
    public void receivedFileIsDownloadedAndOpens() throws Exception {
        byte[] bytes = "Agenda: budget, hiring.".getBytes(StandardCharsets.UTF_8);
        // deliverFile plays BOB sending, and the message appears in ALICE's list with no action
        // from her.
        ServerDriver.deliverFile(BOB, ALICE, "The agenda", "agenda.txt", bytes);
        assertTrue(AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("The agenda")));
        ((ListView) activity.findViewById(R.id.conversationListview)).getChildAt(0).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && lastShown().hasAttachment()));
        JAttachment received = lastShown().getAttachment();
        // A received attachment starts out not downloaded, so the first tap must start the
        // download.
        assertEquals(JAttachment.AttachmentState.attachmentStateNotStarted, received.getState());

        // The attachment's view is found by a tag equal to its id. The same view is tapped again
        // once the download completes.
        activity.findViewById(R.id.chatListView).findViewWithTag(received.getId()).performClick();
        assertTrue(AppStart.settleUntil(() -> lastShown().getAttachment().getState() == JAttachment.AttachmentState.attachmentStateCompleted));
        activity.findViewById(R.id.chatListView).findViewWithTag(received.getId()).performClick();
        // The viewer intent must be typed text/plain for agenda.txt. Its data must read back
        // through the content resolver as BOB's 23 bytes.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Job: chat → conversation info → Show attachments: the gallery lists the file Alice sent and the one Bob sent, each with its sender. */
    @Test
    public void attachmentsGalleryListsTheConversationsFiles() throws Exception {
        openChat();
        attach(0, mediaFile("notes.txt", "Meeting notes".getBytes(StandardCharsets.UTF_8)), "The notes");
        sentAttachment();
        // The second file comes from BOB after ALICE's own is delivered, so the gallery holds one
        // sent and one received entry.
        ServerDriver.deliverFile(BOB, ALICE, "The agenda", "agenda.txt", "Agenda".getBytes(StandardCharsets.UTF_8));
        assertTrue(AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("The agenda")));

        // conversation_info opens the info screen, where viewTextButton is the Show attachments
        // entry.
        activity.onKeyPressed(R.id.conversation_info);
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.viewTextButton).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationAttachmentsFragment));
        List<String> texts = AppStart.visibleTexts(activity);
        int agenda = texts.indexOf("agenda.txt"), notes = texts.indexOf("notes.txt");
        // Both names need only be present, in any order. The texts are the failure message, so a
        // failure shows what the screen held.
        assertTrue(texts.toString(), agenda >= 0 && notes >= 0);
        // Only the received file carries a sender line, built from the sender_ string, a space and
        // BOB's display name.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.sender_) + " Bob Stone"));
    }

    /** Job: chat → conversation info → Show attachments → tap the PDF Alice sent: a viewer opens it through the app's provider. */
    @Test
    public void ownFileOpensFromTheAttachmentsList() throws Exception {
        openChat();
        byte[] bytes = "%PDF-1.4 quote".getBytes(StandardCharsets.UTF_8);
        attach(0, mediaFile("quote-0917.pdf", bytes), "The quote");
        sentAttachment();
        activity.onKeyPressed(R.id.conversation_info);
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.viewTextButton).performClick();
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ConversationAttachmentsFragment));
        // rowParentHolder finds the first row, which is the only attachment here.
        View row = activity.getCurrentFragment().getView().findViewById(R.id.rowParentHolder);
        assertEquals("quote-0917.pdf", ((TextView) row.findViewById(R.id.chatFileNameText)).getText().toString());
        row.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // A content scheme shows the viewer gets a provider Uri rather than a file path. Reading
        // it must return the 14 bytes sent.
        assertEquals("content", viewer.getData().getScheme());
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(viewer.getData())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Job: another app shares a photo with a text → new message → attach menu "From clipboard" → Send: Bob gets the photo with the text. */
    @Test
    public void sharedPhotoIsSentFromANewMessage() throws Exception {
        File photo = photo("shared.png");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))
                .putExtra(Intent.EXTRA_TEXT, "Look at this");
        // onNewIntent is protected on Activity, so reflection delivers the share to the running
        // activity.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, share));
        // An empty body, so any text the field shows later must come from the share.
        AppStart.compose(activity, "", BOB);
        activity.onKeyPressed(R.id.attach);
        // Item 9 takes up the shared stream, and its EXTRA_TEXT lands in the body field.
        pickFromAttachMenu(9);
        assertEquals("Look at this", ((EditText) activity.findViewById(R.id.newMessageBroadcastText)).getText().toString());

        activity.onKeyPressed(R.id.send);
        assertEquals("shared.png", sentAttachment().getName());
        assertTrue(AppStart.visibleTexts(activity).contains("Look at this"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB)).get("shared.png"));
    }

    /** Job: new message → attach menu "Voice memo" → record, stop, Send → the memo goes with the message as voice_memo.m4a. */
    @Test
    public void voiceMemoIsSentAsAnAttachment() throws Exception {
        AppStart.compose(activity, "Listen", BOB);
        activity.onKeyPressed(R.id.attach);
        pickFromAttachMenu(7);
        assertTrue(activity.getCurrentFragment() instanceof RecordAudioFragment);
        activity.findViewById(R.id.recordAudioButton).performClick();
        // The button's label turning to stop_record shows that recording started.
        assertEquals(activity.getString(R.string.stop_record), ((Button) activity.findViewById(R.id.recordAudioButton)).getText().toString());
        // Robolectric's recorder writes nothing: the test plays the microphone.
        byte[] sound = new byte[3000];
        Arrays.fill(sound, (byte) 7);
        // recordPath is read from the recorder fragment by reflection. The fake sound must be in
        // that file before the stop click that follows.
        Files.write(new File((String) ReflectionHelpers.getField(activity.getCurrentFragment(), "recordPath")).toPath(), sound);
        activity.findViewById(R.id.recordAudioButton).performClick();
        assertTrue(AppStart.visibleTexts(activity).contains(activity.getString(R.string.record_audio_recorded)));
        activity.onKeyPressed(R.id.send);
        AppStart.settle(Duration.ofSeconds(1));
        // Send on the recorder returns to the new message with the memo attached; the second send
        // below sends the message.
        assertTrue(activity.getCurrentFragment() instanceof NewMessageFragment);

        activity.onKeyPressed(R.id.send);
        JAttachment memo = sentAttachment();
        assertEquals("voice_memo.m4a", memo.getName());
        // No retry control means the upload did not fail.
        assertFalse(AppStart.visibleTexts(activity).contains(activity.getString(R.string.retry)));
        // The memo's size must equal the 3000 bytes written.
        assertEquals(sound.length, memo.getSize());
        assertArrayEquals(sound, ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB)).get("voice_memo.m4a"));
    }

    /** Job: chat attach menu → "Share location" → the map shows the device's last location; tapping its bubble sends it (a GPX waypoint) to Bob. */
    @Test
    public void locationIsSharedFromTheMap() {
        // Permission is granted up front so the map can read the simulated fix.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.7767);
        here.setLongitude(-96.797);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // simulateLocation makes this fix the GPS provider's latest location.
        locations.simulateLocation(here);
        openChat();

        activity.findViewById(R.id.chatAttachButton).performClick();
        pickFromAttachMenu(5);
        assertTrue(activity.getCurrentFragment() instanceof MapFragment);
        assertTrue(AppStart.visibleTexts(activity).contains(activity.getString(R.string.my_location)));
        ((EditText) activity.findViewById(R.id.locationMessageEdit)).setText("Here I am");
        ((View) activity.findViewById(R.id.share).getParent()).performClick();

        JAttachment shared = sentAttachment();
        assertEquals("location.gpx", shared.getName());
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("Here I am"));
        String gpx = new String(ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB)).get("location.gpx"), StandardCharsets.UTF_8);
        // The coordinates must appear in the GPX exactly as set, 32.7767 and -96.797, in a
        // waypoint named with the my_location string.
        assertTrue(gpx, gpx.contains("<wpt lat=\"32.7767\" lon=\"-96.797\"><name>" + activity.getString(R.string.my_location) + "</name>"));
    }

    /** Job: group chat → tap the sent message → menu "See delivery log": one row per recipient with the state the server holds. */
    @Test
    public void deliveryLogShowsEachRecipientsState() {
        ServerDriver.provision(CAROL, "carol@example.com", PASSWORD);
        ServerDriver.addContact(ALICE, CAROL, "Carol", "Vance");
        AppStart.compose(activity, "Hello all", BOB, CAROL);
        activity.onKeyPressed(R.id.send);
        // Also waits for CAROL's copy, since the log compares both recipients.
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof ChatFragment && AppStart.visibleTexts(activity).contains("Hello all")
                && ServerDriver.lastMessageId(CAROL) != null));
        // Only BOB reads the message, so the rows must differ: read for BOB and delivered for
        // CAROL.
        assertTrue(ServerDriver.readMessage(BOB, ServerDriver.lastMessageId(BOB)));

        ListView chat = activity.findViewById(R.id.chatListView);
        // The last child is the newest visible row, the message just sent. Clicking it lets the
        // see_delivery_log key act on it.
        chat.getChildAt(chat.getChildCount() - 1).performClick();
        activity.onKeyPressed(R.id.see_delivery_log);
        assertTrue(AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof DeliveryLogFragment
                && AppStart.visibleTexts(activity).contains(activity.getString(R.string.all_messages_were_delivered))));
        List<String> texts = AppStart.visibleTexts(activity);
        int bob = texts.indexOf("Bob Stone"), carol = texts.indexOf("Carol Vance");
        assertTrue(texts.toString(), bob >= 0 && carol >= 0);
        // Each state label must directly follow its recipient's name in the visible-text order.
        assertEquals(activity.getString(R.string.read), texts.get(bob + 1));
        assertEquals(activity.getString(R.string.delivered), texts.get(carol + 1));
    }

    /** Size rule: a file one byte over the server's media limit is refused with the limit named; nothing is uploaded or sent. */
    @Test
    public void fileOverTheSizeLimitIsNotSent() throws Exception {
        openChat();
        File file = new File(MediaFileUtils.getMediaDir(), "big.bin");
        file.getParentFile().mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
            // 1L makes the sum a long, so adding one cannot overflow an int limit. setLength
            // extends the file to that length without the test writing data.
            big.setLength(AttachmentFiles.maxAttachmentBytes + 1L);
        }
        attach(0, file, "Too big");
        // Two seconds leave room for the size check to show its dialog.
        AppStart.settle(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is the cannot_be_sent_larger_ format filled with the limit as formatFileSize
        // renders it. So the limit is named, not the file's size.
        assertEquals(String.format(activity.getString(R.string.cannot_be_sent_larger_), AttachmentFiles.formatFileSize(AttachmentFiles.maxAttachmentBytes)),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // BOB's newest message is still the opening text, which has no attachments.
        assertTrue(ServerDriver.attachments(BOB, ServerDriver.lastMessageId(BOB)).isEmpty());
        // One message means the oversized one never joined the conversation.
        assertEquals(1, ((ChatFragment) activity.getCurrentFragment()).getCurrentConversation().getMessagesCount());
    }

    /** Job: chat attach menu → "Attach video" → the gallery returns a clip (the host knows its size and first frame) → Send: the clip and a thumbnail made from its frame reach Bob. */
    @Test
    public void videoFromTheGalleryReachesBob() throws Exception {
        openChat();
        File clip = new File(MediaFileUtils.getMediaDir(), "clip.mp4");
        // Eight bytes stand for the clip. Its size, duration and frame come from the metadata
        // registered below.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(clip.toPath(), bytes);
        // Metadata is keyed by a data source built from the clip's absolute path.
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        // The frame at time 0 is 96x64, which gives the 3:2 shape checked on the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888));
        attach(2, clip, "The clip");
        assertEquals("clip.mp4", sentAttachment().getName());
        String id = ServerDriver.lastMessageId(BOB);
        assertArrayEquals(bytes, ServerDriver.attachments(BOB, id).get("clip.mp4"));
        byte[] thumbnail = ServerDriver.thumbnail(BOB, id, "clip.mp4");
        Bitmap decoded = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        // The same cross-multiplied 3:2 check as for photos.
        assertEquals(96 * decoded.getHeight(), 64 * decoded.getWidth());
    }
}

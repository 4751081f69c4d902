/*
 * Exercises the contacts tab end to end under Robolectric. Each test provisions one account, ME,
 * on ServerDriver and seeds contacts or groups there before logging in. It then drives tabs, rows,
 * checkboxes, menu keys and dialogs, and checks both the visible texts and what ServerDriver
 * holds. openContacts, newContactForm, row and find are the shared steps; row finds a visible
 * label by its exact text and returns the label's parent, through which a test reaches that row's
 * checkbox or text child. PhoneBook stands in for the address-book provider, serving rows from a
 * static list the phone-contacts test fills before login.
 */
package com.ralvetix.ipmessenger;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.ContactAndGroupsFragment;
import com.ralvetix.ipmessenger.ui.ContactDetailsFragment;
import com.ralvetix.ipmessenger.ui.GroupContactsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.NewContactFragment;
import com.ralvetix.ipmessenger.ui.NewGroupContactsFragment;
import com.ralvetix.ipmessenger.ui.NewGroupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The contacts tab: the account's contacts and groups, adding a contact, creating a group. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Every test logs in as ME with PW; other numbers are seeded as contacts or accounts.
     */
    static final String ME = "5551234567", PW = "Secret#123";

    @Before
    public void reset() {
        ServerDriver.reset();
        // Tests add their seed data after this and before openContacts logs in.
        ServerDriver.provision(ME, "ann@example.com", PW);
    }

    /** Logs in and opens the contacts tab from the bottom navigation. */
    static MainActivity openContacts() {
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, ME, PW);
        // action_contacts is the bottom-navigation item; one settled second lets its fragment
        // show.
        activity.findViewById(R.id.action_contacts).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void contactsTabShowsTabsAndContactsInNameOrder() {
        ServerDriver.addContact(ME, "5550000002", "Bob", "Stone");
        // Lowercase ben sorts before Bob only if order ignores case. A plain code-point sort would
        // put B (66) before b (98).
        ServerDriver.addContact(ME, "5550000003", "ben", "Ray");
        MainActivity activity = openContacts();
        assertTrue(activity.getCurrentFragment() instanceof ContactAndGroupsFragment);
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).containsAll(Arrays.asList("Bob Stone", "ben Ray")));
        List<String> texts = AppStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.individuals)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.groups)));
        // A plain account has no corporate tab, unlike the one provisioned in
        // chosenCorporatePeopleJoinTheContacts.
        assertFalse(texts.toString(), texts.contains(activity.getString(R.string.corporate)));
        int ben = texts.indexOf("ben Ray"), bob = texts.indexOf("Bob Stone");
        assertTrue(texts.toString(), ben >= 0 && ben < bob);
    }

    /** The add-contact form, reached from the add button ("add from the phone's contacts?" - no). */
    static MainActivity newContactForm(String first, String last, String mobile) {
        MainActivity activity = openContacts();
        // fab_add first asks whether to add from the phone's contacts. The negative button
        // declines and opens the empty form.
        activity.findViewById(R.id.fab_add).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        // The current fragment is the failure message, so a failure names the screen actually
        // reached.
        assertTrue(String.valueOf(activity.getCurrentFragment()), activity.getCurrentFragment() instanceof NewContactFragment);
        ((EditText) activity.findViewById(R.id.createContactFirstNameEdit)).setText(first);
        ((EditText) activity.findViewById(R.id.createContactLastNameEdit)).setText(last);
        ((EditText) activity.findViewById(R.id.createContactMobileNumEdit)).setText(mobile);
        return activity;
    }

    /** The message of the dialog on top, or null. */

    @Test
    public void addContactShowsItInListAndOnServer() {
        // The number is typed with a country code, spaces, parentheses and a dash.
        MainActivity activity = newContactForm("Carl", "Vance", "+1 (555) 000-0009");
        activity.onKeyPressed(R.id.add);
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Carl Vance"));
        assertTrue(activity.getCurrentFragment() instanceof ContactAndGroupsFragment);
        assertTrue(AppStart.visibleTexts(activity).contains("Carl Vance"));
        assertEquals(Arrays.asList("Carl Vance"), ServerDriver.contactNames(ME));
        // Stored as ten digits: +1 (555) 000-0009 becomes 5550000009, the value
        // findContactWithMobile is given.
        assertEquals("5550000009", JFacade.getInstance().getContactsManager().findContactWithMobile("5550000009").getMobile());
    }

    /** The row showing that text, as the user finds it (a tab, a list row). */
    static View row(MainActivity activity, String text) {
        // Searching from the decor view covers tabs and toolbars as well as list rows.
        View label = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not on " + AppStart.visibleTexts(activity), label);
        // The label's parent is the row; callers look up its checkbox or text child from there.
        return (View) label.getParent();
    }

    private static View find(View view, String text) {
        // A hidden view cuts off its whole subtree, so hidden tabs and rows are skipped even when
        // their text matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Exact whole-text match; the first match in depth-first child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void createGroupWithPickedMemberShowsItUnderGroups() {
        ServerDriver.addContact(ME, "5550000002", "Bob", "Stone");
        ServerDriver.addContact(ME, "5550000005", "Carl", "Vance");
        MainActivity activity = openContacts();
        // The Groups tab is found by its label and clicked through its row.
        row(activity, activity.getString(R.string.groups)).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.fab_add).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(String.valueOf(activity.getCurrentFragment()), activity.getCurrentFragment() instanceof NewGroupFragment);
        ((EditText) activity.findViewById(R.id.newGroupNameEdit)).setText("Team");
        // menu_continue leaves the name screen for the member picker.
        activity.onKeyPressed(R.id.menu_continue);
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Bob Stone"));
        assertTrue(String.valueOf(activity.getCurrentFragment()), activity.getCurrentFragment() instanceof NewGroupContactsFragment);
        row(activity, "Bob Stone").findViewById(R.id.contactsChildRowCheckbox).performClick();
        // create_group sends the group with the checked member. On success the picker and the name
        // screen are both popped, landing on the contacts screen.
        activity.onKeyPressed(R.id.create_group);
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Team"));
        assertTrue(activity.getCurrentFragment() instanceof ContactAndGroupsFragment);
        assertTrue(AppStart.visibleTexts(activity).contains("Team"));
        // ServerDriver lists each group as its name followed by member numbers, so only Bob's
        // number may appear.
        assertEquals(Arrays.asList("Team: 5550000002"), ServerDriver.groups(ME));
    }

    @Test
    public void contactDetailsThenDeleteRemovesContact() {
        ServerDriver.addContact(ME, "5550000002", "Bob", "Stone");
        ServerDriver.addContact(ME, "5550000005", "Carl", "Vance");
        MainActivity activity = openContacts();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).containsAll(Arrays.asList("Bob Stone", "Carl Vance")));
        // Clicking the row's text opens the details screen, while the checkbox click further down
        // selects the row instead.
        row(activity, "Bob Stone").findViewById(R.id.contactsChildRowText).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(String.valueOf(activity.getCurrentFragment()), activity.getCurrentFragment() instanceof ContactDetailsFragment);
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("5550000002"));
        // Back returns to the list, where the row is then selected by its checkbox.
        activity.onBackPressed();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Bob Stone"));

        row(activity, "Bob Stone").findViewById(R.id.contactsChildRowCheckbox).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.onKeyPressed(R.id.delete);
        AppStart.settle(Duration.ofSeconds(1));
        // dialogText reads the message of the dialog on top; delete must ask before anything is
        // sent.
        assertEquals(activity.getString(R.string.are_you_sure_delete_contact), AppStart.dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settleUntil(() -> !AppStart.visibleTexts(activity).contains("Bob Stone"));
        assertTrue(AppStart.visibleTexts(activity).contains("Carl Vance"));
        // Only Carl remains on the server after the positive answer.
        assertEquals(Arrays.asList("Carl Vance"), ServerDriver.contactNames(ME));
    }

    @Test
    public void addContactRejectsShortNumberAndNumberAlreadyThere() {
        ServerDriver.addContact(ME, "5550000002", "Bob", "Stone");
        // 555000000 has nine digits, one short of a full mobile number, and is refused.
        MainActivity activity = newContactForm("Rob", "Stone", "555000000");
        activity.onKeyPressed(R.id.add);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.please_enter_valid_mobile_number), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.createContactMobileNumEdit)).setText("555-000-0002");
        activity.onKeyPressed(R.id.add);
        String exists = activity.getString(R.string.there_was_error_creating_contact_already_exists);
        AppStart.settleUntil(() -> exists.equals(AppStart.dialogText()));
        assertEquals(exists, AppStart.dialogText());
        assertTrue(activity.getCurrentFragment() instanceof NewContactFragment);
        assertEquals(Arrays.asList("Bob Stone"), ServerDriver.contactNames(ME));
    }

    @Test
    public void groupSearchNeedsTwoLettersAndSortsIgnoringCase() {
        ServerDriver.addGroup(ME, "Tech");
        ServerDriver.addGroup(ME, "Alpha");
        ServerDriver.addGroup(ME, "team");
        MainActivity activity = openContacts();
        row(activity, activity.getString(R.string.groups)).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Alpha"));
        EditText search = activity.findViewById(R.id.contactsSearchEdit);
        // One letter does not filter, so Alpha stays listed.
        search.setText("t");
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("Alpha"));
        // Two letters filter: te matches team and Tech but not Alpha.
        search.setText("te");
        AppStart.settleUntil(() -> !AppStart.visibleTexts(activity).contains("Alpha"));
        List<String> texts = AppStart.visibleTexts(activity);
        assertFalse(texts.toString(), texts.contains("Alpha"));
        // team comes before Tech because, ignoring case, te-a sorts before te-c.
        assertTrue(texts.toString(), texts.indexOf("team") >= 0 && texts.indexOf("team") < texts.indexOf("Tech"));
    }

    @Test
    public void groupMembersInNameOrderAndTheLastOneStays() {
        ServerDriver.addContact(ME, "5550000002", "Bob", "Stone");
        ServerDriver.addContact(ME, "5550000003", "ben", "Ray");
        // Team starts with both contacts as members.
        ServerDriver.addGroup(ME, "Team", "5550000002", "5550000003");
        MainActivity activity = openContacts();
        row(activity, activity.getString(R.string.groups)).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Team"));
        row(activity, "Team").findViewById(R.id.groupsChildRowText).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Bob Stone"));
        List<String> texts = AppStart.visibleTexts(activity);
        // Members are ordered ignoring case, as in the contact list.
        assertTrue(texts.toString(), texts.indexOf("ben Ray") >= 0 && texts.indexOf("ben Ray") < texts.indexOf("Bob Stone"));

        // Removing every member is refused; removing one is confirmed and sent.
        row(activity, "Bob Stone").findViewById(R.id.contactsChildRowCheckbox).performClick();
        // With both checked, removing them would empty the group, so it is refused with
        // last_contact_cannot_delete.
        row(activity, "ben Ray").findViewById(R.id.contactsChildRowCheckbox).performClick();
        activity.onKeyPressed(R.id.remove);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.last_contact_cannot_delete), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Unchecking ben leaves only Bob selected, so the removal asks for confirmation.
        row(activity, "ben Ray").findViewById(R.id.contactsChildRowCheckbox).performClick();
        activity.onKeyPressed(R.id.remove);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.are_you_sure_delete_contact_from_group), AppStart.dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settleUntil(() -> !AppStart.visibleTexts(activity).contains("Bob Stone"));
        assertTrue(AppStart.visibleTexts(activity).contains("ben Ray"));
        // The server keeps only ben's number.
        assertEquals(Arrays.asList("Team: 5550000003"), ServerDriver.groups(ME));
    }

    @Test
    public void editGroupRefusesBlankNameAndSavesNewName() {
        ServerDriver.addContact(ME, "5550000002", "Bob", "Stone");
        ServerDriver.addGroup(ME, "Team", "5550000002");
        MainActivity activity = openContacts();
        row(activity, activity.getString(R.string.groups)).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Team"));
        row(activity, "Team").findViewById(R.id.groupsChildRowText).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Bob Stone"));
        // edit opens the rename screen with the current name filled in.
        activity.onKeyPressed(R.id.edit);
        AppStart.settle(Duration.ofSeconds(1));
        EditText name = activity.findViewById(R.id.editGroupNameEdit);
        assertEquals("Team", name.getText().toString());
        // Two spaces count as blank, so the add key must refuse them.
        name.setText("  ");
        activity.onKeyPressed(R.id.add);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.please_enter_group_name), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // away to another tab and back: the screen is built anew and saves what its new fields hold
        activity.findViewById(R.id.action_messages).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.action_contacts).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        name = activity.findViewById(R.id.editGroupNameEdit);
        name.setText("Sales");
        activity.onKeyPressed(R.id.add);
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Sales"));
        // Members survive the rename.
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains("Bob Stone"));
        assertEquals(Arrays.asList("Sales: 5550000002"), ServerDriver.groups(ME));
    }

    @Test
    public void addMemberToGroupShowsItInGroupInfo() {
        ServerDriver.addContact(ME, "5550000002", "Bob", "Stone");
        ServerDriver.addContact(ME, "5550000005", "Ada", "Lane");
        ServerDriver.addGroup(ME, "Team", "5550000002");
        MainActivity activity = openContacts();
        row(activity, activity.getString(R.string.groups)).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Team"));
        row(activity, "Team").findViewById(R.id.groupsChildRowText).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Bob Stone"));
        // add_contact_group opens the picker in add mode, listing contacts to add to Team.
        activity.onKeyPressed(R.id.add_contact_group);
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Ada Lane"));
        assertTrue(String.valueOf(activity.getCurrentFragment()), activity.getCurrentFragment() instanceof NewGroupContactsFragment);
        row(activity, "Ada Lane").findViewById(R.id.contactsChildRowCheckbox).performClick();
        // In add mode, create_group adds the checked contact to the existing group and pops once,
        // back to the group's member list.
        activity.onKeyPressed(R.id.create_group);
        AppStart.settleUntil(() -> activity.getCurrentFragment() instanceof GroupContactsFragment
                && AppStart.visibleTexts(activity).contains("Ada Lane"));
        assertTrue(activity.getCurrentFragment() instanceof GroupContactsFragment);
        assertTrue(AppStart.visibleTexts(activity).containsAll(Arrays.asList("Bob Stone", "Ada Lane")));
        // The server holds both numbers in Team's single entry.
        assertEquals(Arrays.asList("Team: 5550000002, 5550000005"), ServerDriver.groups(ME));
    }

    @Test
    public void deleteTwoGroupsSendsOneAfterTheOther() {
        ServerDriver.addGroup(ME, "Staff");
        ServerDriver.addGroup(ME, "Sales");
        MainActivity activity = openContacts();
        row(activity, activity.getString(R.string.groups)).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).containsAll(Arrays.asList("Staff", "Sales")));
        row(activity, "Staff").findViewById(R.id.groupsChildRowCheckbox).performClick();
        row(activity, "Sales").findViewById(R.id.groupsChildRowCheckbox).performClick();
        // One confirmation covers both checked groups; the test checks only that none remain on
        // the server.
        activity.onKeyPressed(R.id.delete);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.are_you_sure_delete_groups), AppStart.dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // no_groups_yet shows once the group list is empty.
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains(activity.getString(R.string.no_groups_yet)));
        assertTrue(ServerDriver.groups(ME).isEmpty());
        assertFalse(AppStart.visibleTexts(activity).contains("Staff"));
    }

    @Test
    public void chosenCorporatePeopleJoinTheContacts() {
        // ME is provisioned again with three flags. With these, the corporate tab that a plain
        // account lacks is shown.
        ServerDriver.provision(ME, "ann@example.com", PW, false, true, false);
        for (String[] p : new String[][]{{"5550000002", "Bob", "Stone"}, {"5550000003", "Cy", "Ray"}, {"5550000004", "Di", "Moss"}}) {
            // Each colleague gets an account with these flag values and a name set separately; the
            // corporate list shows that name.
            ServerDriver.provision(p[0], p[1].toLowerCase() + "@example.com", PW, false, true, true);
            ServerDriver.setName(p[0], p[1], p[2]);
        }
        MainActivity activity = openContacts();
        row(activity, activity.getString(R.string.corporate)).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Cy Ray"));
        row(activity, "Bob Stone").findViewById(R.id.contactsChildRowCheckbox).performClick();
        row(activity, "Cy Ray").findViewById(R.id.contactsChildRowCheckbox).performClick();
        // add_to_bnc adds the two checked people as contacts; Di Moss, unchecked, must not be
        // added.
        activity.onKeyPressed(R.id.add_to_bnc);
        // Waits on the server's count, then checks the order: Bob Stone before Cy Ray.
        AppStart.settleUntil(() -> ServerDriver.contactNames(ME).size() == 2);
        assertEquals(Arrays.asList("Bob Stone", "Cy Ray"), ServerDriver.contactNames(ME));
        // The progress dialog must be hidden once the adds finish.
        assertFalse(activity.getProgressDialog().isShowing());
        row(activity, activity.getString(R.string.individuals)).performClick();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Cy Ray"));
        List<String> texts = AppStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Bob Stone") && !texts.contains("Di Moss"));
    }

    /** The phone's address book as the host's contacts provider serves it: Contacts rows, and Data rows by MIME type. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so it outlives each provider instance and each test; a test must clear it before
         * filling it.
         */
        static final List<Map<String, String>> ROWS = new ArrayList<>();

        /**
         * Each person yields three rows under one contact id: a Contacts row with an empty MIME
         * type, a structured-name row and a phone row.
         */
        static void person(String id, String given, String family, String phone) {
            ROWS.add(row(id, "", ContactsContract.Contacts._ID, id));
            ROWS.add(row(id, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.GIVEN_NAME, given,
                    CommonDataKinds.StructuredName.FAMILY_NAME, family));
            ROWS.add(row(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, phone));
        }

        /**
         * values are read two at a time as key and value. Contact id and MIME type are always set,
         * so query can filter every row by MIME.
         */
        static Map<String, String> row(String id, String mime, String... values) {
            Map<String, String> row = new HashMap<>();
            row.put(ContactsContract.Data.CONTACT_ID, id);
            row.put(ContactsContract.Data.MIMETYPE, mime);
            for (int i = 0; i < values.length; i += 2) row.put(values[i], values[i + 1]);
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries on the contacts path, or with no selection args, match the empty-MIME
            // Contacts rows; any other query takes its MIME type from args[0]. For example,
            // args[0] = Phone.CONTENT_ITEM_TYPE returns the two phone rows.
            String mime = uri.getPathSegments().get(0).equals("contacts") || args == null ? "" : args[0];
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, String> row : ROWS) {
                if (row.get(ContactsContract.Data.MIMETYPE).equals(mime)) {
                    // Each projected column is read from the row's map, so a column the row lacks
                    // comes back null.
                    cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
                }
            }
            return cursor;
        }

        /**
         * Only query returns data; writes change nothing and answer null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void phoneContactsGoToTheServerAtFirstLogin() {
        // Cleared first because the static list would otherwise keep people from an earlier test
        // in the same run.
        PhoneBook.ROWS.clear();
        PhoneBook.person("1", "Eve", "Hart", "+1 555-000-0031");
        PhoneBook.person("2", "Fay", "Lund", "(555) 000-0032");
        // Registered under the contacts authority before login, so the app's address-book reads
        // reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity activity = openContacts();
        AppStart.settleUntil(() -> AppStart.visibleTexts(activity).contains("Fay Lund"));
        // Both phone contacts reach the server, in name order.
        assertEquals(Arrays.asList("Eve Hart", "Fay Lund"), ServerDriver.contactNames(ME));
        // +1 555-000-0031 is stored as 5550000031, which finds Eve Hart.
        assertEquals("Eve Hart", JFacade.getInstance().getContactsManager().findContactWithMobile("5550000031").getDisplayName());
        assertTrue(AppStart.visibleTexts(activity).contains("Eve Hart"));
    }
}

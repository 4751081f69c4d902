/*
 * Backs an expandable contact list with one group per character of the inherited alphabet and each
 * group's contacts as checkbox rows. Group and child views look up their list by the lowercase
 * group name. They take it from filteredRecipientsByGroup whenever that map has any entry, and
 * from recipientsByGroup otherwise, so both maps need lowercase group names as keys. Checking or
 * unchecking a row adds the recipient to selectedRecipients or removes it, then refreshes the
 * activity's options menu.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JRecipient;
import com.ralvetix.ipmessenger.model.MixedRecipientList;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The Contacts List adapter
 */
public class ContactsExpandableAdapter extends AlphabetAdapterBase {

    /**
     * The group names, one per letter of the alphabet
     */
    private ArrayList<String> groupNames = new ArrayList<>();

    /**
     * The Recipients checked by the user in the list
     */
    private MixedRecipientList selectedRecipients;
    /**
     * Full contact lists keyed by lowercase group name. getRecipientsByGroup hands out this same
     * map, so entries callers put there are what the rows show.
     */
    private Hashtable<String, ArrayList<JRecipient>> recipientsByGroup;
    /**
     * Filtered lists with the same keys. While it holds any entry it replaces recipientsByGroup
     * for every group, so a group missing from it shows no children even if the full map has some.
     */
    private Hashtable<String, ArrayList<JRecipient>> filteredRecipientsByGroup;

    /**
     * The hosting activity
     */
    private Activity activity;

    /**
     * The adapter used by Contacts List
     *
     * @param activity
     */
    public ContactsExpandableAdapter(Activity activity) {

        this.activity = activity;
        this.recipientsByGroup = new Hashtable<>();
        this.filteredRecipientsByGroup = new Hashtable<>();
        selectedRecipients = new MixedRecipientList();
        //create list of groups
        for (int i = 0; i < alphabet.length(); i++)
            groupNames.add("" + alphabet.charAt(i));
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View v = convertView;
        // Views are inflated and looked up only for a new row; a recycled row already carries its
        // RowHolder in the tag.
        if (null == v) {
            //inflate the child texts
            LayoutInflater vi = activity.getLayoutInflater();
            v = vi.inflate(R.layout.contacts_child_row, null);

            //create rowholder object
            ContactsAdapter.RowHolder rowHolder = new ContactsAdapter.RowHolder();
            //assign the checkbox and textview to the row holder
            rowHolder.checkBox = (CheckBox) v.findViewById(R.id.contactsChildRowCheckbox);
            rowHolder.label = (TextView) v.findViewById(R.id.contactsChildRowText);
            v.setTag(rowHolder);
        }

        final ContactsAdapter.RowHolder rowHolder = (ContactsAdapter.RowHolder) v.getTag();
        final JRecipient recipient;
        //get the name of the contact
        if (this.filteredRecipientsByGroup.size() > 0){
            // No containsKey check is needed here because getChildrenCount reports 0 for a missing
            // key, so rows are requested only for groups whose key exists.
            recipient = this.filteredRecipientsByGroup.get(groupNames.get(groupPosition).toLowerCase()).get(childPosition);
        } else {
            recipient = this.recipientsByGroup.get(groupNames.get(groupPosition).toLowerCase()).get(childPosition);
        }
        String name = recipient.getDisplayName();

        //check the checkbox if the contact is available in selected contacts
        rowHolder.checkBox.setOnCheckedChangeListener(null);
        // The old listener was cleared just above, so setting the state of a recycled row does not
        // fire it and add or remove the previous row's recipient.
        rowHolder.checkBox.setChecked(selectedRecipients.contains(recipient));
        //set the text to the text view inside the child list
        rowHolder.label.setText(name);
        rowHolder.label.setTextColor(activity.getResources().getColor(R.color.roboto_black_text));
        rowHolder.checkBox.setClickable(true);
        // When it fires, the listener looks the recipient up again from the captured positions, so
        // it follows whichever map is active at click time.
        rowHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                JRecipient recipient;
                if (ContactsExpandableAdapter.this.filteredRecipientsByGroup.size() > 0) {
                    recipient = ContactsExpandableAdapter.this.filteredRecipientsByGroup.get(
                            ContactsExpandableAdapter.this.groupNames.get(groupPosition).toLowerCase()).get(childPosition);
                } else {
                    recipient = ContactsExpandableAdapter.this.recipientsByGroup.get(
                            ContactsExpandableAdapter.this.groupNames.get(groupPosition).toLowerCase()).get(childPosition);
                }
                //If checkbox is selected, add it to the selected list
                if (isChecked) {
                    if (!ContactsExpandableAdapter.this.selectedRecipients.contains(recipient))
                        ContactsExpandableAdapter.this.selectedRecipients.add(recipient);
                } else {
                    //else remove it from selected list
                    ContactsExpandableAdapter.this.selectedRecipients.remove(recipient);
                }
                ContactsExpandableAdapter.this.activity.invalidateOptionsMenu();
            }
        });

        return v;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns no object; rows are bound straight from the maps in getChildView.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: with the filtered map empty and recipientsByGroup holding only key "b" with two
        // entries, the group whose lowercase name is "b" reports 2 and every other group reports
        // 0.
        if (this.filteredRecipientsByGroup.size() > 0) {
            return this.filteredRecipientsByGroup.containsKey(
                    groupNames.get(groupPosition).toLowerCase()) ?
                    this.filteredRecipientsByGroup.get(groupNames.get(groupPosition).toLowerCase()).size() : 0;
        } else {
            return this.recipientsByGroup.containsKey(
                    groupNames.get(groupPosition).toLowerCase()) ?
                    this.recipientsByGroup.get(groupNames.get(groupPosition).toLowerCase()).size() : 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ArrayList<JRecipient> list;
        //check if Group row(A..B..C..)has contacts to open expandable list
        if (this.filteredRecipientsByGroup.size() > 0) {
            list = this.filteredRecipientsByGroup.get(groupNames.get(groupPosition).toLowerCase());
        } else {
            list = this.recipientsByGroup.get(groupNames.get(groupPosition).toLowerCase());
        }
        // A group without contacts gets a plain View 1 pixel high and 0 wide, so its letter takes
        // almost no space in the list.
        if (list == null || list.size() == 0) {
            //create empty view
            View viewrow = new View(activity);
            viewrow.setLayoutParams(new AbsListView.LayoutParams
                    (0, 1));
            return viewrow;
        }
        //inflate the list view available in contacts_group_row.xml file
        LayoutInflater vi = activity.getLayoutInflater();
        // convertView is not reused here; a fresh row is inflated on each call, and its text is
        // set in lowercase but shown in capitals.
        View v = vi.inflate(R.layout.contacts_group_row, null);
        TextView textView = (TextView) v.findViewById(R.id.contactsGroupRowText);
        //set group name as text to the textview
        textView.setText(groupNames.get(groupPosition).toLowerCase());
        textView.setBackgroundResource(R.drawable.transparent_selector);
        textView.setAllCaps(true);
        return v;
    }

    /**
     * Returns the live selection list that the checkbox listeners update, not a copy.
     */
    public MixedRecipientList getSelectedRecipients() {
        return selectedRecipients;
    }

    public Hashtable<String, ArrayList<JRecipient>> getRecipientsByGroup() {
        return recipientsByGroup;
    }
}

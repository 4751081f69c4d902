/*
 * Shows one contact's profile, held in the inherited contact field, and lets the user call or
 * message the contact, open its editor, and set a per-contact vibration flag and ringtone.
 * setContact has to run before the view is created, because onCreateView and initViews bind the
 * rows and wire the vibration and ringtone controls only when a contact is present. Vibration and
 * ringtone edits are written straight onto the contact and saved through both
 * updateCabContactLocal and updateContactLocal of the contacts manager. Roster callbacks post
 * through the inherited handler to rebind the rows or refresh presence while the screen is open.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.ContactStatus;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.ipmessenger.model.RingtoneEntry;
import com.ralvetix.ipmessenger.model.RingtoneList;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.util.ContactHelper;

public class ContactDetailsFragment extends BaseAlarmFragment implements View.OnClickListener,
        RosterListener {

    private TextView nameText;
    private TextView statusMessageText;
    private TextView statusText;
    private TextView mobileText;
    private TextView organizationText;
    /**
     * Each holder wraps an optional row and is set to GONE when its value is empty, so the row's
     * label disappears along with its text.
     */
    private ViewGroup organizationHolder;
    private TextView addressText;
    private ViewGroup addressHolder;
    private TextView notesText;
    private ViewGroup notesHolder;
    private TextView emailText;
    private ViewGroup emailHolder;
    private TextView aliasText;
    private ViewGroup aliasHolder;
    private LinearLayout callButton;
    private LinearLayout messageButton;
    private TextView initialsText;
    private View userStatusView;
    private CheckBox vibrationCheck;
    private RelativeLayout ringtoneLayout;
    private TextView soundNameText;
    /**
     * Ringtone URI string for the contact; null until initViews reads it, and an empty string
     * means no ringtone, which is shown as None.
     */
    private String ringtone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The hosting activity's tablet flag picks the layout, and initViews then looks up the
        // same ids in whichever layout was inflated.
        View view = inflater.inflate(getBaseActivity().tabletLayout ? R.layout.profile_layout_tablet
                : R.layout.profile_layout, container, false);
        initViews(view);
        updateMenuItems();
        showContactTitle();
        // Avatar loading is skipped without a contact, so the photo and initials views stay as
        // inflated.
        if(contact != null) {
            updateAvatar();
        }
        return view;
    }

    @Override
    protected void initViews(View view) {
        nameText = (TextView) view.findViewById(R.id.profileNameText);
        statusMessageText = (TextView) view.findViewById(R.id.profileStatusMessageText);
        statusText = (TextView) view.findViewById(R.id.profileStatusText);
        mobileText = (TextView) view.findViewById(R.id.profileMobileText);
        addressText = (TextView) view.findViewById(R.id.profileAddressText);
        addressHolder = (ViewGroup) view.findViewById(R.id.profileAddressHolder);
        notesText = (TextView) view.findViewById(R.id.profileNotesText);
        notesHolder = (ViewGroup) view.findViewById(R.id.profileNotesHolder);
        emailText = (TextView) view.findViewById(R.id.profileEmailText);
        emailHolder = (ViewGroup) view.findViewById(R.id.profileEmailHolder);
        organizationText = (TextView) view.findViewById(R.id.profileOrganizationText);
        organizationHolder = (ViewGroup) view.findViewById(R.id.profileOrganizationHolder);
        callButton = (LinearLayout) view.findViewById(R.id.profileCallButton);
        messageButton = (LinearLayout) view.findViewById(R.id.profileMessageButton);
        messageButton.setOnClickListener(this);
        // On tablets the call button gets no click listener, so taps on it never reach onClick;
        // only the message button is restyled with the inverted gray selector there.
        if (getBaseActivity().tabletLayout) {
            messageButton.setBackgroundResource(R.drawable.gray_button_selector_inv);
        } else {
            callButton.setOnClickListener(this);
        }
        aliasText = (TextView) view.findViewById(R.id.profileAliasText);
        aliasHolder = (ViewGroup) view.findViewById(R.id.profileAliasHolder);
        vibrationCheck = (CheckBox) view.findViewById(R.id.profileVibrationCheck);
        soundNameText = (TextView) view.findViewById(R.id.prefSoundName);
        ringtoneLayout = (RelativeLayout) view.findViewById(R.id.prefSelectRingtoneLayout);
        thumbnailView = (ImageView) view.findViewById(R.id.profilePhotoImage);
        initialsText = (TextView) view.findViewById(R.id.profileInitials);
        userStatusView = view.findViewById(R.id.profileUserStatus);

        // Binding has to follow every lookup above, because bindContact writes into these views;
        // with a null contact it changes nothing.
        bindContact(contact);
        // Hides the photo and all of its descendants from accessibility services.
        thumbnailView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);


        if(contact != null) {
        	ringtone = contact.getRingtone();

            // The listener is attached after bindContact has set the initial checked state, so
            // opening the screen saves nothing; a later rebind from onContactAdded that changes
            // the value does fire it and save.
            vibrationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (contact != null) {
                        contact.setVibration(isChecked);
                        // The same pair of local saves follows a ringtone change in
                        // onItemSelected.
                        JFacade.getInstance().getContactsManager().updateCabContactLocal(contact);
                        JFacade.getInstance().getContactsManager().updateContactLocal(contact);
                    }
                }
            });
            ringtoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the ringtone row opens the alert tones dialog, and the choice comes back
                    // through onItemSelected.
                    showAlertTones();
                }
            });
        } else {
            // With no contact both controls are disabled, since there is nothing to store a choice
            // on.
            vibrationCheck.setEnabled(false);
            ringtoneLayout.setEnabled(false);
        }
        /* Set ringtone */

        if (ringtone != null && !ringtone.equals("")) {
            Uri uri = Uri.parse(ringtone);
            soundNameText.setText(RingtoneEntry.displayName(RingtoneManager.getRingtone(getActivity(),
            		uri).getTitle(getActivity())));
        } else {
            // set default
            selectedPosition = 0;
            // Position 0 is the None entry, matching onItemSelected, where position 0 clears the
            // ringtone.
            soundNameText.setText(getString(R.string.none));
        }
    }
    
    @Override
    public String getKey() {
    	// Reads the ringtone stored on the contact rather than the ringtone field; with no contact
    	// the key is an empty string.
    	if (contact != null) {
    		return contact.getRingtone();
    	}
    	
    	return "";
    }

    /**
     * Fills every profile row from the given contact, which need not be the inherited field; a
     * null contact leaves the views untouched. Presence is written here and again by updateStatus
     * at the end, which also clears a stale status message that this part only ever sets.
     */
    private void bindContact(JContact contact) {
        if (contact != null) {
            nameText.setText(contact.getDisplayName());
            statusText.setText(ContactHelper.getPresenceText(contact, getContext()));
            userStatusView.setBackgroundResource(ContactHelper.getPresenceIcon(contact, false));
            // This local String shadows the statusText view field for the rest of the method.
            String statusText = getStatusText(contact);
            if (!TextUtils.isEmpty(statusText)) {
                // The custom message is appended after a dash, so a message of Lunch is shown as "
                // - Lunch" next to the presence text.
                statusMessageText.setText(" - " + statusText);
            }
            mobileText.setText(contact.getMobile());

            String address = contact.getAddress();

            // Each optional row is made VISIBLE when its value is non-empty and GONE otherwise, so
            // a rebind with fewer fields hides rows that were shown before.
            if (!TextUtils.isEmpty(address)) {
                addressText.setText(address);
                addressHolder.setVisibility(View.VISIBLE);
            } else {
                addressHolder.setVisibility(View.GONE);
            }

            String notesTextValue = contact.getNotes();
            if (!TextUtils.isEmpty(notesTextValue)) {
                notesText.setText(notesTextValue);
                notesHolder.setVisibility(View.VISIBLE);
            } else {
                notesHolder.setVisibility(View.GONE);
            }

            String mail = contact.getEmail();
            if (!TextUtils.isEmpty(mail)) {
                emailText.setText(mail);
                emailHolder.setVisibility(View.VISIBLE);
            } else {
                emailHolder.setVisibility(View.GONE);
            }

            String organization = contact.getCompany();
            if (!TextUtils.isEmpty(organization)) {
                organizationText.setText(organization);
                organizationHolder.setVisibility(View.VISIBLE);
            } else {
                organizationHolder.setVisibility(View.GONE);
            }
            vibrationCheck.setChecked(contact.getVibration());

            // calc alias string length
            String aliasString = contact.getAlias();
            // Aliases over 100 characters are cut to 100 and, when the cut falls inside a word,
            // back to the last space. For a 120-character alias whose characters 99 and 100 are
            // both letters and whose last space in the first 100 is at index 95, the first 95
            // characters are shown; with no space it stays at 100, and if character 99 or 100 is a
            // space the plain 100-character cut is kept.
            if (aliasString.length() > 100) {
                String partial = aliasString.substring(0, 100);
                if (aliasString.charAt(100) != ' ' && partial.charAt(99) != ' ') {
                    // trim partial string to the previous lexema
                    int lastSpace = partial.lastIndexOf(" ");
                    aliasString = lastSpace >= 0 ? partial.substring(0, lastSpace) : partial;
                } else {
                    aliasString = partial;
                }
            }

            aliasText.setText(aliasString);
            // An alias of only spaces counts as empty, so its row is hidden even though the text
            // was set.
            if (!TextUtils.isEmpty(aliasString.trim())) {
                aliasHolder.setVisibility(View.VISIBLE);
            } else {
                aliasHolder.setVisibility(View.GONE);
            }

            initialsText.setText(ContactHelper.getInitials(contact));
            // Presence is the bound contact's, like every other row; the fragment's own field may
            // still be null.
            updateStatus(contact);
        }
    }

    /**
     * Writes presence text, presence icon and custom status message for the given contact; unlike
     * bindContact it clears the message when there is none, so a contact moving to a status
     * without custom text loses the old message.
     */
    private void updateStatus(JContact contact) {
        statusText.setText(com.ralvetix.ipmessenger.util.ContactHelper.getPresenceText(contact, getContext()));
        userStatusView.setBackgroundResource(com.ralvetix.ipmessenger.util.ContactHelper.getPresenceIcon(contact, false));
        String statusText = getStatusText(contact);
        if (!TextUtils.isEmpty(statusText)) {
            statusMessageText.setText(" - " + statusText);
        } else {
            statusMessageText.setText("");
        }
    }

    private void showContactTitle() {
        getMainActivity().setTopTitle(getString(R.string.contact_information));
    }

    @Override
    protected void updateMenuItems() {
        super.updateMenuItems();
        if (getActivity() instanceof MainActivity) {
            if (!getBaseActivity().tabletLayout) {
                getMainActivity().updatePinLockCheckTime();

                if (contact != null && !contact.isCorporate()) {
                    getMainActivity().getEditMenuItem().setVisible(true).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
    }

    @Override
    public boolean allowsBackNavigation() {
        getBaseActivity().popBackstack(false);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == callButton) {
            // Calls only when a contact exists and its mobile is non-empty; ACTION_CALL dials
            // directly instead of opening the dialer, which on Android needs the call-phone
            // permission.
            if ((contact != null) && (!contact.getMobile().equals(""))) {
                // Call to the number specified in the profile
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contact.getMobile()));
                startActivity(callIntent);
            }
        } else if (v == messageButton) {
            // The message screen starts with this contact as its only recipient, or with none if
            // no contact is set.
            BaseActivity bActivity = getBaseActivity();
            NewMessageFragment newMessage = new NewMessageFragment();
            if(contact != null) {
                newMessage.getAllRecipients().add(contact);
            }
            // On tablets the new message is put in tablet mode; on phones the details fragment is
            // popped from the back stack before the new message is shown.
            if(getBaseActivity().tabletLayout){
                newMessage.setTabletMode(true);
            } else{
                allowsBackNavigation();
            }

            bActivity.showMainFragment(newMessage);
        }

    }

    /**
     * Opens NewContactFragment on the current contact and hands it this fragment; on tablets the
     * editor is also marked user-visible.
     */
    public void openEditContact() {
        NewContactFragment editContact = new NewContactFragment();
        if (contact != null) {
            editContact.setContact(contact);
        }
        editContact.setDetailsFragment(this);
        if(getBaseActivity().tabletLayout){
            editContact.setUserVisible(true);
        }
        getBaseActivity().showMainFragment(editContact);
    }

    public JContact getContact() {
        return contact;
    }

    /**
     * Only stores the reference and rebinds no views, so call it before the view is created or
     * follow it with bindContact, as onContactAdded does.
     */
    public void setContact(JContact contact) {
        this.contact = contact;
    }

    @Override
    protected void updateAvatar() {
        // After the base update, a non-null thumbnail bitmap is shown as a circle and the initials
        // are hidden; a null one shows the initials instead.
        super.updateAvatar();
        if (thumbnail != null) {
            Drawable existingDrawable = thumbnailView.getDrawable();

            // Only an empty view or a plain BitmapDrawable is replaced; RoundedBitmapDrawable does
            // not extend BitmapDrawable, so once the circular drawable is set, later calls keep it
            // instead of wrapping the bitmap again.
            if (existingDrawable == null || existingDrawable instanceof BitmapDrawable) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                        getActivity().getResources(), thumbnail);
                roundedBitmapDrawable.setCircular(true);

                thumbnailView.setImageDrawable(roundedBitmapDrawable);
                thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            thumbnailView.setVisibility(View.VISIBLE);
            initialsText.setVisibility(View.GONE);
        } else {
            thumbnailView.setVisibility(View.GONE);
            initialsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Custom status text counts only for the Active and Inactive statuses; any other status yields
     * an empty string, which callers treat as no message.
     */
    private String getStatusText(JContact contact) {
        if (contact.getStatus() == ContactStatus.StatusActive
                || contact.getStatus() == ContactStatus.StatusInactive) {
            return contact.getCustomStatusText();
        } else {
            return "";
        }
    }

    @Override
    public void onGroupAdded(JGroup group) {
    }

    @Override
    public void onContactAdded(final JContact contact) {
        // Events that arrive while there is no handler are dropped.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A non-null contact is bound as given without replacing the field; a null one
                // triggers a fresh lookup by the current contact's id, and a contact that is found
                // replaces the field and is rebound.
                if (contact != null) {
                    bindContact(contact);
                } else {
                    JContact jContact = null;
                    if (ContactDetailsFragment.this.contact != null) {
                        jContact = JFacade.getInstance().getContactsManager()
                                .findContactWithId(ContactDetailsFragment.this.contact.getContactId());
                    }
                    if (jContact != null) {
                        setContact(jContact);
                        bindContact(jContact);
                    }
                }
            }
        });
    }

    @Override
    public void onContactRemoved(final JContact contact) {
        // Removal is matched by mobile number. Without a shown contact, nothing matches.
        if (handler == null || this.contact == null
                || !this.contact.getMobile().equals(contact.getMobile())) {
            return; // not for this contact
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The posted update shows the removed contact's presence on this screen.
                if (contact != null) {
                    updateStatus(contact);
                }
            }
        });
    }

    @Override
    public void onMessage(JMessageEvent event) {
    }

    @Override
    public void onItemSelected(int position, RingtoneList ringtoneList) {
        // Position 0 stands for None and stores an empty ringtone; any other position is used as
        // the id passed to findById, and that entry's URI becomes the ringtone. The label is the
        // name of the entry found for the same position, including position 0.
        selectedPosition = position;
        if (selectedPosition == 0) {
            ringtone = "";
        } else {
            ringtone = ringtoneList.findById(selectedPosition).getUri();
        }
        soundNameText.setText(ringtoneList.findById(selectedPosition).getName());

        // Without a contact the choice only changes the label and the ringtone field.
        if (contact != null) {
            contact.setRingtone(ringtone.toString()); // update contact
            JFacade.getInstance().getContactsManager().updateCabContactLocal(contact);
            JFacade.getInstance().getContactsManager().updateContactLocal(contact);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Tablet counterpart of updateMenuItems: the edit item on the action toolbar is shown for
        // contacts that are not corporate.
        if (getActivity() instanceof MainActivity && getMainActivity().tabletLayout) {
            if (contact != null && !contact.isCorporate()) {
                getMainActivity().getActionToolbar().getMenu()
                        .findItem(R.id.edit).setVisible(true).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }
}

/*
 * Shows a form for creating a new contact or editing an existing one, with an optional circular
 * photo. When the inherited contact field is null, initViews fills the form from the prefill
 * setters, so those setters must be called before the view is created; otherwise it loads the
 * contact's own fields. onShown acts as the save step: it may first fill a missing mobile number
 * by email lookup, then normalizes and validates the input and sends an add or update request
 * through the contacts manager. The reply arrives in onContactEvent, which adopts the returned
 * contact, uploads any chosen thumbnail, and then leaves the screen or refreshes the tablet list.
 * The email lookup is asynchronous and is coordinated by the usersByEmail cache and the
 * lookupPendingSave flag, with results handled in onUsersFound or onLookupFailed.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JUserInfo;
import com.ralvetix.core.VecKeysListT;
import com.ralvetix.core.VecListUsersT;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.listener.ContactEventListener;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.util.StringUtil;
import com.ralvetix.ipmessenger.util.ContactHelper;
import com.ralvetix.ipmessenger.util.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewContactFragment extends BasePictureSelectFragment implements ViewStateListener, ContactEventListener, RosterListener {

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText mobileEdit;
    private EditText addressEdit;
    private EditText emailEdit;
    private EditText organizationEdit;
    private EditText notesEdit;
    private EditText aliasEdit;
    private TextView addPhotoText;

    private ProgressBar emailVerifyProgress;
    /**
     * The four prefill values are read only in initViews, and only when no contact is being
     * edited, so they have no effect once the view exists.
     */
    private String prefillFirstName;
    private String prefillLastName;
    private String prefillMobile;
    private String prefillEmail;
    private View userStatusView;
    /**
     * When true, the title reads as contact information, and saving offers to overwrite a stored
     * contact that has the same mobile number instead of keeping it.
     */
    private boolean replaceExisting;
    /**
     * Cache of lookup results keyed by trimmed email, so a repeated lookup for the same address
     * can fill the mobile field without a new request.
     */
    private HashMap<String, JUserInfo> usersByEmail;
    /**
     * Set by onShown when a save had to wait for an email lookup; the lookup callbacks read it to
     * decide whether to resume the save or just report, then clear it.
     */
    private boolean lookupPendingSave;
    /**
     * Optional details screen that also receives the contact returned by the server, so it shows
     * the saved data when this fragment closes.
     */
    private ContactDetailsFragment detailsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_contact, container, false);
        initViews(view);
        updateMenuItems();
        // Editing an existing contact, or replacing one, uses the contact-information title; only
        // a fresh contact gets the add title.
        String title = (replaceExisting || contact != null) ? getString(R.string.contact_information) : getString(R.string.add_contact);
        getMainActivity().setTitleForMode(title);
        // These inherited picture-selection flags are set before any photo can be picked: no
        // message attachment, no immediate send, direct upload, and cropping enabled.
        attachWithMessage = false;
        sendImmediately = false;
        directUpload = true;
        cropEnabled = true;
        
        // A new contact gets focus and the keyboard on the first name; an existing one instead
        // shows its avatar and the edit-photo label.
        if (contact != null) {
            updateAvatar();
            updatePhotoLabel();
        } else {
            firstNameEdit.requestFocus();
            getBaseActivity().showKeyboard(firstNameEdit);
        }
        return view;
    }

    @Override
    protected void updateAvatar() {
        super.updateAvatar();

        // RoundedBitmapDrawable is not a BitmapDrawable, so this check lets the thumbnail be
        // wrapped once and skips a drawable that is already round.
        if (thumbnail != null) {
            Drawable originalDrawable = thumbnailView.getDrawable();
            // make sure we are not setting round drawable over round drawable
            if (originalDrawable == null
                    || originalDrawable instanceof BitmapDrawable) {
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory
                        .create(getActivity().getResources(), thumbnail);
                roundedDrawable.setCircular(true);
                thumbnailView.setImageDrawable(roundedDrawable);
                thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, not in onCreateView, so cached lookups survive when the view is recreated
        // while the fragment lives on.
        usersByEmail = new HashMap<String, JUserInfo>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The add menu item belongs to the activity and outlives this fragment; updateMenuItems
        // may have shown it and renamed it to save, so both are reset here.
        if (getMainActivity() != null) {
            getMainActivity().getAddMenuItem().setVisible(false);
            getMainActivity().getAddMenuItem()
            .setTitle(getString(R.string.add));
        }
    }

    @Override
    protected void initViews(View view) {
        firstNameEdit = (EditText) view.findViewById(R.id.createContactFirstNameEdit);
        lastNameEdit = (EditText) view.findViewById(R.id.createContactLastNameEdit);
        mobileEdit = (EditText) view.findViewById(R.id.createContactMobileNumEdit);
        addressEdit = (EditText) view.findViewById(R.id.createContactAddressEdit);
        emailEdit = (EditText) view.findViewById(R.id.createContactEmailEdit);
        organizationEdit = (EditText) view.findViewById(R.id.createContactOrganizationEdit);
        notesEdit = (EditText) view.findViewById(R.id.createContactNotesEdit);
        thumbnailView = (ImageView) view.findViewById(R.id.newContactPhotoImage);
        addPhotoText = (TextView) view.findViewById(R.id.newContactAddPhotoText);

        // A contact whose image is stored on the server gets no photo click handlers and no label,
        // so its photo cannot be changed here; showPhotoOptions makes the same check.
        if(contact != null && contact.hasContactImage()) {
        	addPhotoText.setVisibility(View.GONE);
        }
        else {
        	thumbnailView.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		showPhotoOptions();
            	}
        	});
        	addPhotoText.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		showPhotoOptions();
            	}
        	});
        	addPhotoText.setVisibility(View.VISIBLE);
        }

        emailVerifyProgress = (ProgressBar) view.findViewById(R.id.createContactEmailVerifyProgress);
        aliasEdit = (EditText) view.findViewById(R.id.createContactAliasEdit);

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus on the email field starts a lookup only while the mobile field is
                // empty, so a number the user typed is never overwritten.
                if (!hasFocus && mobileEdit.getText().toString().equals("")) {
                    lookupUserByEmail();
                }
            }
        });

        userStatusView = view.findViewById(R.id.profileUserStatus);

        if (contact != null) {
            firstNameEdit.setText(contact.getFirstName());
            lastNameEdit.setText(contact.getLastName());
            mobileEdit.setText(contact.getMobile());
            emailEdit.setText(contact.getEmail());
            organizationEdit.setText(contact.getCompany());
            addressEdit.setText(contact.getAddress());
            notesEdit.setText(contact.getNotes());
            // Aliases longer than 100 characters are shortened at a word boundary. Example: a
            // 120-character alias with no space at index 99 or 100 and its last space at index 95
            // becomes its first 95 characters; with no usable space it keeps the first 100.
            String alias = contact.getAlias();
            if (alias.length() > 100) {
                String shortAlias = alias.substring(0, 100);
                // A space right at the cut point, on either side, means the first 100 characters
                // already end on a word boundary.
                if (alias.charAt(100) == ' ' || shortAlias.charAt(99) == ' ') {
                    alias = shortAlias;
                } else {
                    // cut at the last word boundary within the limit
                    int lastSpace = shortAlias.lastIndexOf(" ");
                    alias = lastSpace > 0 ? shortAlias.substring(0, lastSpace) : shortAlias;
                }
            }
            aliasEdit.setText(alias);
            // The presence indicator appears only for an existing contact, using its current
            // presence icon.
            userStatusView.setVisibility(View.VISIBLE);
            userStatusView.setBackgroundResource(ContactHelper.getPresenceIcon(
                    contact, false));

        } else {
            if (prefillFirstName != null) {
                firstNameEdit.setText(prefillFirstName);
            }
            if (prefillMobile != null) {
                // The mobile prefill loses its separators before display, so digits alone are
                // shown.
                mobileEdit.setText(PhoneNumberUtils
                        .stripSeparators(prefillMobile));
            }
            if (prefillLastName != null) {
                lastNameEdit.setText(prefillLastName);
            }
            if( prefillEmail != null ) {
                emailEdit.setText(prefillEmail);
            }
        }
        mobileEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
                // set enable state of mobile field to true if it was set to
                // false
                // this may happen after search for user by email
                if (!mobileEdit.isEnabled()) {
                    mobileEdit.setText("");
                    mobileEdit.setEnabled(true);
                }
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing a single message
     * dialog: first name, last name, alias characters, mobile presence, normalized mobile length,
     * then email format.
     */
    private boolean validateInputs(String mobile) {
        String firstName = firstNameEdit.getText().toString().trim();

        if (firstName.equals("")) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.please_enter_first_name));
            return false;
        } else if (StringUtil.hasInvalidCharactersWithSymbols(firstName)) {
            String error_message = String.format(
                    getString(R.string.please_enter_valid_0_field),
                    getString(R.string.first_name));
            DialogUtils.showMessageDialog(getActivity(), error_message);
            return false;
        }

        String lastName = lastNameEdit.getText().toString().trim();
        if (lastName.equals("")) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.please_enter_last_name));
            return false;
        } else if (StringUtil.hasInvalidCharactersWithSymbols(lastName)) {
            String error_message = String.format(
                    getString(R.string.please_enter_valid_0_field),
                    getString(R.string.last_name));
            DialogUtils.showMessageDialog(getActivity(), error_message);
            return false;
        }
        
        // The alias may be empty; only its characters are checked.
        String alias = aliasEdit.getText().toString().trim();
        if (StringUtil.hasInvalidCharactersWithSymbols(alias)) {
            String error_message = String.format(
                    getString(R.string.please_enter_valid_0_field),
                    getString(R.string.alias));
            DialogUtils.showMessageDialog(getActivity(), error_message);
            return false;
        }

        // The raw field is checked for emptiness separately from the normalized number, so an
        // empty field gets the enter-number message rather than the invalid-number one.
        if (mobileEdit.getText().toString().trim().equals("")) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.please_enter_mobile_number));
            return false;
        }

        // The number passed in is already normalized, so anything but exactly 10 characters is
        // rejected. Example: "15551234567" has 11 characters and fails here.
        if (mobile.length() != 10) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.please_enter_valid_mobile_number));
            return false;
        }
        // Email is optional; it is checked against the platform address pattern only when
        // something was entered.
        if (!emailEdit.getText().toString().trim().equals("")) {
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(
                    emailEdit.getText().toString().trim()).matches()) {

                DialogUtils.showMessageDialog(getActivity(),
                        getString(R.string.please_enter_valid_email));
                return false;
            }
        }
        return true;

    }

    /**
     * Performs the back step itself by popping the back stack and returns false.
     */
    @Override
    public boolean allowsBackNavigation() {
        getBaseActivity().popBackstack(false);
        return false;
    }

    @Override
    protected void updateMenuItems() {
        super.updateMenuItems();
        
        // The fragment can be detached from the main activity when this runs, in which case the
        // menu is left as it is.
        if(getMainActivity() == null) {
        	return;
        }
        
        // When an existing contact is edited, the shared add item is relabelled save; onDestroy
        // restores the label.
        if(contact != null) {
            getMainActivity().getAddMenuItem().setTitle(getString(R.string.save));
        }
        
        // On phone layouts the add item is made visible here and the pin-lock check time is
        // refreshed; tablets show the toolbar item in onCreateOptionsMenu instead.
        if (!getBaseActivity().tabletLayout) {
            getMainActivity().updatePinLockCheckTime();

            if (getMainActivity().getAddMenuItem() != null) {
                getMainActivity().getAddMenuItem().setVisible(true);
            }
        }
    }

    /**
     * Applies the regex steps in order, so each one sees the previous result. Example with an
     * empty country code: "+1 (555) 123-4567" becomes "+15551234567", keeps no inner plus, then
     * loses its leading plus to give "15551234567".
     */
    public String normalizePhone(String phoneNumber, String defaultCountryCode) {
        String ret = phoneNumber.replaceAll("[^0-9\\+]", ""); // leave only numbers and +
        // With the empty country code passed by onShown, this step and the leading-zero step leave
        // the digits unchanged.
        ret = ret.replaceAll("(^[1-9].+)", defaultCountryCode + "$1"); // add country code prefix if number begins with a non-zero digit
        ret = ret.replaceAll("(.)(\\++)(.)", "$1$3"); // remove + signs inside the number
        ret = ret.replaceAll("(^0{2}|^\\+)(.+)", "$2"); // remove + or 00 before full country code
        ret = ret.replaceAll("^0([1-9])", defaultCountryCode + "$1"); // replace a leading 0 with the country code prefix
        return ret;
    }


    /**
     * Builds the updated contact from the form fields and sends an update request; the reply
     * arrives in onContactEvent.
     */
    private void sendUpdateContact(String mobileNumber) {

        String contactId;

        // A contact without an id takes the typed mobile text as its id.
        if (contact.getContactId() == null || contact.getContactId().equals("")) {
            contactId = mobileEdit.getText().toString().trim();
        } else {
            contactId = contact.getContactId();
        }

        // When replacing, the id of the stored contact with the old mobile number is reused, so
        // the update overwrites that entry rather than creating another.
        if (replaceExisting) {
            JContact old = JFacade
                    .getInstance()
                    .getContactsManager()
                    .findContactWithMobile(contact.getMobile());
            if (old != null) {
                contactId = old.getContactId();
            }
        }
        JContact newContactData = JContact.newContact(mobileNumber, firstNameEdit.getText()
                                                      .toString().trim(), lastNameEdit.getText().toString().trim(), contactId, emailEdit
                                                      .getText().toString().trim(), organizationEdit.getText().toString()
                                                      .trim(), addressEdit.getText().toString().trim(), notesEdit.getText()
                                                      .toString().trim(), aliasEdit.getText().toString().trim(), "", false, true);
        JFacade.getInstance().getContactsManager()
        .sendReqUpdateContact(newContactData);

        Bitmap bitmap = this.thumbnail;
   }

    /**
     * Runs the save: it resolves the mobile number, validates the form, and sends an add request
     * for a new contact or an update for an existing one.
     */
    @Override
    public void onShown() {
        String mobile = PhoneNumberUtils.stripSeparators(mobileEdit.getText()
                .toString().trim());
        // With no mobile number but a valid email, the number is looked up first. A cached hit
        // fills the field at once, so the method re-enters with a non-empty mobile and cannot
        // loop; a network lookup sets lookupPendingSave so onUsersFound resumes the save later.
        if (mobile.equals("")
                && android.util.Patterns.EMAIL_ADDRESS.matcher(
                        emailEdit.getText().toString().trim()).matches()) {
            lookupUserByEmail();
            if (mobileEdit.getText().toString().trim().equals("")) {
                lookupPendingSave = true;
            } else {
                onShown();
            }
            return;
        }

        // keep only the last 10 digits of an international number
        if (mobile.startsWith("+")) {
            if (mobile.length() > 10) {
                mobile = mobile.substring(mobile.length() - 10);
            }
        }

        String phoneNumber = normalizePhone(mobile, "");
        if (validateInputs(phoneNumber)) {
            // validateInputs has already required exactly 10 characters, so this substring is the
            // whole normalized number.
            final String mobileNumber = phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length());

            if (contact != null) {

                // The confirm dialog appears only when replacing and a contact with the old mobile
                // number is already stored; choosing keep does nothing and leaves the form open.
                if (replaceExisting &&
                        JFacade.getInstance().getContactsManager()
                        .isContactsWithMobileExist(contact.getMobile())) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);

                    alert.setMessage(getString(R.string.you_already_have_this_number));

                    alert.setPositiveButton(getString(R.string.replace_my_contact),
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            showPleaseWaitCancelable();
                            sendUpdateContact(mobileNumber);
                        }
                    });
                    alert.setNegativeButton(getString(R.string.keep_my_contact),
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                } else {
                    sendUpdateContact(mobileNumber);
                }

            } else {
                // A new contact uses its 10-digit mobile number as its contact id; the wait dialog
                // stays up until onContactEvent hides it.
                showPleaseWaitCancelable();
                JContact newContactData = JContact.newContact(mobileNumber,
                                          firstNameEdit.getText().toString().trim(),
                                          lastNameEdit.getText().toString().trim(),
                                          mobileNumber, // contact id
                                          emailEdit.getText().toString().trim(),
                                          organizationEdit.getText().toString().trim(),
                                          addressEdit.getText().toString().trim(),
                                          notesEdit.getText().toString().trim(),
                                          aliasEdit.getText().toString().trim(), "", false, true);
                JFacade.getInstance().getContactsManager()
                .sendReqAddContact(newContactData);
            }
        }
    }

    public JContact getContact() {
        return contact;
    }

    public void setContact(JContact contact) {
        this.contact = contact;
    }

    @Override
    public void onContactEvent(final String message, final JContactEvent data) {
        final JContactEvent.Action action = data.getAction();
        if (action == JContactEvent.Action.ActionAddContact
                || action == JContactEvent.Action.ActionUpdateContact) {
            final JContact contactEvent = data.getContact();
            hideWaitDialog();
            // The UI work is posted through the handler, and it checks again for the main activity
            // because the fragment may have been detached by the time the runnable runs.
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        if (getMainActivity() == null) {
                            return;
                        }
                        if (message == null || message.equals("")) {
                            if (contactEvent != null) {
                                // The server's copy replaces the local contact, so the ringtone
                                // and vibration settings of the contact being edited are carried
                                // over onto it first for updates.
                                if (action == JContactEvent.Action.ActionUpdateContact) {
                                    contactEvent.setRingtone(contact
                                                             .getRingtone());
                                    contactEvent.setVibration(contact
                                                              .getVibration());

                                }
                                if (detailsFragment != null) {
                                    detailsFragment.setContact(contactEvent);
                                }
                                setContact(contactEvent);
                            }

                            // A photo chosen while editing is uploaded only after the contact
                            // exists, as JPEG at quality 33, against the contact just adopted.
                            if (thumbnail != null) {
                                if (contact != null) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    thumbnail.compress(
                                        Bitmap.CompressFormat.JPEG, 33, stream);
                                    byte[] imageInByte = stream.toByteArray();
                                    JFacade.getInstance().getContactsManager()
                                    .saveImageForContact(contact, imageInByte);
                                }
                            }
                            
                            // On a tablet with the contacts list on the left, that list is
                            // refreshed and this screen stays; every other case leaves the screen
                            // through back navigation.
                            if(getBaseActivity().tabletLayout 
                            		&& (getBaseActivity().leftFragment instanceof ContactAndGroupsFragment)) {
                            		((ContactAndGroupsFragment)getBaseActivity().leftFragment).refreshContact(contactEvent);
                            }  else {
                                getMainActivity().onBackPressed();
                            }

                        } else {
                            DialogUtils.showMessageDialog(getActivity(),
                                                          message);
                        }
                    }
                });
            }
        }
    }

    public void setDetailsFragment(ContactDetailsFragment fragment) {
        this.detailsFragment = fragment;
    }

    public void setPrefillFirstName(String prefillFirstName) {
        this.prefillFirstName = prefillFirstName;
    }

    public void setPrefillLastName(String prefillLastName) {
        this.prefillLastName = prefillLastName;
    }

    public void setPrefillMobile(String prefillMobile) {
        this.prefillMobile = prefillMobile;
    }

    /**
     * Builds the photo menu, whose item positions depend on the thumbnail: with a thumbnail the
     * items are attach, take, delete and cancel; without one, cancel moves to index 2.
     */
    private void showPhotoOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
        builder.setTitle(getString(R.string.please_select_option));
        List<String> options = new ArrayList<String>();
        
        // A contact with a server-side image gets no menu at all, matching initViews, which
        // attaches no click handlers in that case.
        if(contact != null && contact.hasContactImage()) {
        	return;
        }
        
        options.add(getString(R.string.attach_photo));
        options.add(getString(R.string.take_photo));
        if (this.thumbnail != null) {
        	options.add(getString(R.string.delete_photo));
        }
        options.add(getString(R.string.cancel));

        String[] itemsarr = new String[options.size()];
        options.toArray(itemsarr);

        builder.setItems(itemsarr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    startImagePicker();
                    break;
                case 1:
                    startImageCapture();
                    break;
                case 2:
                	// Index 2 is cancel when there is no thumbnail, so this check keeps cancel
                	// from deleting anything.
                	if (thumbnail != null) {
                		// delete on server
                		if (contact != null) {
                			// A contact with a stored image is deleted by image id; otherwise the
                			// delete request is made with the contact itself.
                			if(contact.hasContactImage()) {
                				JFacade.getInstance().getContactsManager().deleteContactImage(contact.getContactImage().getId());
                			}
                			else {
                				JFacade.getInstance().getContactsManager().deleteContactImage(contact);
                			}
                		}
                		
                		// update UI
                		thumbnail = null;
                		// Clearing the field and showing the placeholder resets the preview;
                		// onThumbnailSet is not called here, so the photo label keeps its current
                		// text.
                		thumbnailView.setImageResource(R.drawable.attbnc_nothumbnail);
                		thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                	}
                default:
                    break;
                }
            }
        });

        AlertDialog dialog = builder.create();

        // The custom header replaces the builder title with one in action-bar colors.
        MyCustomDialogHeader header = new MyCustomDialogHeader(getBaseActivity());
        header.setText(getString(R.string.please_select_option),
                       TextView.BufferType.NORMAL);
        header.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
        header.setTextColor(getResources().getColor(
                                R.color.text_title_action_bar));
        dialog.setCustomTitle(header);
        dialog.show();
    }

    @Override
    protected void onThumbnailSet() {
        super.onThumbnailSet();

        if (thumbnail != null) {
            Drawable originalDrawable = thumbnailView.getDrawable();
            if (originalDrawable == null
                    || originalDrawable instanceof BitmapDrawable) {
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory
                        .create(getActivity().getResources(), thumbnail);
                roundedDrawable.setCircular(true);
                thumbnailView.setImageDrawable(roundedDrawable);
                thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        
        updatePhotoLabel();
    }
    
    /**
     * The label offers to add a photo when there is no thumbnail and to edit it when there is one.
     */
    private void updatePhotoLabel() {
    	if(thumbnail == null) {
    		addPhotoText.setText(getString(R.string.add_photo));
    	}
    	else {
    		addPhotoText.setText(getString(R.string.edit_photo));
    		
    	}
    }

    @Override
    public void onHidden() {

    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    /**
     * Only the first returned user is used. An empty mobile number counts as not found; otherwise
     * the number is cached by email, filled in and locked, and a pending save resumes through
     * onShown.
     */
    public void onUsersFound(VecListUsersT users) {
        emailVerifyProgress.setVisibility(View.GONE);
        if (users != null && users.size() > 0) {
            // Not found during a pending save asks for a mobile number with a dialog; during a
            // plain lookup it only shows a short toast.
            if (users.get(0).get_mdn() == null
                    || users.get(0).get_mdn().equals("")) {
                if (lookupPendingSave) {
                    DialogUtils
                            .showMessageDialog(getActivity(),
                                    getString(R.string.please_enter_mobile_number));
                } else {
                    Toast toast = Toast.makeText(getActivity(),
                            getString(R.string.user_not_found),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                usersByEmail.put(emailEdit.getText().toString().trim(),
                        users.get(0));
                mobileEdit.setText(users.get(0).get_mdn());
                // The field is disabled to mark the number as looked up; the email watcher clears
                // and enables it again when the email changes.
                mobileEdit.setEnabled(false);
                if (!lookupPendingSave) {
                    Toast toast = Toast.makeText(getActivity(),
                            getString(R.string.user_found), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    onShown();
                }
            }
        }
        // Cleared after any onShown call above, so the flag covers exactly one lookup whatever the
        // result, including an empty user list.
        lookupPendingSave = false;
    }

    /**
     * A failed lookup during a pending save asks for the mobile number; otherwise the message
     * passed in is shown as a toast.
     */
    public void onLookupFailed(String userMessage) {
        emailVerifyProgress.setVisibility(View.GONE);
        if (lookupPendingSave) {
            DialogUtils
                    .showMessageDialog(getActivity(),
                            getString(R.string.please_enter_mobile_number));
        } else {
            Toast.makeText(getActivity(), userMessage, Toast.LENGTH_SHORT)
                    .show();
        }
        lookupPendingSave = false;
    }

    /**
     * Does nothing unless the trimmed email matches the address pattern. A cache hit fills and
     * locks the mobile field at once; a miss shows the spinner and sends a request whose result
     * comes back through onUsersFound or onLookupFailed.
     */
    private void lookupUserByEmail() {
        if (android.util.Patterns.EMAIL_ADDRESS.matcher(
                emailEdit.getText().toString().trim()).matches()) {
            if (usersByEmail.get(emailEdit.getText().toString()) != null) {
                mobileEdit.setText(usersByEmail.get(
                        emailEdit.getText().toString()).get_mdn());
                mobileEdit.setEnabled(false);
            } else {
                emailVerifyProgress.setVisibility(View.VISIBLE);

                // The request takes a list of keys; here it holds the single email from the field.
                VecKeysListT strings = new VecKeysListT();
                strings.add(emailEdit.getText().toString());
                JFacade.getInstance().getRegistrationManager()
                .sendListUsersByEmails(strings);
            }
        }
    }

    public void setPrefillEmail(String prefillEmail) {
        this.prefillEmail = prefillEmail;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On tablets the toolbar's add item is shown here and relabelled save when editing; phones
        // handle this in updateMenuItems.
        if (getMainActivity().tabletLayout) {
            MenuItem item = getMainActivity().getActionToolbar().getMenu().findItem(R.id.add).setVisible(true);
            if (contact != null) {
                item.setTitle(R.string.save);
            }
        }
    }

    @Override
    public void onMessage(JMessageEvent data) {

    }

    @Override
    public void onContactAdded(JContact contact) {

    }

    @Override
    public void onContactRemoved(final JContact contact) {
        // Reacts only when the removed contact has the same mobile number as the one being edited,
        // and then redraws the presence icon from the removed contact on the handler.
        if (handler != null && this.contact != null && this.contact.getMobile().equals(contact.getMobile())) {
            handler.post(new Runnable() {
                public void run() {
                    if (contact != null && userStatusView != null) {
                        userStatusView.setBackgroundResource(ContactHelper.getPresenceIcon(contact, false));
                    }
                }
            });
        }
    }

    @Override
    public void onGroupAdded(JGroup group) {

    }
}

/*
 * Lets the user pick a single contact, from the regular list or the corporate list, and share it.
 * The parent AddRemoveContactsFragment supplies the lists and selection mode; this class makes
 * both adapters single-select and shows a share item once selection starts. Choosing share either
 * hands the contact to a ContactPickerListener set with setContactPicker, or uploads it. An upload
 * serializes the contact to a file stream and attaches it, with the optional message text, to the
 * conversation set with setConversation. Either way the screen is then left.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JImage;
import com.ralvetix.ipmessenger.listener.ClickListener;
import com.ralvetix.ipmessenger.listener.ContactPickerListener;
import com.ralvetix.ipmessenger.ui.GenericContactsFragment.ContactsSection;

import java.util.UUID;

public class ShareContactsFragment extends AddRemoveContactsFragment implements ClickListener {
	
	private EditText messageEdit;
	private TextView emptyText;
	private TextView loadingText;
	
	private JConversation conversation;
	
	private ContactPickerListener contactPicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rl = super.onCreateView(inflater, container, savedInstanceState);
		// Disabled transcript mode keeps the list from scrolling to the bottom when its data
		// changes.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		
		return rl;
	}
	
	@Override
	protected void initViews(View v) {
		super.initViews(v);
		
		emptyText = (TextView) v.findViewById(R.id.contactsEmptyText);
		contactsAdapter.setSingleSelect(true);
		messageEdit = (EditText) v.findViewById(R.id.contactsMessageEdit);
		if (contactPicker == null) {
			// The message field is made visible only when no picker is set, since only the send
			// path reads its text. setContactPicker must therefore be called before the views are
			// built to take effect here.
			messageEdit.setVisibility(View.VISIBLE);
		}
		corporateAdapter.setSingleSelect(true);
		updateLoadingText(v);
	}
	
	protected void updateLoadingText(View v){
	    
	    loadingText = (TextView) v.findViewById(R.id.contactsLoadingText);
	   
	    boolean contactsLoading = getMainActivity() != null && getMainActivity().isContactsSyncing();
	    boolean groupLoading = getMainActivity() != null && getMainActivity().isGroupsSyncing();
	    boolean groupMembersLoading = getMainActivity() != null && getMainActivity().isGroupMembersSyncing();
	    boolean conversationsLoading = getMainActivity() != null && getMainActivity().isConversationsLoading();
	    boolean conversationMembersLoading = getMainActivity() != null && getMainActivity().isConversationMembersLoading();
	    boolean messagesLoading = getMainActivity() != null && getMainActivity().isMessagesLoading();

	    loadingText.setText(MainActivity.loadingStatus);
	    
	    // Because && binds tighter than ||, the label is hidden when nothing is loading or when
	    // the status text is empty. For example, contacts still syncing with an empty status still
	    // hides it.
	    if (!contactsLoading && !groupLoading && !groupMembersLoading && !conversationsLoading && !conversationMembersLoading && !messagesLoading || MainActivity.loadingStatus.equals("") ) {
	        loadingText.setVisibility(View.GONE);
	    }
	    
	    else {
	        loadingText.setVisibility(View.VISIBLE);
	    }
	}
	
	@Override
	protected void updateMenuItems() {
		super.updateMenuItems();

		if (getBaseActivity() != null && !getBaseActivity().tabletLayout) {
			getMainActivity().updatePinLockCheckTime();
		}
	}
	
	@Override
	protected void onSelectionStarted() {
		super.onSelectionStarted();
		
		selectionHelper.getMenu().findItem(R.id.share_contact).setVisible(true);
	}
	
	@Override
	public void onShareContactMenuItemClicked() {
		
		JContact c = null;
		
		// The corporate list is used only when it is enabled and currently shown; otherwise the
		// regular list is used.
		boolean isCorporate = (cabEnabled && currentSection == ContactsSection.CORPORATE);
		
		if (isCorporate) {
			if (corporateAdapter.getSelectedContacts() != null && corporateAdapter.getSelectedContacts().size() > 0) {
				// Only the first selected contact is used.
				c = (JContact) corporateAdapter.getSelectedContacts().get(0);
			}
		} else {
			if (contactsAdapter.getSelectedContacts().size() > 0) {
				c = (JContact) contactsAdapter.getSelectedContacts().get(0);
			}
		}
		
		// With nothing selected, nothing happens and the screen stays open.
		if (c != null) {
			if (contactPicker != null) {
				contactPicker.onContactPicked(c);
			} else {
				sendContact(c);
			}
			getBaseActivity().popBackstack(false);
		}
	}
	
	private void sendContact(JContact c) {
		
		// A fresh random ID identifies each upload. The sub-ID is that ID with "1" appended,
		// matching the "1" passed beside it.
		String declaredID = UUID.randomUUID().toString();
		String subDeclaredID = declaredID + "1";

	    JImage excludeItems = null;
    	JFileStream file = JFacade.getInstance().getConversationsManager().saveContactToStream(c);
    	
    	String text = messageEdit.getText().toString().trim();
    	// The conversation is whatever setConversation stored, and the trimmed message text
    	// travels with the attachment.
    	JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(declaredID, "1", subDeclaredID, excludeItems, file, text, conversation);
	}
	
	public void setConversation(JConversation conversation) {
		this.conversation = conversation;
	}
	
	public void setContactPicker(ContactPickerListener contactPicker) {
		this.contactPicker = contactPicker;
	}
}

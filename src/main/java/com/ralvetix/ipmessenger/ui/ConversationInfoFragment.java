/*
 * Shows a conversation's creation date, its owner with avatar and presence, an entry point to its
 * attachments and its participant list, and lets a moderator of an open conversation add or remove
 * participants. onCreateView inflates the layout and fills the header through initViews, then
 * builds the participant list with refreshParticipants, which resolves each recipient to a contact
 * and files it under a one-character section. Core callbacks are reposted onto handler before they
 * touch views, and messages that change membership reload the conversation and rebuild the list.
 * Removal sends one request per call, and each onConversationLoaded calls
 * removeParticipantFromGroup again, so the selection drains one contact at a time. setConversation
 * must be called before the view is created, because initViews reads the conversation without a
 * null check.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JRecipient;
import com.ralvetix.ipmessenger.MessageListener;
import com.ralvetix.ipmessenger.model.MixedRecipientList;
import com.ralvetix.ipmessenger.listener.LifecycleListener;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.ui.adapters.ParticipantsAdapter;
import com.ralvetix.ipmessenger.util.ContactHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * View to show conversation information, conversation attachments and the conversation participant list.
 */
public class ConversationInfoFragment extends GenericContactsFragment implements LifecycleListener, RosterListener,
								MessageListener {

	
	/**
	 * Set through setConversation before the view is built, and replaced by the fully loaded copy
	 * when onMessage reloads the conversation.
	 */
	private JConversation conversation;
    private RelativeLayout mediaLayout;
	private Button viewTextButton;


	
	/**
	 * Contact matched to the conversation originator, or null when no lookup found one; while
	 * null, the originator's presence comes from the participant loop or from onContactRemoved
	 * instead.
	 */
	private JContact ownerContact;
	private View toolbarAvatar;
    private TextView personNameText;
    private View personStatusView;
	private ImageView photoImage;
	private View footerView;
	private View listHeaderView;
	/**
	 * Optional; kept pointing at the reloaded conversation so both screens use the same object.
	 */
	private ChatFragment chatFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.conversation_info_fragment, container, false);
		// The layout is inflated before super.onCreateView, and initViews must then run before
		// anything touches listView, contactsAdapter or the owner views it assigns.
		super.onCreateView(inflater, container, savedInstanceState);
		initViews(view);

		listView.setSelection(0);
		setActionBarTitle();
		updateMenuItems();

		refreshPending = true;
		refreshParticipants();
		setParticipantsLabel();

		refresh();
		
		return view;
	}

	@Override
	protected void applyConnectivityState() {
		// Connected means the activity exists and its mode is anything but MODE_NO_CONNECTIVITY;
		// menu items change only for a moderator of a conversation that is neither inactive nor
		// deleted.
		boolean connected = (getBaseActivity() != null && getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY);
		if (conversation != null && conversation.isModerator() && 
				((conversation.getState() != JConversation.State.StateInactive  && conversation.getState() != JConversation.State.StateDeleted))) {
			// On tablets the items live on the action toolbar, and remove is enabled only when
			// connected and at least one contact is selected; on phones the remove item is touched
			// only when the selection is non-empty, otherwise its state is left as it was.
			if (getMainActivity().tabletLayout) {
				getMainActivity().getActionToolbar().getMenu().findItem(R.id.add_people).setEnabled(connected);
				if (contactsAdapter != null) {
					getMainActivity().getActionToolbar().getMenu().findItem(R.id.remove_people).setEnabled(connected && contactsAdapter.getSelectedContacts().size() > 0);						
				}
			}
			else {
				getMainActivity().getAddPeopleItem().setEnabled(connected);
				if (contactsAdapter.getSelectedContacts().size() > 0) {
					getMainActivity().getRemovePeopleItem().setEnabled(connected);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the conversations manager no longer has this id when the screen resumes, the fragment
		// pops itself off the back stack.
		if (JFacade.getInstance().getConversationsManager().getConversationWithId(conversation.getId()) == null) {
			allowsBackNavigation();
		}
	}

	@Override
	public boolean allowsBackNavigation() {
		// Always pops the back stack and returns false; the other callers in this class use it
		// only to leave the screen.
		getMainActivity().popBackstack(false);
		return false;
	}

	/**
	 * Set the title to be displayed in Actionbar
	 */
	private void setActionBarTitle() {
		getMainActivity().setTopTitle(getString(R.string.conversation_info));
	}

	@Override
	protected void updateMenuItems() {
		super.updateMenuItems();
		
		// Tablet menus are handled in updateOptionsMenu and applyConnectivityState, so this phone-only path
		// ends here.
		if (getBaseActivity().tabletLayout) {
			return;
		}
		
		getMainActivity().updatePinLockCheckTime();
		
		// The add item is shown for a moderator of an open conversation, and the remove item only
		// while a selection exists; neither is hidden here, and onDestroyView hides the add item
		// on phones.
		if (conversation.isModerator() && 
				(conversation.getState() != JConversation.State.StateInactive && conversation.getState() != JConversation.State.StateDeleted)) {
			getMainActivity().getAddPeopleItem().setVisible(true);

			if (contactsAdapter.getSelectedContacts().size() > 0) {
				getMainActivity().getRemovePeopleItem().setVisible(true);
			}
		}
	}
	
	/**
	 * Populate alphabetical index for the contact list
	 */
	private void populateAlphabetIndex() {
		ArrayList<String> keys = new ArrayList<String> ();
		// Builds 28 one-character keys in order: "0", "A" through "Z", then "#", and hands them to
		// the adapter as its group keys.
		for (int i = 0; i < "0ABCDEFGHIJKLMNOPQRSTUVWXYZ#".length(); i++) {
			String ch = "" + "0ABCDEFGHIJKLMNOPQRSTUVWXYZ#".charAt(i);
			keys.add(ch);			
		}
		contactsAdapter.setGroupKeys(keys);
	}

	@Override
	protected void initViews(View view) {
		// contactsAdapter must already exist after this call, since populateAlphabetIndex and the
		// read-only check below use it.
		super.initViews(view);
		footerView = view.findViewById(R.id.contactsListFooter);
		listHeaderView = view.findViewById(R.id.contactsListHeader);
		
		populateAlphabetIndex();
		
		// hide contact search view and top contact list divider
		view.findViewById(R.id.contactsSearchLayout).setVisibility(View.GONE);
		view.findViewById(R.id.contactsSeparatorTop).setVisibility(View.GONE);
		
		TextView ownerText = (TextView)view.findViewById(R.id.convInfoOwner);
		TextView createdText = (TextView)view.findViewById(R.id.convInfoCreated);
		
		// use caller's locality
		SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy, hh:mm a");
		// Creation time is in seconds; multiplying by 1000L does the arithmetic in long, so 86,400
		// s becomes 86,400,000 ms for Date.
		long ts = conversation.getCreationTime() * 1000L;
		String createdDate = format.format(new Date(ts));
		
		createdText.setText(String.format(getString(R.string.created_), createdDate));

		String originator = conversation.getOriginator();
		JContact me = JFacade.getInstance().getContactsManager().getMe();
		
        photoImage = (ImageView)view.findViewById(R.id.convPhotoImage);

        toolbarAvatar = view.findViewById(R.id.toolbarAvatar);
        toolbarAvatar.setVisibility(View.VISIBLE);
        personNameText = (TextView)view.findViewById(R.id.chatMessagePersonText);
        personNameText.setVisibility(View.VISIBLE);

        personStatusView = view.findViewById(R.id.chatMessagePersonStatus);
        // Fixes the status dot at 25 dp square: 25 times the display density, so density 2.0 gives
        // 50 px, truncated by the int cast.
        personStatusView.setLayoutParams(new RelativeLayout.LayoutParams((int)(25 * getResources().getDisplayMetrics().density), (int)(25 * getResources().getDisplayMetrics().density)));
        personStatusView.setVisibility(View.VISIBLE);

		// The owner is the current user when their mobile equals the originator string; the label
		// then uses the account name rather than a contact display name.
		if (me != null && me.getMobile().equals(originator)) {
			ownerContact = me;
			updateOwnerAvatar();
			ownerText.setText(String.format(getString(R.string.owner_), ContactHelper.getAccountName()));
		}
		else {
			// try to locate name for user who created conversation
			JContact contact = JFacade.getInstance().getContactsManager().findCABContactWithMobile(originator);			
			// Lookup order is findCABContactWithMobile first, then findContactWithMobile; the
			// first non-null result becomes the owner.
			if (contact == null) {
                // try to look for mobile contact with this number if not corporate
                contact = JFacade.getInstance().getContactsManager().findContactWithMobile(originator);
            }

			ownerContact = contact;
			if (contact != null) {
				updateOwnerAvatar();
				ownerText.setText(String.format(getString(R.string.owner_), contact.getDisplayName()));
			}
			else {
                // No contact found: the name view gets the no_image drawable, the owner line shows
                // the raw originator, and ownerContact stays null.
                personNameText.setBackgroundResource(R.drawable.no_image);
				ownerText.setText(String.format(getString(R.string.owner_), originator));
			}
		}

		// if user is not owner OR conversation closed, this list cannot be modified so make it read only
		if (!conversation.isModerator() || 
				conversation.getState() == JConversation.State.StateInactive || conversation.getState() == JConversation.State.StateDeleted) {
			// This read-only flag is only a first value; refreshParticipants recomputes it for
			// closed, single-member and moderator cases.
			contactsAdapter.setReadOnly(true);
		}
		
		// handle media layout
        mediaLayout = (RelativeLayout)view.findViewById(R.id.convInfoMediaLayout);

        // The media area is hidden when the conversation has no attachments, though the click
        // listeners below are still attached.
        if (JFacade.getInstance().getConversationsManager().getConversationAttachments(conversation.getId()).size() == 0) {
        	mediaLayout.setVisibility(View.GONE);
        }
                
        viewTextButton = (Button)view.findViewById(R.id.viewTextButton);
        
        // brandedBuild opens attachments only from the view-text button and hides the footer; other
        // builds make the whole media area clickable.
        if (brandedBuild) {
        	footerView.setVisibility(View.GONE);
        	
	        viewTextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// show attachments for the conversation
	    			openAttachments();
				}
        	});
        }
        else {
        	mediaLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// show attachments for the conversation
	    			openAttachments();
				}
        	});
        }
	}
	
	/**
	 *  Load attachments for the conversation in corresponding view and display
	 */
    protected void openAttachments() {
		ConversationAttachmentsFragment fragment = new ConversationAttachmentsFragment();
		fragment.setConversation(conversation);
		getMainActivity().showMainFragment(fragment);
    }

    @Override
    protected void setupAdapter() {		
    	// Builds other than brandedBuild use the parent adapter unchanged.
    	if (!brandedBuild) {
    		// Returning here keeps the parent's adapter and list setup unchanged.
    		super.setupAdapter();
    		return;
    	}
    	
		// The selection is carried from the old adapter into the new ParticipantsAdapter so a
		// rebuild keeps checked contacts; with no old adapter it starts empty.
		MixedRecipientList selectedContacts = new MixedRecipientList();
		
		if (contactsAdapter != null) {
			selectedContacts = contactsAdapter.getSelectedContacts();
		}

		contactsAdapter = new ParticipantsAdapter(getActivity());
		contactsAdapter.setSelectedContacts(selectedContacts);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(
					ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group clicks, so tapping a section header never
				// collapses it.
				return true;
			}
		});
		listView.setAdapter(contactsAdapter);

		listView.setGroupIndicator(null);
		
		if (contactsAdapter.getGroupCount() > 0) {
			// Expands every group, from the last index down to 0, with the animate flag set.
			for (int i = contactsAdapter.getGroupCount()-1; i >= 0; i--) {
				listView.expandGroup(i, true);
			}
		}
    }

    protected void updateOwnerAvatar() {
        if (ownerContact != null) {
            // The avatar is drawn into the name text view and the presence icon is set as the
            // status view background.
            ContactHelper.loadContactAvatar(getMainActivity(), ownerContact, personNameText);
            personStatusView.setBackgroundResource(ContactHelper.getPresenceIcon(ownerContact, false));
        }
    }

	private void refreshParticipants() {
		if (conversation == null) {
			return;
		}
		
		// Both adapter collections are cleared first so repeated refreshes do not duplicate
		// entries.
		contactsAdapter.getNonSelectableContacts().clear();		
		contactsAdapter.getContactsByGroup().clear();

		JContactsManager contactsManager = JFacade.getInstance().getContactsManager();
		long participantCount = conversation.getParticipantsCount();
		boolean doneMe = false;

		// a user who is not a moderator of an active conversation is listed as a fixed entry
		if (!conversation.isModerator() && conversation.getState() != JConversation.State.StateInactive && conversation.getState() != JConversation.State.StateDeleted && 
				contactsManager.getMe() != null) {
			contactsAdapter.getNonSelectableContacts().add(contactsManager.getMe());				
		}

		for (long i = 0; i < participantCount; i++) {
			JRecipient recipient = conversation.getParticipantAt(i);
			JContact contact = null;
			
			// Corporate recipients are looked up by address first; if that fails, or the recipient
			// is not corporate, makeContactForNumber builds a contact from the address.
			if (recipient.isCorporate()) {
				contact = contactsManager.findCABContactWithMobile(recipient.getAddress());
			}

            if (contact == null) {
                contact = contactsManager.makeContactForNumber(recipient.getAddress());
            }

			// A participant whose mobile matches the current user's is skipped and recorded in
			// doneMe, so the user never appears as a selectable participant.
			if (contact != null && contactsManager.getMe() != null && contact.getMobile().equals(contactsManager.getMe().getMobile())) {
				// the current user is not added to the participants list
				doneMe = true;
				continue;
			}

			addParticipantToList(contact);

			// While the owner is unresolved, the originator's presence icon is taken from the
			// matching participant.
			if (ownerContact == null && contact != null && contact.getMobile().equals(conversation.getOriginator())) {
				personStatusView.setBackgroundResource(ContactHelper.getPresenceIcon(contact, false));
			}
		}

		// if not conversation moderator, hide the selection checkboxes
		if (!conversation.isModerator()) {
			// Non-moderators see the list without selection checkboxes.
			contactsAdapter.setHideCheckboxes(true);
		}
				
		// a closed conversation cannot be modified
		if (conversation.getState() == JConversation.State.StateInactive  || conversation.getState() == JConversation.State.StateDeleted) {
			contactsAdapter.setReadOnly(true);
		}
		else {
			// the current user is the only participant
			if (participantCount == 1 && doneMe) {
				contactsAdapter.setReadOnly(true);
			}
			else if (conversation.isModerator()) {
				contactsAdapter.setReadOnly(false);
			}  
		}

		// Menus are recomputed because the selection or read-only state may have changed, then the
		// list is redrawn.
		updateMenuItems();
		contactsAdapter.notifyDataSetChanged();
	}
	
	private void addParticipantToList(JContact contact) {
		// Contacts with an empty display name are never listed. Otherwise the first character is
		// lowercased, so "Alpha" gives "a", which picks the section list and, through sectionKey,
		// the group key.
		if (contact.getDisplayName().length() >= 1) {
			String character = contact.getDisplayName().substring(0,1).toLowerCase();
			ArrayList<JContact> contactsList = getContactsForSection(character, contactsAdapter.getContactsByGroup());
			contactsList.add(contact);
			// add to right section in contact list
			String section = sectionKey(character);
			contactsAdapter.getContactsByGroup().put(section, contactsList);
			
			// The section index is rebuilt after every insertion so it matches the groups present.
			this.listView.setSections((String[]) contactsAdapter.getSections());
		}
	}
	
	private void removeParticipantFromGroup() {		
		// Only the first selected contact is handled per call; it is removed from the selection
		// before the request is sent, so the next call picks the next contact.
		if (contactsAdapter.getSelectedContacts().size() > 0) {
			showPleaseWaitCancelable();
			JContact removed = (JContact)contactsAdapter.getSelectedContacts().get(0);
			contactsAdapter.getSelectedContacts().remove(0);
			JFacade.getInstance().getConversationsManager().sendRequestRemoveMemberFromGroupChat(conversation.getGroupId(), removed.getContactId(), conversation.getId(), 
					removed.getAddress());
		}
		else {
			// With an empty selection the list is redrawn, and the tablet refreshes its fragments
			// while the phone invalidates its options menu so the remove item matches the now
			// empty selection.
			if (contactsAdapter != null) {
				contactsAdapter.notifyDataSetChanged();
			}
	        if (getBaseActivity().isTabletLayout()) {
	            getBaseActivity().refreshFragments();
	        }
	        else {
	            getBaseActivity().invalidateOptionsMenu();
	        }
		}
	}
	
	private void setParticipantsLabel() {
		// The header text is always the participants label; the list header view is made visible
		// only on brandedBuild.
		this.headerName.setText(getString(R.string.participants));
		if (brandedBuild) {
			this.listHeaderView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showDeliveryLog() {
	}

	@Override
	public void addPeople() {
		// Opens the contact picker for this conversation in add mode (remove mode off) without
		// sections.
		ChatContactsFragment fragment = new ChatContactsFragment();
		fragment.setConversation(conversation);
		fragment.setRemoveMode(false);
		fragment.setShowSections(false);
		getBaseActivity().showMainFragment(fragment);
	}

	@Override
	public void leaveConversation() {
	}

	@Override
	public void muteConversation() {		
	}

	@Override
	public void removePeople() {
		removeParticipantFromGroup();
	}

	@Override
	public void onContactAdded(JContact contact) {
	}

	@Override
	public void onContactRemoved(final JContact contact) {
		// Without a handler the update is dropped; otherwise all view work is posted to it.
		if (handler == null) {
			return;
		}
		
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		    	JContact me = JFacade.getInstance().getContactsManager().getMe();
				// If the owner is the current user, the owner avatar is reloaded; if the owner is
				// unresolved and this contact is the originator, its presence icon is applied. The
				// adapter is told about the contact in either case.
				if (me != null && ownerContact != null && me.getMobile().equals(ownerContact.getMobile())) {
					updateOwnerAvatar();
				}
				else if (ownerContact == null && contact != null && contact.getMobile().equals(conversation.getOriginator())) {
					personStatusView.setBackgroundResource(ContactHelper.getPresenceIcon(contact, false));
				}
		        if (contactsAdapter != null) {
		            contactsAdapter.onContactChanged(contact);
		        }
		    }
		});
	}

	@Override
	public void onConversationAdded(JConversation conversation) {
	}

	@Override
	public void onConversationRemoved(JConversation conversation) {
	}

	@Override
    public void onConversationUpdated(JConversation conversation) {		
	}
    
	@Override
    public void onConversationSelected(JConversation conversation) {
	}
    
	@Override
    public void onConversationLoaded(final JConversation loaded) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                	hideWaitDialog();
					// With no conversation the list is only redrawn; otherwise the next selected
					// contact, if any, is removed.
					if (conversation == null) {
						if (contactsAdapter != null) {
							contactsAdapter.notifyDataSetChanged();
						}
						return;
					}
					
					removeParticipantFromGroup();
                }
            });
        }
	}

	@Override
    public void onConversationClosed(JConversation conversation) {
		// Only a close for this conversation's id leaves the screen.
		if (conversation.getId().equals(this.conversation.getId()) && handler != null) {
			handler.post(new Runnable() {
			    @Override
			    public void run() {
					// return back to conversation list
			    	allowsBackNavigation();
			    }
			});
		}
	}

	@Override
	public void onConversationRead(JConversation conversation) {
		requestConversationSync(conversation);
	}

	@Override
	public void onConversationMuted(JConversation conversation) {
		requestConversationSync(conversation);
	}
	
	/**
	 * Read and mute events for this conversation both post a syncConversation call; the field's id
	 * is used, which equals the event's id after the check.
	 */
	private void requestConversationSync(JConversation conversation) {
		if (conversation.getId().equals(this.conversation.getId()) && handler != null) {
			handler.post(new Runnable() {
			    @Override
			    public void run() {
			    	JFacade.getInstance().getConversationsManager().syncConversation(ConversationInfoFragment.this.conversation.getId());
			    }
			});
		}
	}
	
	@Override
	public JConversation getCurrentConversation() {
		return conversation;
	}

	public void setConversation(JConversation conversation) {
		this.conversation = conversation;
	}

	@Override
	public void onEventSeen(JMessageEvent event) {
		// A seen event for this conversation pops the screen, provided the fragment is attached
		// and a handler exists.
		if (getActivity() != null && event.getConversation() != null && 
			event.getConversation().getId().equals(conversation.getId())) {
			if (handler != null) {
				handler.post(new Runnable() {
				    @Override
				    public void run() {
				    	getMainActivity().popBackstack(false);
				    }
				});
				return;
			}
		}
	}

	@Override
	public void onEventReceived(JMessageEvent event) {
	}

	@Override
	public void onEventWithText(JMessageEvent event, String text) {
	}

	@Override
	public void onEventTyping(JMessageEvent event) {
	}

	@Override
	public void onEventQueued(JMessageEvent event) {
	}

	@Override
	public void onEventPending(JMessageEvent event) {		
	}

	@Override
	public void onEventFailed(JMessageEvent event) {
	}

	@Override
	public void onEventCancelled(JMessageEvent event) {
	}

	@Override
	public void onMessageAdded(JMessage message) {
	}

	@Override
	public void onGroupAdded(JGroup addedGroup) {
	}
	
	/**
	 * Fully refresh view so conversation maintains well participants and status for each participant
	 */
	@Override
	public void onMessage(JMessageEvent message) {
		if (conversation == null) {
			return;
		}
		
		if (handler == null) {
			return;
		}
		
		JConversation loaded = null;
		JConversation messageConversation = message.getConversation();

		// reload the conversation when its membership changed
		if (((message.getProperties() & 4L) == 4L || 
				(message.getProperties() & 2L) == 2L || 
				(message.getProperties() & 1L) == 1L) && 
				messageConversation != null && messageConversation.getId().equals(conversation.getId())) {
			loaded = JFacade.getInstance().getConversationsManager().getConversationFullDataWithId(conversation.getId());

			// leave the screen if the conversation is gone
			if ((message.getProperties() & 4L) == 4L) {
				if (loaded == null) {
					handler.post(new Runnable() {
					    @Override
					    public void run() {
					    	allowsBackNavigation();
					    }
					});
					return;
				}
			}
		}
		
		// Nothing reloaded covers another conversation, none of the masks, or a null reload; the
		// list is then left as it is.
		if (loaded == null) {
			return;
		}
		
		if ( getBaseActivity() == null ) {
			return;
		}


		final JConversation finalLoaded = loaded;
        handler.post(new Runnable() {
			@Override
			public void run() {

				if (getMainActivity() == null) {
					return;
				}
				
				if (contactsAdapter == null) {
					return;
				}
				
				if (finalLoaded != null) {
    				// The reloaded copy has its messages cleared and reloaded before it replaces
    				// the field and the chat fragment is retargeted, and the participant list is
    				// then rebuilt from it.
    				finalLoaded.removeAllMessages();
    				JFacade.getInstance().getConversationsManager().loadMessagesForConversation(finalLoaded);
    				
					conversation = finalLoaded;

					// keep the chat fragment on the reloaded conversation
					if (chatFragment != null) {
						chatFragment.setConversation(conversation);
					}
    			}
				
				refreshParticipants();
			}
        });        

	}	

	@Override
	public void onMessageUpdated(JMessage message) {

	}

	@Override
	public void onMessageRemoved(JMessage message) {
		
	}

	@Override
	public void onMessageSent(JMessage message) {		
	}

	@Override
	public void resendMessage() {
	}

	@Override
	public void onEventExpired(JMessageEvent event) {
	}

	@Override
	public void onEventDeliveredWithText(JMessageEvent event, String text) {
	}

	@Override
	public void onEventDeleted(JMessageEvent event) {
	}

	@Override
	public void onEventRead(JMessageEvent event) {
	}

	@Override
	public void onEventDelivered(JMessageEvent event) {
	}

	@Override
	public void onDisconnect() {}
	@Override
    public void onReconnect() {}
	@Override
    public void onMessageSummaryReceived() {}

    /**
     * Links a chat fragment that onMessage keeps in step with the reloaded conversation; passing
     * null stops that.
     */
    public void setChatFragment(ChatFragment fragment) {
    	chatFragment = fragment;
    }

    /**
     * Options menu to add/remove participants of the conversation
     */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater ownerActivity) {
		super.onCreateOptionsMenu(menu, ownerActivity);
		updateOptionsMenu();
	}
	
	/**
	 * Tablet only: the add item is shown for a moderator of an open conversation, and the remove
	 * item is visible exactly when the selection is non-empty.
	 */
	protected void updateOptionsMenu() {
		if (getMainActivity().tabletLayout && conversation != null && conversation.isModerator() && 
				((conversation.getState() != JConversation.State.StateInactive && conversation.getState() != JConversation.State.StateDeleted))) {
			getMainActivity().getActionToolbar().getMenu().findItem(R.id.add_people).setVisible(true);
			if (contactsAdapter != null) {
				getMainActivity().getActionToolbar().getMenu().findItem(R.id.remove_people).setVisible(contactsAdapter.getSelectedContacts().size() > 0);
			}
		}
	}

	@Override
	public void refreshOptionsMenu() {
		super.refreshOptionsMenu();
		updateOptionsMenu();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// On phones the add item that updateMenuItems may have shown is hidden when the view goes
		// away; tablet toolbar items are left alone.
		if (!getBaseActivity().tabletLayout) {
			getMainActivity().getAddPeopleItem().setVisible(false);
		}
	}
}

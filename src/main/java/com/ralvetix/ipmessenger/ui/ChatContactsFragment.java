/*
 * Lets the user add contacts to, or remove participants from, the group conversation set with
 * setConversation, depending on the flag from setRemoveMode. In remove mode it fills its own
 * expandable adapter with the conversation's participants, and when the selection UI hides it
 * sends one removal request at a time; each onConversationLoaded callback sends the next one. In
 * add mode it locks existing participants in the inherited adapters, and onShown first sends a
 * verify request for the selected numbers. onEventWithText then either starts adding, one contact
 * per request chained through onConversationSelected, or lists the problem numbers in a dialog and
 * drops them from the selection. All callback work that touches the UI is posted through the
 * inherited handler.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JRecipient;
import com.ralvetix.core.VecRecipientsT;
import com.ralvetix.core.VecStringsT;
import com.ralvetix.ipmessenger.MessageListener;
import com.ralvetix.ipmessenger.listener.ContactEventListener;
import com.ralvetix.ipmessenger.ui.adapters.ContactsExpandableAdapter;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.view.AlphabeticalListView;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatContactsFragment extends AddRemoveContactsFragment implements ContactEventListener, MessageListener {

	/**
	 * Applied to both inherited adapters in initViews, so setShowSections only takes effect if it
	 * is called before the views are built.
	 */
	private boolean showSections = true;
	/**
	 * Read in onCreateView, initViews and onLoadBegin, so setRemoveMode must be called before the
	 * fragment's view is created.
	 */
	private boolean removeMode;
	private JConversation conversation;
	/**
	 * Only created in remove mode by initViews; it holds participants grouped by first letter,
	 * plus the selection that removeNextMember consumes.
	 */
	private ContactsExpandableAdapter adapter;
	/**
	 * Filled by onEventWithText with every number the verify error reports, and read later by the
	 * dialog's OK handler, which runs after that method has returned.
	 */
	private ArrayList<String> problemNumbers;
	
	/**
	 * The list is created here rather than at the field so it exists before any event callback can
	 * fill it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		problemNumbers = new ArrayList<String>();
	}
	
	/**
	 * The parent builds the view first; only remove mode replaces the top title.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (removeMode) {
			getMainActivity().setTopTitle(getString(R.string.remove_people));
		}
		return view;
	}
	
	/**
	 * Shows the Remove or the Add action in the selection menu, to match the mode.
	 */
	@Override
	protected void onSelectionStarted() {
		super.onSelectionStarted();
		if (removeMode) {
			selectionHelper.getMenu().findItem(R.id.remove).setVisible(true);
		} else {
			selectionHelper.getMenu().findItem(R.id.add).setVisible(true);
		}
	}
	
	/**
	 * With no conversation set there is nothing to show or lock, so it returns at once.
	 */
	@Override
	protected void onLoadBegin() {
		if (conversation == null) {
			return;
		}
		// The grouped map is cleared before the rebuild so that reloading does not list a
		// participant twice.
		if (removeMode) {
	    	adapter.getRecipientsByGroup().clear();
			for (long i = 0; i < conversation.getParticipantsCount(); i++) {
				JRecipient recipient = conversation.getParticipantAt(i);
				addRecipientToSection(recipient);
			}
			adapter.notifyDataSetChanged();
		} else {
			JContactsManager m = JFacade.getInstance().getContactsManager();
			// The locked lists are cleared and rebuilt from the current participants, so people
			// who have left the conversation are no longer locked.
			contactsAdapter.getLockedContacts().clear();
			if (cabEnabled) {
				corporateAdapter.getLockedContacts().clear();
			}
			for (long i = 0; i < conversation.getParticipantsCount(); i++) {
				JRecipient recipient = conversation.getParticipantAt(i);
				// Only individual participants whose address resolves to a contact through
				// makeContactForNumber are locked; group recipients and unknown numbers are left
				// out.
				if (recipient.isIndividual() && m.makeContactForNumber(recipient.getAddress()) != null) {
					contactsAdapter.getLockedContacts().add(recipient);
					if (cabEnabled) {
						corporateAdapter.getLockedContacts().add(recipient);
					}
				}
			}
		}
	}
	
	/**
	 * Files a participant under the section of its first display-name letter, then refreshes the
	 * list's section index after every insert.
	 */
	private void addRecipientToSection(JRecipient recipient) {
        // A recipient with an empty display name has no section letter and is not added.
        if(recipient.getDisplayName().length() >= 1){
            // For example, "Alice" gives the section id "a".
            String sectionId = recipient.getDisplayName().substring(0,1).toLowerCase();
            ArrayList<JRecipient> group = GenericContactsFragment.getRecipientsForSection(sectionId, adapter.getRecipientsByGroup());
            group.add(recipient);
            // The lookup uses the raw lowercase letter, but the list is stored under the key from
            // sectionKey, which may differ for letters the helper maps to a shared section.
            sectionId = GenericContactsFragment.sectionKey(sectionId);
            adapter.getRecipientsByGroup().put(sectionId, group);
            // The sections are recomputed after every insert so the alphabetical index stays in
            // step with the map.
            listView.setSections((String[])adapter.getSections());
        }
	}
	
	/**
	 * Remove mode wires up its own list, search field and count label instead of the parent's
	 * views. showSections is then pushed to whichever inherited adapters exist.
	 */
	@Override
	protected void initViews(View view) {
		if (removeMode) {
			listView = (AlphabeticalListView) view.findViewById(R.id.contactsListView);
			inputText = (EditText)view.findViewById(R.id.contactsSearchEdit);
			inputText.addTextChangedListener(this);
			
			//Keep it from collapsing:
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
	                return true; 
				}
			});
			
			adapter = new ContactsExpandableAdapter(getActivity());
	        listView.setAdapter(adapter);
	        listView.setGroupIndicator(null);

			//Expand groups
		    for(int i=0; i < adapter.getGroupCount(); i++)
		        listView.expandGroup(i, true);
	        
			countText = (TextView)view.findViewById(R.id.contactsCountText);
		} else {
			super.initViews(view);
		}
		if (contactsAdapter != null) {
			contactsAdapter.setShowSections(showSections);
		}
		if (corporateAdapter != null) {
			corporateAdapter.setShowSections(showSections);
		}
	}

	/**
	 * Runs when the selection UI hides, which starts the removal chain.
	 */
	@Override
	public void onHidden() {
		removeNextMember();
	}
	
	/**
	 * Takes the first selected recipient off the list before sending its removal request. Each
	 * later call continues with the next one, and once the list is empty the method does nothing.
	 */
	private void removeNextMember() {
		if (adapter.getSelectedRecipients().size() > 0) {
			showPleaseWaitCancelable();
			JRecipient recipient = (JRecipient) adapter.getSelectedRecipients().get(0);
			adapter.getSelectedRecipients().remove(0);
			JFacade.getInstance().getConversationsManager().sendRequestRemoveMemberFromGroupChat(conversation.getGroupId(), recipient.getId(), conversation.getId(), recipient.getAddress());
		}
	}
	
	// In the corporate section only the corporate selection counts.
	private final boolean hasSelectedContacts() {
		boolean has = false;
		if (contactsAdapter.getSelectedContacts() != null && contactsAdapter.getSelectedContacts().size() > 0) {
			has = true;
		}
		if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
			has = corporateAdapter.getSelectedContacts() != null && corporateAdapter.getSelectedContacts().size() > 0;
		}
		return has;
	}

	
	/**
	 * Takes the first selected contact from the adapter of the current section, removes it from
	 * that selection, and requests that its mobile number be added to the group.
	 * onConversationSelected calls it again until the selection is empty.
	 */
	private void addNextMember() {
		// Uses the same rule as hasSelectedContacts, so in the corporate section only the
		// corporate selection decides whether the wait dialog appears.
		if (hasSelectedContacts()) {
			showPleaseWaitCancelable();
		}
		JContact contact = null;
		if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
			if (corporateAdapter.getSelectedContacts().size() > 0) {
				contact = (JContact)corporateAdapter.getSelectedContacts().get(0);
				corporateAdapter.getSelectedContacts().remove(0);
				JFacade.getInstance().getConversationsManager().sendRequestAddMemberToGroupChat(conversation.getGroupId(), contact.getContactId(), conversation.getId(), contact.getMobile());
			}
		} else {
			if (contactsAdapter.getSelectedContacts().size() > 0) {
				contact = (JContact)contactsAdapter.getSelectedContacts().get(0);
				contactsAdapter.getSelectedContacts().remove(0);
				JFacade.getInstance().getConversationsManager().sendRequestAddMemberToGroupChat(conversation.getGroupId(), contact.getContactId(), conversation.getId(), contact.getMobile());
			}
		}
		// When nothing was left to add, the selection UI is hidden with the "keep" tag, which the
		// same file also sets before every other programmatic hide.
		if (contact == null && selectionHelper != null) {
			selectionHelper.setTag("keep");
			selectionHelper.hide();
		}
	}
	
	/**
	 * Checks that something is selected, then sends the numbers for verification; adding only
	 * begins after the verify result arrives.
	 */
	@Override
	public void onShown() {
		boolean contactsSelected = hasSelectedContacts();

		// With nothing selected the user gets a toast and no request is sent. The toast is skipped
		// if the fragment is detached.
		if (contactsSelected == false) {
	        if(getActivity()!=null)
		        Toast.makeText(getActivity(), getString(R.string.select_at_least_one_contact), Toast.LENGTH_LONG).show();
			return;
		}
		
		if (contactsSelected) {
			verifyRecipients();
		} else {
			addNextMember();
		}
	}

	@Override
	public void onConversationAdded(final JConversation conversation) {
	}

	@Override
	public void onConversationRemoved(final JConversation conversation) {
	}

	@Override
	public void onConversationUpdated(final JConversation conversation) {
	}

	@Override
	public void onConversationRead(final JConversation conversation) {
	}

	@Override
	public void onConversationClosed(JConversation conversation) {
	}
	
	@Override
	public JConversation getCurrentConversation() {
		return conversation;
	}

	/**
	 * Must be set before the view loads; onLoadBegin does nothing while it is null.
	 */
	public void setConversation(JConversation conversation) {
		this.conversation = conversation;
	}

	public void setRemoveMode(boolean removeMode) {
		this.removeMode = removeMode;
	}

	/**
	 * Completion callback for one add request. It decides whether to add the next contact or
	 * finish.
	 */
	@Override
	public void onConversationSelected(final JConversation conversation) {
		// The wait dialog is hidden on the calling thread as soon as the current section's
		// selection is empty, before the posted work runs.
		if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
			if (corporateAdapter.getSelectedContacts().size() == 0) {
				hideWaitDialog();
			}
		} else {
			if (contactsAdapter.getSelectedContacts().size() == 0) {
				hideWaitDialog();
			}
		}
		
		// Without a handler the follow-up cannot be posted, so the chain stops here.
		if (handler == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				updateCountLabel();
				// This tests the callback's parameter, which shadows the field, not the
				// conversation this fragment edits. A null result refreshes the adapter and, if
				// its selection is empty, closes the selection UI.
				if (conversation == null) {
					hideWaitDialog();
					if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
						corporateAdapter.notifyDataSetChanged();
						if (selectionHelper != null && corporateAdapter.getSelectedContacts().size() == 0) {
							selectionHelper.setTag("keep");
							selectionHelper.hide();
						}
					} else {
						contactsAdapter.notifyDataSetChanged();
						if (selectionHelper != null && contactsAdapter.getSelectedContacts().size() == 0) {
							selectionHelper.setTag("keep");
							selectionHelper.hide();
						}
					}
					return;
				}
				// An empty selection means every add has been sent, so back navigation is allowed
				// again.
				if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
					if (corporateAdapter.getSelectedContacts().size() == 0) {
						allowsBackNavigation();
						return;
					}
				} else {
					if (contactsAdapter.getSelectedContacts().size() == 0) {
						allowsBackNavigation();
						return;
					}
				}
				// More contacts are still selected, so the next add request goes out.
				addNextMember();
			}
		});
	}

	/**
	 * Completion callback for one remove request; it plays the same role as onConversationSelected
	 * does for adds.
	 */
	@Override
	public void onConversationLoaded(final JConversation conversation) {
		if (handler == null) return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				updateCountLabel();
				if (conversation == null) {
					hideWaitDialog();
					if (contactsAdapter != null) {
						contactsAdapter.notifyDataSetChanged();
					}
					return;
				}
				// Once no recipients remain selected, the wait dialog closes and back navigation
				// is allowed. The removeNextMember call that follows is then a no-op.
				if (adapter.getSelectedRecipients().size() == 0) {
					hideWaitDialog();
					allowsBackNavigation();
				}
				removeNextMember();
			}
		});
	}
	
	@Override
	public void onEventReceived(final JMessageEvent event) {
	}

	/**
	 * A seen event for this fragment's own conversation pops it off the back stack. Events for
	 * other conversations, and events that arrive while detached, are ignored.
	 */
	@Override
	public void onEventSeen(final JMessageEvent event) {
		if (getActivity() != null && event.getConversation() != null && event.getConversation().getId().equals(conversation.getId())) {
			if (handler == null) return;
			handler.post(new Runnable() {
				@Override
				public void run() {
					getMainActivity().popBackstack(false);
				}
			});
		}
	}

	@Override
	public void onEventDelivered(final JMessageEvent event) {
	}

	@Override
	public void onEventRead(final JMessageEvent event) {
	}

	@Override
	public void onEventDeliveredWithText(final JMessageEvent event,
			final String text) {
	}
	
	/**
	 * Handles the result of a verify request. Zero type bits in the error code start the add
	 * chain. A low word of 425 shows a dialog listing the reported users. Any other error shows
	 * the event text.
	 */
	@Override
	public void onEventWithText(final JMessageEvent event,
			final String text) {
		
		// The add chain runs on the handler. Without one, the wait dialog is closed so it is not
		// left open.
		if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
			if (handler == null) { hideWaitDialog(); return; }
			handler.post(new Runnable() {
				@Override
				public void run() {
					addNextMember();
				}
			});
		} else {
			hideWaitDialog();
			// Each reported number is shown by the display name of a matching contact when one is
			// found, looking in the corporate directory in that section and in local contacts
			// otherwise; the raw number is the fallback.
			if (ValueBits.getLowWord(event.getErrorCode()) == 425) {
				JContactsManager cm = JFacade.getInstance().getContactsManager();
				VecStringsT sms = event.getSmsUsers();
				VecStringsT pro = event.getNonProvisionedUsers();
				VecStringsT sec = event.getNonSecureUsers();
				VecStringsT oth = event.getOtherEnterpriseUsers();
				String smsMessage = "";
				String provisionedMessage = "";
				String securityMessage = "";
				String othersMessage = "";
				
				long i = 0;
				long c = pro.size();
				// A one-to-one conversation names only the first non-provisioned user and the
				// first other-enterprise user; the SMS and non-secure lists are not turned into
				// messages here.
				if (conversation.getKind() == JConversation.Kind.KindOneToOne) {
					if (c > 0) {
						JContact contact;
						if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
							contact = cm.cabContactForMobileNumber(pro.get(0));
						} else {
							contact = cm.makeContactForNumber(pro.get(0));
						}
						String name = contact != null ? contact.getDisplayName() : pro.get(0);
						provisionedMessage = name + " " + getString(R.string.is_not_provisioned);
					}
					if (oth.size() > 0) {
						JContact contact;
						if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
							contact = cm.cabContactForMobileNumber(oth.get(0));
						} else {
							contact = cm.makeContactForNumber(oth.get(0));
						}
						String name = contact != null ? contact.getDisplayName() : oth.get(0);
						othersMessage = String.format(getString(R.string.messaging_to_is_not_allowed),name) + " " + getString(R.string.other_enterprise_reach_admin);
					}
				} else if (conversation.getKind() == JConversation.Kind.KindGroupChat) {
					// Two or more users are joined with ", " and get the plural string. For
					// example, numbers A and B, with only A matching contact "Ann", give "Ann, B "
					// followed by the plural text.
					if (c > 1) {
						String temp = "";
						for (i = 0; i < c; i++) {
							JContact contact;
							if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
								contact = cm.cabContactForMobileNumber(pro.get(((int)i)));
							} else {
								contact = cm.makeContactForNumber(pro.get(((int)i)));
							}
							temp += contact != null ? contact.getDisplayName() : pro.get(((int)i));
							if (i < (pro.size() - 1)) {
								temp += ", ";
							}
						}
						provisionedMessage = temp + " " + getString(R.string.are_not_provisioned);
					} else if (pro.size() > 0) {
						JContact contact;
						if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
							contact = cm.cabContactForMobileNumber(pro.get(0));
						} else {
							contact = cm.makeContactForNumber(pro.get(0));
						}
						String name = contact != null ? contact.getDisplayName() : pro.get(0);
						provisionedMessage = name + " " + getString(R.string.is_not_provisioned);
					}
					
					// The other-enterprise, SMS and non-secure lists follow the same rule: a
					// joined plural message for two or more users, a singular one for exactly one,
					// nothing for none.
					if (oth.size() > 1) {
						String temp = "";
						for (i = 0; i < oth.size(); i++) {
							JContact contact;
							if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
								contact = cm.cabContactForMobileNumber(oth.get((int)i));
							} else {
								contact = cm.makeContactForNumber(oth.get((int)i));
							}
							temp += contact != null ? contact.getDisplayName() : oth.get(((int)i));
							if (i < (oth.size() - 1)) {
								temp += ", ";
							}
						}
						othersMessage = String.format(getString(R.string.messaging_to_are_not_allowed), temp);
					} else if (oth.size() > 0) {
						JContact contact;
						if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
							contact = cm.cabContactForMobileNumber(oth.get(0));
						} else {
							contact = cm.makeContactForNumber(oth.get(0));
						}
						String name = contact != null ? contact.getDisplayName() : oth.get(0);
						othersMessage = String.format(getString(R.string.messaging_to_is_not_allowed), name);
					}

					if (sms.size() > 1) {
						String temp = "";
						for (i = 0; i < sms.size(); i++) {
							JContact contact;
							if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
								contact = cm.cabContactForMobileNumber(sms.get(((int)i)));
							} else {
								contact = cm.makeContactForNumber(sms.get(((int)i)));
							}
							temp += contact != null ? contact.getDisplayName() : sms.get(((int)i));
							if (i < (sms.size() - 1)) {
								temp += ", ";
							}
						}
						smsMessage = temp + " " + getString(R.string.are_not_ip_users);
					} else if (sms.size() > 0) {
						JContact contact;
						if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
							contact = cm.cabContactForMobileNumber(sms.get(0));
						} else {
							contact = cm.makeContactForNumber(sms.get(0));
						}
						String name = contact != null ? contact.getDisplayName() : sms.get(0);
						smsMessage = name + " " + getString(R.string.is_not_ip_user);
					}
					
					if (sec.size() > 1) {
						String temp = "";
						for (i = 0; i < sec.size(); i++) {
							JContact contact;
							if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
								contact = cm.cabContactForMobileNumber(sec.get(((int)i)));
							} else {
								contact = cm.makeContactForNumber(sec.get(((int)i)));
							}
							temp += contact != null ? contact.getDisplayName() : sec.get(((int)i));
							if (i < (sec.size() - 1)) {
								temp += ", ";
							}
						}
						securityMessage = temp + " " + getString(R.string.are_not_secure_users);
					} else if (sec.size() > 0) {
						JContact contact;
						if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
							contact = cm.cabContactForMobileNumber(sec.get(0));
						} else {
							contact = cm.makeContactForNumber(sec.get(0));
						}
						String name = contact != null ? contact.getDisplayName() : sec.get(0);
						securityMessage = name + " " + getString(R.string.is_not_secure_user);
					}
				}
				
				// No dialog is built when every message is empty, for example a one-to-one reply
				// that reports only SMS or non-secure users.
				if (provisionedMessage.length() > 0 || smsMessage.length() > 0 || securityMessage.length() > 0 || othersMessage.length() > 0){
					final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
					// The parts always appear in the order provisioned, SMS, security, others,
					// with a newline only between non-empty parts.
					String message = provisionedMessage;
					if (smsMessage.length() > 0) {
						if (message.length() > 0) {
							message += "\n";
						}
						message += smsMessage;
					}
					if (securityMessage.length() > 0) {
						if (message.length() > 0) {
							message += "\n";
						}
						message += securityMessage;
					}
					if (othersMessage.length() > 0) {
						if (message.length() > 0) {
							message += "\n";
						}
						message += othersMessage;
					}
					builder.setMessage(message);
					// All four lists are collected in full, even in one-to-one mode where only the
					// first user of each kind was named. Any selected contact with one of these
					// mobile numbers is dropped on OK.
					problemNumbers.clear();
					for (i = 0; i < sms.size(); i++) {
						problemNumbers.add(sms.get((int)i));
					}
					for (i = 0; i < pro.size(); i++) {
						problemNumbers.add(pro.get((int)i));
					}
					for (i = 0; i < sec.size(); i++) {
						problemNumbers.add(sec.get((int)i));
					}
					for (i = 0; i < oth.size(); i++) {
						problemNumbers.add(oth.get((int)i));
					}
					// On OK, flagged contacts leave the current section's selection, and adding
					// carries on with whoever remains.
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				        @Override
						public void onClick(DialogInterface dialog, int which) {
							if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
								// The loop runs from the end so that removing an item does not
								// shift the indices still to be visited.
								for (int i = corporateAdapter.getSelectedContacts().size() - 1; i >= 0; i--) {
									JContact contact = (JContact)corporateAdapter.getSelectedContacts().get(i);
									if (problemNumbers.contains(contact.getMobile())) {
										corporateAdapter.getSelectedContacts().remove(contact);
									}
								}
								corporateAdapter.notifyDataSetChanged();
								if (corporateAdapter.getSelectedContacts().size() > 0) {
									addNextMember();
								} else {
									selectionHelper.hide();
								}
							} else {
								for (int i = contactsAdapter.getSelectedContacts().size() - 1; i >= 0; i--) {
									JContact contact = (JContact)contactsAdapter.getSelectedContacts().get(i);
									if (problemNumbers.contains(contact.getMobile())) {
										contactsAdapter.getSelectedContacts().remove(contact);
									}
								}
								contactsAdapter.notifyDataSetChanged();
								if (contactsAdapter.getSelectedContacts().size() > 0) {
									addNextMember();
								} else if (selectionHelper != null) {
									selectionHelper.setTag("keep");
									selectionHelper.hide();
								}
							}
				        }
				    });
					
					// The dialog is created and shown on the handler's thread. Without a handler
					// it is never shown, and the wait dialog was already hidden above.
					if (handler == null) return;
					handler.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			} else {
				// Any other error just shows the event's text in a plain message dialog.
				DialogUtils.showMessageDialog(getActivity(), text);
			}
		}
	}
	
	@Override
	public void onEventPending(final JMessageEvent event) {
		
	}

	@Override
	public void onEventCancelled(final JMessageEvent event) {
		
	}

	@Override
	public void onEventQueued(final JMessageEvent event) {
		
	}

	@Override
	public void onEventFailed(final JMessageEvent event) {
		
	}

	@Override
	public void onEventExpired(final JMessageEvent event) {
		
	}

	@Override
	public void onEventDeleted(final JMessageEvent event) {
		
	}

	@Override
	public void onEventTyping(final JMessageEvent event) {
		
	}

	@Override
	public void onContactEvent(String action, final JContactEvent event) {
	}
	
	@Override
	public void onMessageSummaryReceived() {
	}
	
	@Override
	public void onDisconnect() {
	}
	
	@Override
	public void onReconnect() {
	}
	
	@Override
	public void onMessageAdded(final JMessage message) {
	}
	
	@Override
	public void onMessageRemoved(final JMessage message) {
	}
	
	@Override
	public void onMessageUpdated(final JMessage message) {
	}

	@Override
	public void onMessageSent(final JMessage message) {
	}
	
	@Override
	public void onConversationMuted(JConversation conversation) {
		
	}

	/**
	 * Gathers the mobile numbers of the current section's selection and sends them for
	 * verification, using this conversation's kind and secure flag. The selection itself is not
	 * changed, so addNextMember can later use the same contacts.
	 */
	public void verifyRecipients() {
		VecRecipientsT recipientList = new VecRecipientsT();
		if (cabEnabled && currentSection == ContactsSection.CORPORATE) {
			Iterator<Object> iter = corporateAdapter.getSelectedContacts().iterator();
			while (iter.hasNext()) {
				Object item = iter.next();
				// Only JContact items are sent, since the selected lists are typed as Object;
				// anything else is skipped.
				if (item instanceof JContact) {
					recipientList.add((((JContact)item).getMobile()));
				}
			}
		} else {
			Iterator<Object> iter = contactsAdapter.getSelectedContacts().iterator();
			while (iter.hasNext()) {
				Object item = iter.next();
				if (item instanceof JContact) {
					recipientList.add((((JContact)item).getMobile()));
				}
			}
		}
		
		// The keyboard is hidden before the wait dialog appears, so it does not stay over the
		// dialog while the request is pending.
		this.getBaseActivity().hideKeyboard(inputText);
		showPleaseWaitCancelable();
		JFacade.getInstance().getConversationsManager().sendRequestVerifyRecipients(recipientList, conversation.getKind(), conversation.isSecure());
	}
	
	/**
	 * Affects only adapters set up after this call, because initViews is where the value is
	 * applied.
	 */
	public void setShowSections(boolean show) {
		showSections = show;
	}
}

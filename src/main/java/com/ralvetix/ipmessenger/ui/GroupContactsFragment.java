/*
 * Shows the members of one contact group as an alphabetical expandable list, under a header with
 * the group name and privacy icon. Loading runs on one background thread, started by
 * startLoadingContacts and stopped by interrupt in stopBackgroundThread. Its results reach the
 * adapter only through updateContactList, which posts to the UI handler. Contact events from the
 * manager (members listed, contacts added or deleted, group updated) may replace the held group
 * and call refreshAll to reload. setGroup must be called before onCreate, because onCreate reads
 * the list id from the group.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.VecContactPtrT;
import com.ralvetix.ipmessenger.listener.ContactEventListener;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.util.DialogUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class GroupContactsFragment extends GenericContactsFragment
		implements View.OnClickListener, ViewStateListener, ContactEventListener, RosterListener {

	/**
	 * Package-private because ContactLoadTask reads it directly. Events and refreshFromManager
	 * replace it with the manager's newer instance.
	 */
	JGroup group;
	private TextView groupNameView;
	private ImageView groupTypeIcon;
	private TextView emptyText;
	private View searchLayout, separatorTop;
	private String listId;

	/**
	 * Volatile so the UI thread and other threads see the same current loader. Null means no load
	 * is running.
	 */
	private volatile Thread backgroundThread;

	/**
	 * The field is cleared before the interrupt, so the next start finds no current loader. The
	 * loader sees the interrupt at its next per-contact check.
	 */
	public synchronized void stopBackgroundThread() {
		if (backgroundThread != null) {
			Thread localThread = backgroundThread;
			backgroundThread = null;
			localThread.interrupt();
		}
	}

	/**
	 * Base for loaders: its run raises the calling thread's priority. -8 is a nice value, more
	 * urgent than the default of 0.
	 */
	public class BackgroundPriorityRunnable implements Runnable {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(-8);
		}
	}

	/**
	 * Called when the fragment is destroyed or left, so no loader keeps posting sections into the
	 * adapter after it is reset.
	 */
	public void resetContacts() {
		stopBackgroundThread();
		if (contactsAdapter != null) {
			contactsAdapter.reset();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.contacts_layout, container, false);
		// Without a list id or a group there is nothing to show, so the inflated layout is
		// returned with its views unwired.
		if (listId == null || group == null) {
			return view;
		}

		initViews(view);

		// The group is looked up again by id so the manager's current copy is used. If that group
		// no longer exists, the fragment pops itself from the back stack.
		group = JFacade.getInstance().getContactsManager().findGroupWithId(listId);
		if (group == null) {
			allowsBackNavigation();
			return view;
		}

		contactsAdapter.setGroupMode(true);

		// When the manager has no members for the group yet, they are requested off the UI thread.
		// The reply arrives as an ActionListGroupMembers event, which hides the wait dialog and
		// calls refreshAll.
		if (JFacade.getInstance().getContactsManager().getGroupContactsCount(group) == 0) {
			showPleaseWaitCancelable();
			new Thread(new Runnable() {

				@Override
				public void run() {
					JFacade.getInstance().getContactsManager().sendReqListGroupMembers(group);

				}
			}).start();
		} else {
			startLoadingContacts();
		}

		// Search and the top separator start hidden; updateHeader shows them again in branded
		// builds.
		if (group != null) {
			view.findViewById(R.id.contactsSearchLayout).setVisibility(View.GONE);
			view.findViewById(R.id.contactsSeparatorTop).setVisibility(View.GONE);
		}

		updateHeader();
		getMainActivity().setTopTitle(getString(R.string.group_info_title));

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The group must already be set here. The id it gives is what onCreateView uses to find
		// the current group.
		listId = group.getListId();
		backgroundThread = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		resetContacts();
	}

	/**
	 * Swaps in the manager's group whose shared id matches the current one, ignoring case, then
	 * redraws the list on the UI thread. The sections themselves are not rebuilt.
	 */
	public void refreshFromManager() {
		if (handler == null) {
			return;
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (contactsAdapter != null) {
					JContactsManager contacts = JFacade.getInstance().getContactsManager();
					for (long i = 0; i < contacts.getGroupsCount(); ++i) {
						JGroup m = contacts.getGroupAtIndex(i);
						if (m.getSharedId().equalsIgnoreCase(group.getSharedId())) {
							setGroup(m);
							break;
						}
					}
					contactsAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void updateHeader() {
		if (group == null) {
			return;
		}

		groupNameView.setText(group.getName());

		// Shared-public groups clear the empty-list text. Other groups show it only when they have
		// no members.
		if (group.getPrivacy() == JGroup.Privacy.PrivacySharedPublic) {
			groupTypeIcon.setImageResource(R.drawable.privacy_public);
			emptyText.setText("");
		} else {
			if (group.getPrivacy() == JGroup.Privacy.PrivacyPrivate) {
				groupTypeIcon.setImageResource(R.drawable.privacy_private);
			} else if (group.getPrivacy() == JGroup.Privacy.PrivacyPublic) {
				groupTypeIcon.setImageResource(R.drawable.privacy_shared);
			}

			if (group.getContactsCount() == 0) {
				emptyText.setText(getString(R.string.group_contacts_no_contacts_in_this_group));
			}
		}

		if (brandedBuild) {
			searchLayout.setVisibility(View.VISIBLE);
			separatorTop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops any running loader first, so that one thread at most fills the adapter at a time.
	 */
	private void startLoadingContacts() {
		stopBackgroundThread();
		Thread bkThread = new Thread(new ContactLoadTask(this));
		bkThread.setName("groupContactsBackgroundThread");
		backgroundThread = bkThread;
		bkThread.start();
	}

	/**
	 * Called from the loader thread, so the work is posted to the UI handler. contactMap is the
	 * loader's live map, so each call copies whatever sections exist at that moment.
	 */
	void updateContactList(final ConcurrentHashMap<String, ArrayList<JContact>> contactMap, final boolean firstTime) {
		if (getMainActivity() == null) {
			return;
		}
		if (!((BaseActivity) getActivity()).isLoggedIn()) {
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (contactsAdapter == null) {
					return;
				}

				contactsAdapter.reset();
				if (contactsAdapter.getContactsByGroup() != null) {
					synchronized (contactsAdapter.getContactsByGroup()) {
						// firstTime drops sections left from an earlier load before copying. Later
						// calls only add sections or replace them by key.
						if (firstTime) {
							contactsAdapter.getContactsByGroup().clear();
						}
						contactsAdapter.getContactsByGroup().putAll(contactMap);
					}
				}

				// Sections are expanded only on a first-time batch, so later batches leave any
				// collapsed sections alone.
				if (firstTime) {
					for (int i = 0; i < contactsAdapter.getGroupCount(); i++) {
						listView.expandGroup(i, true);
					}
				}

				contactsAdapter.notifyDataSetChanged();
				alphaView.invalidate();
			}
		});
	}

	private void refreshAll() {
		startLoadingContacts();
		updateHeader();
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no group, the fragment navigates back after a 100 ms delay through the handler.
		if (group == null) {
			if (handler != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (getBaseActivity() != null) {
							getBaseActivity().onBackPressed();
						}
					}
				}, 100);
			}
			return;
		}
		updateMenuItems();
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		groupTypeIcon = (ImageView) view.findViewById(R.id.groupTypeIcon);
		groupNameView = (TextView) view.findViewById(R.id.groupNameTextView);
		emptyText = (TextView) view.findViewById(R.id.contactsEmptyText);
		searchLayout = view.findViewById(R.id.contactsSearchLayout);
		separatorTop = view.findViewById(R.id.contactsSeparatorTop);
		// Transcript mode is turned off so the list does not scroll itself to the bottom as
		// batches arrive.
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
	}

	@Override
	protected void updateMenuItems() {
		super.updateMenuItems();
		if (getBaseActivity() == null) {
			return;
		}
		// Menu state is set here only for phone layouts; tablets use updateOptionsMenu.
		// Shared-public groups with a leave item get their own menu state, and all other groups
		// also hide compose.
		if (!getMainActivity().isTabletLayout()) {
			getMainActivity().updatePinLockCheckTime();
			if (group != null && group.getPrivacy() == JGroup.Privacy.PrivacySharedPublic && getMainActivity().getLeaveGroupMenuItem() != null) {
				getMainActivity().updateConversationMenuState(false, false, false, true, true);
			} else {
				getMainActivity().updateConversationMenuState(true, contactsAdapter != null && contactsAdapter.getSelectedContacts().size() > 0, false, true, true);
				getMainActivity().getComposeMenuItem().setVisible(false);
			}
		}
	}

	public void editGroup() {
		EditGroupFragment egf = new EditGroupFragment();
		egf.setGroup(group);
		egf.setContactsFragment(this);
		egf.setUserVisible(true);
		getBaseActivity().showMainFragment(egf);
	}

	/**
	 * Opens the add-members screen for this group in add mode.
	 */
	@Override
	public void onShown() {
		NewGroupContactsFragment gcf = new NewGroupContactsFragment();
		gcf.setGroup(group);
		gcf.setAddMode(true);
		gcf.setUserVisible(true);
		getBaseActivity().showMainFragment(gcf);
	}

	/**
	 * Removes the selected contacts from the group after confirmation. If every listed contact is
	 * selected, a message refuses the removal, and with none selected a toast asks for a
	 * selection. The result returns as an ActionDeleteContactFromGroup event.
	 */
	@Override
	public void onHidden() {
		if (contactsAdapter.getSelectedContacts().size() > 0) {
			if (contactsAdapter.getContactCount() == contactsAdapter.getSelectedContacts().size()) {
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.last_contact_cannot_delete));
			} else {
				String msg;
				if (contactsAdapter.getSelectedContacts().size() > 1) {
					msg = getString(R.string.are_you_sure_delete_contacts_from_group);
				} else {
					msg = getString(R.string.are_you_sure_delete_contact_from_group);
				}
				DialogUtils.showConfirmDialog(getActivity(), msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (contactsAdapter == null) {
							return;
						}

						VecContactPtrT contacts = new VecContactPtrT();
						// The selection list is untyped, hence the double cast to iterate it as
						// contacts.
						for (JContact c : (Iterable<JContact>) (Iterable) contactsAdapter.getSelectedContacts()) {
							contacts.add(c);
						}

						if (getBaseActivity() != null) {
							showPleaseWaitCancelable();
							JFacade.getInstance().getContactsManager().sendReqDeleteContactsFromGroup(contacts, group);
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, getString(R.string.yes), getString(R.string.no));
			}
		} else {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), getString(R.string.please_select_contact), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void sendMessageToSelected() {
		NewMessageFragment nmf = new NewMessageFragment();
		for (Object c : contactsAdapter.getSelectedContacts()) {
			nmf.getAllRecipients().add(c);
		}
		// On phones this screen is popped before the message screen is shown. On tablets the new
		// fragment is marked visible instead.
		if (!getBaseActivity().tabletLayout) {
			getMainActivity().popBackstack(false);
		}
		else {
			nmf.setUserVisible(true);
		}
		getMainActivity().showMainFragment(nmf);
	}

	@Override
	public boolean allowsBackNavigation() {
		// Pops the back stack itself; onCreateView also calls this when the group has disappeared.
		getBaseActivity().popBackstack(false);
		return false;
	}

	public JGroup getGroup() {
		return group;
	}

	public void setGroup(JGroup group) {
		this.group = group;
	}

	@Override
	public void onContactEvent(final String message, JContactEvent event) {
		final JGroup group = event.getGroup();
		// Events for other groups are ignored by comparing shared ids. An event with no group
		// passes this filter.
		if (this.group == null || (group != null && !this.group.getSharedId().equalsIgnoreCase(group.getSharedId()))) {
			return;
		}
		final JContact contact = event.getContact();
		if (event.getAction() == JContactEvent.Action.ActionDeleteContactFromGroup) {
			// A non-null message is shown as a dialog, and nothing is removed locally.
			if (message != null) {
				hideWaitDialog();
				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {

						DialogUtils.showMessageDialog(getActivity(), message);
					}
				});
			} else if (contact != null && group != null && this.group != null && this.group.getName().equalsIgnoreCase(group.getName())) {
				this.group.removeContact(contact);
				hideWaitDialog();
				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getBaseActivity() == null) {
							return;
						}
						for (int i = 0; i < contactsAdapter.getSelectedContacts().size(); i++) {
							if (((JContact) contactsAdapter.getSelectedContacts().get(i)).getContactId().equalsIgnoreCase(contact.getContactId())) {
								contactsAdapter.getSelectedContacts().remove(i);
								break;
							}
						}
						// Posting again makes the index view redraw after the current runnable has
						// finished.
						handler.post(new Runnable() {
							@Override
							public void run() {
								alphaView.invalidate();
							}
						});
						refreshAll();
					}
				});
			}
		} else if (event.getAction() == JContactEvent.Action.ActionListGroupMembers) {
			hideWaitDialog();
			if (message != null) {
				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getBaseActivity() != null) {
							DialogUtils.showMessageDialog(getActivity(), message);
						}
					}
				});
			} else {
				// A success event with no group does nothing. Otherwise the event's group replaces
				// the held one and the list reloads.
				if (group == null) {
					return;
				}

				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (getBaseActivity() != null) {
							if (group != null) {
								GroupContactsFragment.this.group = group;
							}
							refreshAll();
						}
					}
				});
			}
		} else if (event.getAction() == JContactEvent.Action.ActionUpdateGroup) {
			// Update events match by list id rather than shared id, and the event's group replaces
			// the held one.
			if (group != null && group.getListId().equalsIgnoreCase(this.group.getListId())) {
				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						GroupContactsFragment.this.group = group;
						refreshAll();
					}
				});
			}
		} else if (event.getAction() == JContactEvent.Action.ActionAddContactToGroup ||
				event.getAction() == JContactEvent.Action.ActionAddContactToGroupMultiple) {
			if (handler == null || this.group == null) {
				return;
			}
			// Add events fetch the group again by list id, so the new members are in the copy that
			// gets reloaded.
			this.group = JFacade.getInstance().getContactsManager().findGroupWithId(this.group.getListId());
			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshAll();
					updateMenuItems();
				}
			});
		}
	}

	@Override
	public void onContactAdded(JContact contact) {
	}

	@Override
	public void onContactRemoved(JContact contact) {
	}

	@Override
	public void onGroupAdded(final JGroup g) {
		// Reloads when the added group has this group's shared id, or when no group is given.
		if (this.group == null || (g != null && !this.group.getSharedId().equalsIgnoreCase(g.getSharedId()))) {
			return;
		}
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshAll();
			}
		});
	}

	@Override
	public void onMessage(JMessageEvent messageEvent) {
	}

	@Override
	public void onLeave() {
		// Stops the loader and resets the adapter before the base class handles leaving.
		resetContacts();
		super.onLeave();
	}

	/**
	 * Toolbar setup for tablets only, where edit is always shown. For shared-public groups with a
	 * leave item, add and remove are left as they are. Other groups show add, and show remove only
	 * when a contact is selected.
	 */
	protected void updateOptionsMenu() {
		if (getMainActivity().tabletLayout) {
			getMainActivity().getActionToolbar().getMenu().findItem(R.id.edit).setVisible(true);
			if (group != null &&
				group.getPrivacy() == JGroup.Privacy.PrivacySharedPublic &&
				getMainActivity().getLeaveGroupMenuItem() != null) {
			} else {
				getMainActivity().getActionToolbar().getMenu().findItem(R.id.add_contact_group).setVisible(true);
				boolean canRemove = contactsAdapter != null && contactsAdapter.getSelectedContacts().size() > 0;
				getMainActivity().getActionToolbar().getMenu().findItem(R.id.remove).setVisible(canRemove);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		updateOptionsMenu();
	}

	@Override
	public void refreshOptionsMenu() {
		super.refreshOptionsMenu();
		updateOptionsMenu();
	}
}

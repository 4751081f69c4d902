package com.ralvetix.ipmessenger.ui;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.VecContactPtrT;
import com.ralvetix.ipmessenger.listener.ContactEventListener;
import com.ralvetix.ipmessenger.util.DialogUtils;

/**
 * Member picker for a group: after NewGroupFragment it creates the group with the picked
 * contacts; in add mode (from GroupContactsFragment) it adds them to the existing group.
 */
public class NewGroupContactsFragment extends AddRemoveContactsFragment implements ContactEventListener {

	private JGroup group;
	private boolean addMode;

	public void setGroup(JGroup group) {
		this.group = group;
	}

	public void setAddMode(boolean addMode) {
		this.addMode = addMode;
	}

	@Override
	protected void onSelectionStarted() {
		super.onSelectionStarted();
		selectionHelper.getMenu().findItem(R.id.create_group).setVisible(true);
	}

	/**
	 * Sends the picked contacts of every section; the result comes back through onContactEvent.
	 */
	public void createGroup() {
		if (selectedContacts.size() == 0) {
			DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_select_contact));
			return;
		}

		VecContactPtrT contacts = new VecContactPtrT();
		for (Object c : selectedContacts) {
			contacts.add((JContact) c);
		}

		showPleaseWaitCancelable();
		if (addMode) {
			JFacade.getInstance().getContactsManager().sendReqAddContactToGroupMultiple(contacts, group);
		} else {
			// The group may hold the picks of an earlier try that failed; it gets this selection only.
			group.removeAllContacts();
			for (int i = 0; i < contacts.size(); i++) {
				group.addContact(contacts.get(i));
			}
			JFacade.getInstance().getContactsManager().sendReqCreateGroup(group);
		}
	}

	@Override
	public void onContactEvent(final String errorMessage, JContactEvent event) {
		if (event.getAction() == JContactEvent.Action.ActionCreateGroup
				|| event.getAction() == JContactEvent.Action.ActionAddContactToGroup
				|| event.getAction() == JContactEvent.Action.ActionAddContactToGroupMultiple) {
			hideWaitDialog();
			if (handler == null) return;

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (errorMessage != null && !errorMessage.equals("")) {
						DialogUtils.showMessageDialog(getActivity(), errorMessage);
					} else if (getBaseActivity() != null) {
						// Kept: this fragment is detached by the first pop.
						BaseActivity activity = getBaseActivity();
						activity.popBackstack(false);
						// A new group also leaves the name and privacy screen behind this one.
						if (!addMode) {
							activity.popBackstack(false);
						}
					}
				}
			});
		}
	}
}

/*
 * Turns the adapter's current selection into the next screen: a new message addressed to the
 * picked contacts, or a group picker seeded with them. It also clears that selection on request.
 */
package com.ralvetix.ipmessenger.ui;

import com.ralvetix.core.JContact;

/**
 * Corporate directory list on its own screen. The corporate tab of ContactAndGroupsFragment does
 * this job, so nothing shows one; MainActivity and AddToGroupFragment only test for it.
 */
public class CorporateContactsFragment extends GenericContactsFragment {

	public void openNewMessage() {
		NewMessageFragment fragment = new NewMessageFragment();
		for (Object c : contactsAdapter.getSelectedContacts())
			fragment.getAllRecipients().add(c);
		getMainActivity().showMainFragment(fragment);
	}

	public void addSelectedToGroup() {
		AddToGroupFragment fragment = new AddToGroupFragment();
		// Each selected item is cast to JContact, so the selection must hold only contacts here.
		for (Object c : contactsAdapter.getSelectedContacts())
			fragment.getSelectedContacts().add((JContact) c);
		getBaseActivity().showMainFragment(fragment);
	}

	public void resetSelection() {
		// Does nothing when no adapter has been set.
		if (contactsAdapter != null) {
			contactsAdapter.getSelectedContacts().clear();
			contactsAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows the user's groups so that one can be chosen as the destination for the contacts held in
 * selectedContacts. onResume rebuilds the adapter's letter buckets from the contacts manager.
 * onShown sends one add-to-group request for the first selected group and shows a wait dialog.
 * onContactEvent handles the reply: a null or empty contactId counts as success, clears the list
 * and pops the screen, and any other value is shown to the user as a message. Callers fill the
 * list through getSelectedContacts before the request is sent.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.VecContactPtrT;
import com.ralvetix.ipmessenger.listener.ContactEventListener;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.ui.adapters.GroupsAdapter;
import com.ralvetix.ipmessenger.util.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AddToGroupFragment extends GenericContactsFragment implements View.OnClickListener, ViewStateListener, ContactEventListener {

    private GroupsAdapter groupAdapter;
    /**
     * Filled by the caller through getSelectedContacts and cleared once an add succeeds.
     */
    private ArrayList<JContact> selectedContacts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view from super.onCreateView is discarded and this fragment's own layout is inflated
        // and set up instead.
        View v = inflater.inflate(R.layout.contacts_layout, container, false);
        initViews(v);
        // Disabled transcript mode stops the list from scrolling to the bottom when data changes.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        updateMenuItems();
        getMainActivity().setTopTitle(getString(R.string.groups));
        return v;
    }

    @Override
    protected void updateMenuItems() {
      // Phone layout only; on tablets the add item is shown from onCreateOptionsMenu.
      if (!getBaseActivity().tabletLayout) {
        getMainActivity().updatePinLockCheckTime();
        getMainActivity().getAddMenuItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        getMainActivity().getAddMenuItem().setVisible(true);
      }
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        groupAdapter = new GroupsAdapter(getActivity());
        // Public groups cannot be picked, and single selection lets at most one group be chosen.
        groupAdapter.setDisablePublic(true);
        listView.setAdapter(groupAdapter);
        groupAdapter.setSingleSelect(true);
        for (int i = 0; i < contactsAdapter.getGroupCount(); i++) {
            listView.expandGroup(i, true);
        }
        if (handler == null) return;
        // After 100 ms the list scrolls to the top if any groups are loaded; this is skipped when
        // there is no handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (groupAdapter.getGroupCount() > 0)
                listView.setSelection(0);
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadGroups();
    }

    private void loadGroups() {
        // Buckets are cleared first, so each resume rebuilds them without duplicates.
        groupAdapter.getGroupsByLetter().clear();
        JContactsManager groupsManager = JFacade.getInstance().getContactsManager();
        for (long i = 0; i < groupsManager.getGroupsCount(); i++) {
            JGroup group = groupsManager.getGroupAtIndex(i);
            addGroupToSection(group);
        }
        groupAdapter.notifyDataSetChanged();
    }

    // Groups are bucketed by the first letter of their name and kept sorted
    private void addGroupToSection(JGroup groups) {
        // Groups with an empty name are skipped. Example: "Sales" and "support" both fall under
        // "s" and sort as Sales, support, ignoring case.
        if (groups.getName().length() < 1)
            return;
            String letter = groups.getName().substring(0,1).toLowerCase();
            ArrayList<JGroup> groupList = getGroupsForSection(letter, groupAdapter.getGroupsByLetter());
            groupList.add(groups);
            Collections.sort(groupList, new Comparator<JGroup>() {
            @Override
            public int compare(JGroup groups1, JGroup groups2) {
                return groups1.getName().compareToIgnoreCase(groups2.getName());
            }
        });
        String key = sectionKey(letter);
        groupAdapter.getGroupsByLetter().put(key, groupList);
        // The section index is refreshed after each group, so it always matches the buckets.
        listView.setSections((String[]) groupAdapter.getSections());

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
     groupAdapter.search(s.toString());
        listView.setSections((String[]) contactsAdapter.getSections());
    }

    @Override
    public void onShown() {
        super.onShown();
        // With no group selected the user is prompted; with a group but an empty contact list
        // nothing is sent.
        if (groupAdapter.getSelectedGroupsList().size() == 0) {
            DialogUtils.showMessageDialog(getActivity(),getString(R.string.please_select_at_least_one_group));
        } else if (getMainActivity() != null && selectedContacts.size() != 0) {
            VecContactPtrT contacts = new VecContactPtrT();
                for (JContact contact : selectedContacts) {
                    contacts.add(contact);
                }
            showPleaseWaitCancelable();
            // Only the first selected group is used, and the single-select setting keeps at most
            // one selected.
            JFacade.getInstance().getContactsManager().sendReqAddContactToGroupMultiple(contacts, groupAdapter.getSelectedGroupsList().get(0));
        }
    }

    @Override
    public void onHidden() {
    }

    @Override
    public boolean allowsBackNavigation() {
        // Pops this screen itself and returns false so the caller does not navigate back a second
        // time; with no main activity, normal back handling is allowed.
        if (getMainActivity() == null) return true;
        getMainActivity().popBackstack(false);
        return false;
    }

    public ArrayList<JContact> getSelectedContacts() {
        return selectedContacts;
    }

    @Override
    public void onContactEvent(final String contactId, JContactEvent event) {
        // Only add-to-group replies are handled. The wait dialog is closed before the UI work is
        // posted, and nothing happens at all when there is no handler.
        if (event.getAction() == JContactEvent.Action.ActionAddContactToGroup
                || event.getAction() == JContactEvent.Action.ActionAddContactToGroupMultiple) {
            if (contactId == null || contactId.equals("")) {
                selectedContacts.clear();
            }
            if (handler == null) return;
            hideWaitDialog();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (contactId == null || contactId.equals("")) {
                        BaseActivity baseActivity = getBaseActivity();
                        baseActivity.popBackstack(false);
                        // On tablets the left pane's contact selection is reset so the added
                        // contacts no longer show as selected.
                        if (baseActivity.tabletLayout) {
                            if (baseActivity.getLeftFragment() instanceof ContactAndGroupsFragment) {
                                ((ContactAndGroupsFragment) baseActivity.getLeftFragment()).clearSelection();
                            } else if (baseActivity.getLeftFragment() instanceof CorporateContactsFragment) {
                                ((CorporateContactsFragment) baseActivity.getLeftFragment()).resetSelection();
                            }
                        }
                    } else DialogUtils.showMessageDialog(getActivity(),contactId);
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On tablets the add item lives on the action toolbar rather than the options menu.
        if (getMainActivity().tabletLayout) {
            Toolbar toolbar = getMainActivity().getActionToolbar();
            MenuItem item = toolbar.getMenu().findItem(R.id.add);
            item.setVisible(true);
        }
    }
}

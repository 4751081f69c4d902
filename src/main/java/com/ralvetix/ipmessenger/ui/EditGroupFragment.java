/*
 * Edits an existing group's name and description and sends the change to the contacts manager. The
 * caller sets the group with setGroup, and can set the contacts list with setContactsFragment,
 * before the view is created, since initViews reads the group. saveGroup validates the name and
 * disables the save control through showPleaseWait(false). It shows a cancelable wait dialog, then
 * sends an update request built from the group's list id, privacy and shared id plus the trimmed
 * fields. The answer arrives in onContactEvent, which re-enables save through the handler and
 * either shows the error or refreshes the contacts list and leaves the screen.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.ipmessenger.listener.ContactEventListener;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.StringUtil;

public class EditGroupFragment extends BaseFragment implements ContactEventListener {

    /**
     * Group being edited; setGroup must set it before the view is built, and its privacy decides
     * whether the name can be changed.
     */
    private JGroup group;
    private EditText groupNameEdit, groupDescriptionEdit;
    private View rootView;
    private RelativeLayout editGroupNameLayout, groupNameLayout;
    private TextView groupNameTextView;
    private ImageView groupTypeIcon;
    /**
     * List to refresh after a successful update; when it is null the refresh is skipped.
     */
    private GroupContactsFragment contactsFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept until onPause clears it, so returning to this screen before a
        // pause reuses the same views and any text the user typed; a new view takes over the typed
        // description.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.edit_group_layout, container, false);
            initViews(this.rootView);
        }

        // Runs on every creation, including reuse of the kept view, so the title and the Save
        // label are applied again each time the screen is shown.
        updateMenuItems();

        return this.rootView;
    }

    /**
     * Requires setGroup to have been called first, since it reads the group directly.
     */
    public String getListId() {
        return this.group.getListId();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the root view forces the next onCreateView to inflate again; initViews then
        // finds the new fields and moves the old description text into them.
        this.rootView = null;
    }

    @Override
    protected void updateMenuItems() {
        super.updateMenuItems();
        getMainActivity().setTitleForMode(getString(R.string.edit_group));
        // Tablets set up the toolbar item in onCreateOptionsMenu instead; phones relabel the
        // activity's shared add item as Save.
        if (getBaseActivity().tabletLayout) {
        }else {
            getMainActivity().updatePinLockCheckTime();
            if (getMainActivity().getAddMenuItem() != null) {
                getMainActivity().getAddMenuItem().setVisible(true);
                getMainActivity().getAddMenuItem().setTitle(getString(R.string.save));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the view is torn down, while getView still returns it.
        getMainActivity().hideKeyboard(getView());
        super.onDestroyView();

        // Puts back the Add label that updateMenuItems replaced with Save on the shared item.
        if (getMainActivity().getAddMenuItem() != null) {
            getMainActivity().getAddMenuItem().setTitle(getString(R.string.add));
        }
    }

    @Override
    public boolean allowsBackNavigation() {
        // Pops the back stack itself and returns false; onContactEvent also calls this to leave
        // after a successful update.
        getBaseActivity().popBackstack(false);
        return false;
    }


    @Override
    protected void initViews(View view) {
        // The description is only loaded the first time the fields are found, so edits the user
        // made survive a later rebuild of the views.
        // This runs before the null check on group below, so a missing group throws here
        // instead of returning early.
        CharSequence description = (this.groupDescriptionEdit == null) ? this.group.getDescription() : this.groupDescriptionEdit.getText();
        this.groupNameEdit = (EditText) view.findViewById(R.id.editGroupNameEdit);
        this.groupDescriptionEdit = (EditText) view.findViewById(R.id.editGroupDescriptionEdit);
        this.groupDescriptionEdit.setText(description);
        this.editGroupNameLayout = (RelativeLayout) view.findViewById(R.id.editGroupNameLayout);
        this.groupNameLayout = (RelativeLayout) view.findViewById(R.id.groupNameLayout);
        this.groupTypeIcon = (ImageView) view.findViewById(R.id.groupTypeIcon);
        this.groupNameTextView = (TextView) view.findViewById(R.id.groupNameTextView);

        if (this.group == null) {
            return;
        }

        // Public and shared-public groups keep a fixed name: the edit field is disabled and, in
        // branded builds, the read-only name row replaces the edit row.
        boolean isPublicOrShared = ((this.group.getPrivacy() == JGroup.Privacy.PrivacyPublic || this.group.getPrivacy() == JGroup.Privacy.PrivacySharedPublic));

        this.groupNameEdit.setText(this.group.getName());

        if (isPublicOrShared) {
            this.groupNameEdit.setEnabled(false);
        }

        // In branded builds the icon follows privacy: shared-public gets the public drawable,
        // private the private one and public the shared one; any other privacy keeps the layout's
        // default icon.
        if (brandedBuild) {
            this.groupNameTextView.setText(this.group.getName());
            if (this.group.getPrivacy() == JGroup.Privacy.PrivacySharedPublic) {
                this.groupTypeIcon.setImageResource(R.drawable.privacy_public);
            }
            else if (this.group.getPrivacy() == JGroup.Privacy.PrivacyPrivate) {
                this.groupTypeIcon.setImageResource(R.drawable.privacy_private);
            }
            else if (this.group.getPrivacy() == JGroup.Privacy.PrivacyPublic) {
                this.groupTypeIcon.setImageResource(R.drawable.privacy_shared);
            }

            if (isPublicOrShared) {
                this.editGroupNameLayout.setVisibility(View.GONE);
                this.groupNameLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.editGroupNameLayout.setVisibility(View.VISIBLE);
                this.groupNameLayout.setVisibility(View.GONE);
            }
        }
    }


    public void saveGroup() {
        if (validateInput()) {
            // Disables save so it cannot be pressed again until onContactEvent enables it.
            showPleaseWait(false);
            showPleaseWaitCancelable();

            String descText = this.groupDescriptionEdit.getText().toString().trim();

            // The request reuses the original list id, privacy and shared id, so only the name and
            // description change; both texts are trimmed.
            JGroup updateGroupHandle = com.ralvetix.core.JGroup.newGroup(this.group.getListId(),
                    this.group.getPrivacy(),
                    this.groupNameEdit.getText().toString().trim(),
                    this.group.getSharedId(),
                    descText, true);

            JFacade.getInstance().getContactsManager().sendReqUpdateGroup(updateGroupHandle);
        }
    }


    private boolean isValidName(String text) {
        return !StringUtil.hasInvalidCharactersWithSymbols(text);
    }

    private boolean validateInput() {
        // Validate Group name
        String groupName = this.groupNameEdit.getText().toString();

        // A whitespace-only name is rejected. The symbol check, which runs on the untrimmed text,
        // applies only to private groups.
        if (groupName.trim().equals("")) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_enter_group_name));
            return false;
        }
        else if (JGroup.Privacy.PrivacyPrivate == this.group.getPrivacy() && !isValidName(groupName)) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.empty_spaces_group_name_error));
            return false;
        }
        return true;
    }

    @Override
    public void onContactEvent(final String errorMessage, final JContactEvent event) {
        JContactEvent.Action action = event.getAction();

        // Other contact actions are ignored. The wait dialog is closed on the calling thread;
        // without a handler the result goes no further.
        if (action == JContactEvent.Action.ActionUpdateGroup) {
            hideWaitDialog();
            final JGroup eventGroup = event.getGroup();

            if(handler == null) return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A non-empty error re-enables save and stays on the screen so the user can
                    // retry. On success the returned group is matched by shared id, ignoring case,
                    // before the contacts list is refreshed, and the screen is left in either
                    // case.
                    if(errorMessage != null && !"".equals(errorMessage)) {
                        EditGroupFragment.this.showPleaseWait(true);
                        DialogUtils.showMessageDialog(EditGroupFragment.this.getActivity(), errorMessage);
                    }else{
                        if(eventGroup != null && eventGroup.getSharedId().equalsIgnoreCase(EditGroupFragment.this.group.getSharedId())) {
                            if(EditGroupFragment.this.contactsFragment != null) EditGroupFragment.this.contactsFragment.refreshFromManager();
                        }
                        EditGroupFragment.this.showPleaseWait(true);
                        EditGroupFragment.this.allowsBackNavigation();
                    }
                }
            });
        }

    }

    public void setGroup(JGroup group) {
        this.group = group;
    }

    public void setContactsFragment(GroupContactsFragment contactsFragment) {
        this.contactsFragment = contactsFragment;
    }

    /**
     * The argument is the enabled state of the save control: tablets use the add item in the
     * action toolbar, phones the activity's add item when it exists.
     */
    protected void showPleaseWait(boolean enabled) {
        if(getMainActivity().tabletLayout) {
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.add).setEnabled(enabled);
        }else{
            if (getMainActivity().getAddMenuItem() != null) {
                getMainActivity().getAddMenuItem().setEnabled(enabled);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On tablets the save control is the toolbar's add item, shown and relabelled here
        // whenever the options menu is built.
        if(getMainActivity().tabletLayout) {
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.add).setVisible(true);
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.add).setTitle(getString(R.string.save));
        }
    }

}

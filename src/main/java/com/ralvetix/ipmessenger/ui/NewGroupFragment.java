/*
 * Gathers a group's name, description and public-or-private choice from a form and validates them.
 * On Continue, it builds an unsent JGroup and passes it to the member picker in create mode. Where
 * the Continue action lives depends on the layout. On phones, MainActivity's own continue item is
 * shown from updateMenuItems; on tablets, the action toolbar's menu_continue item is shown from
 * onCreateOptionsMenu. Back leaves this screen by popping the back stack here and returning false.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.att.businessmessaging.R;
import com.ralvetix.core.JGroup;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.StringUtil;

/**
 * First step of creating a group: name, privacy and description. Continue hands a new group to
 * NewGroupContactsFragment, where the members are picked and the group is sent.
 */
public class NewGroupFragment extends BaseFragment {

    private EditText groupNameEdit, groupDescriptionEdit;
    private RadioButton publicRadio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.new_group_layout, container, false);
        initViews(view);

        // Sets the title and the Continue action each time the view is built.
        updateMenuItems();

        return view;
    }

    @Override
    protected void initViews(View view) {
        this.groupNameEdit = (EditText) view.findViewById(R.id.newGroupNameEdit);
        this.groupDescriptionEdit = (EditText) view.findViewById(R.id.newGroupDescriptionEdit);
        this.publicRadio = (RadioButton) view.findViewById(R.id.newGroupPublicRadio);
    }

    @Override
    protected void updateMenuItems() {
        super.updateMenuItems();
        getMainActivity().setTitleForMode(getString(R.string.new_group));
        // Phones only: the pin-lock check time is refreshed and the continue item is shown; the
        // item is null-checked because the activity may not have it yet.
        if (!getBaseActivity().tabletLayout) {
            getMainActivity().updatePinLockCheckTime();
            if (getMainActivity().getNewGroupContinueMenuItem() != null) {
                getMainActivity().getNewGroupContinueMenuItem().setVisible(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On tablets, the action toolbar's menu, not MainActivity's continue item, carries the
        // Continue action.
        if (getMainActivity().tabletLayout) {
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.menu_continue).setVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard while the view still exists, before the base class tears it
        // down.
        getMainActivity().hideKeyboard(getView());
        super.onDestroyView();
    }

    @Override
    public boolean allowsBackNavigation() {
        getBaseActivity().popBackstack(false);
        return false;
    }

    /**
     * Builds the group from the form (no list id or shared id yet) and opens the member picker;
     * the group is sent from there.
     */
    public void onContinueSelected() {
        if (validateInput()) {
            // Name and description are trimmed here, although validateInput checks the untrimmed
            // name for invalid characters.
            JGroup group = JGroup.newGroup("",
                    getPrivacy(),
                    this.groupNameEdit.getText().toString().trim(),
                    "",
                    this.groupDescriptionEdit.getText().toString().trim(), true);

            NewGroupContactsFragment fragment = new NewGroupContactsFragment();
            fragment.setGroup(group);
            // Create mode: the picker adds the members to this group and then sends it, and on
            // success it pops both itself and this screen.
            fragment.setAddMode(false);
            getBaseActivity().showMainFragment(fragment);
        }
    }

    private JGroup.Privacy getPrivacy() {
        // Any state other than the public radio being checked, including no radio checked, yields
        // private.
        return this.publicRadio.isChecked() ? JGroup.Privacy.PrivacyPublic : JGroup.Privacy.PrivacyPrivate;
    }

    /**
     * Same rules as EditGroupFragment: a blank name is rejected, and the character check applies
     * to private groups.
     */
    private boolean validateInput() {
        String groupName = this.groupNameEdit.getText().toString();

        // Example: "   " trims to empty and is rejected, while " Team " passes this check.
        if (groupName.trim().equals("")) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_enter_group_name));
            return false;
        }
        else if (JGroup.Privacy.PrivacyPrivate == getPrivacy() && StringUtil.hasInvalidCharactersWithSymbols(groupName)) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.empty_spaces_group_name_error));
            return false;
        }
        return true;
    }
}

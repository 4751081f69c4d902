/*
 * Lets the user change their first and last name and sends the change through the registration
 * manager. The caller supplies the contact and the starting names through the setters before the
 * view is built; initViews fills the fields only when a contact has been set. Saving happens in
 * onShown, which validates both names, shows a wait dialog and calls sendUpdateUserDetails.
 * onRegistrationEvent closes the wait dialog, reports errors in a toast and returns toward
 * preferences, asking the preferences fragment on tablets to reload the user info.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.ipmessenger.listener.RegistrationListener;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.StringUtil;

public class EditProfileFragment extends BaseFragment implements ViewStateListener, RegistrationListener {

    private EditText firstNameEdit, lastNameEdit;
    /**
     * Starting names; they stay empty unless the setters are called, and they are copied into the
     * fields only when contact is non-null.
     */
    private String firstName = "";
    private String lastName = "";

    private JContact contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.edit_pref_profile, container, false);
        initViews(rootView);

        updateMenuItems();

        if(getBaseActivity().tabletLayout) {
            getMainActivity().setTitleForMode(getString(R.string.preferences));
        }

        // The screen is announced to accessibility services 500 ms after the view is created.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.announceForAccessibility(getString(R.string.edit_account_profile));
            }
        }, 500L);
        return rootView;
    }


    /**
     * Checks the first name, then the last, and stops at the first failure so only one dialog
     * appears. Each trimmed name must be non-empty and pass the symbol check; the invalid-field
     * message is a format string filled with that field's label.
     */
    private boolean validateNames() {
        String first = this.firstNameEdit.getText().toString().trim();
        if (first.equals("")) {
            DialogUtils.showMessageDialog(this.getActivity(), this.getString(R.string.please_enter_first_name));
            return false;
        }
        else if (StringUtil.hasInvalidCharactersWithSymbols(first)) {
        	
            String modString = String.format(this.getString(R.string.please_enter_valid_0_field), this.getString(R.string.first_name));            
            DialogUtils.showMessageDialog(this.getActivity(), modString);
            return false;
        }

        String last = this.lastNameEdit.getText().toString().trim();
        if (last.equals("")) {
            DialogUtils.showMessageDialog(this.getActivity(), this.getString(R.string.please_enter_last_name));
            return false;
        }
        else if (StringUtil.hasInvalidCharactersWithSymbols(last)) {
        	        	
            String modString = String.format(this.getString(R.string.please_enter_valid_0_field), this.getString(R.string.last_name));            
            DialogUtils.showMessageDialog(this.getActivity(), modString);
            return false;
        }

        return true;
    }


    @Override
    protected void initViews(View view) {
        this.firstNameEdit = (EditText) view.findViewById(R.id.editProfileFirstNameEdit);
        this.lastNameEdit = (EditText) view.findViewById(R.id.editProfileLastNameEdit);
        if (this.contact != null) {
            this.firstNameEdit.setText(this.firstName);
            this.lastNameEdit.setText(this.lastName);
        }
    }

    @Override
    protected void updateMenuItems() {
        super.updateMenuItems();
        // Phones show the activity's add item labelled Save; tablets label the toolbar item in
        // onCreateOptionsMenu.
        if (getMainActivity().tabletLayout) {
        } else{
            getMainActivity().updatePinLockCheckTime();
            getMainActivity().getAddMenuItem().setVisible(true);
            getMainActivity().getAddMenuItem().setTitle(getString(R.string.save));
        }
    }

    @Override
    public boolean allowsBackNavigation() {
        getMainActivity().popBackstack(false);

        return false;
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onShown() {
        // If validation fails nothing is sent and the dialog explains the problem.
        if (this.validateNames()) {
            String first = this.firstNameEdit.getText().toString().trim();
            String last = this.lastNameEdit.getText().toString().trim();
            showPleaseWaitCancelable();
            JFacade.getInstance().getRegistrationManager().sendUpdateUserDetails(first, last);
        }
    }

    public void setContact(JContact contact) {
        this.contact = contact;
    }

    public void setFirstName(String name) {this.firstName = name; }

    public void setLastName(String name) {this.lastName = name; }

    @Override
    public void onRegistrationEvent(String errorMessage, final JRegistrationEvent event) {
        // An error is signalled by nonzero type bits in the event's error code; the text shown
        // comes from the registration info's JSON description.
        final long errorCode = event.getErrorCode();

        JRegistrationEvent.Action action = event.getAction();
        if (action == JRegistrationEvent.Action.ActionSetUserInfo) {
            // Display an error message if there was one
            if (ValueBits.getTypeBits(errorCode) != 0) {
                if(handler == null)return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), event.getRegistrationInfo().getJsonDescription(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            // For set-user-info the screen is left whether or not an error toast was posted.
            hideWaitDialog();

            if(handler == null)return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Returns early if the fragment is detached by the time the runnable runs.
                    if (getBaseActivity() == null) { return; }
                    else if (getBaseActivity().tabletLayout) {

                        // Transition back to the preferences page
                        if (getBaseActivity().getLeftFragment() instanceof PreferencesFragment) {
                            ((PreferencesFragment)getBaseActivity().getLeftFragment()).requestUserInfo();
                        }

                        allowsBackNavigation();
                    }
                    else {
                        getBaseActivity().popBackstack(false);
                    }
                }
            });

        }
        else if (action == JRegistrationEvent.Action.ActionUpdateUserDetails) {

            // If the fragment is detached, the result is ignored and the wait dialog is left as it
            // is.
            if(getActivity() == null) {
                
                return;
            }
            hideWaitDialog();

            if(handler == null)return;

            handler.post(new Runnable() {
                @Override
                public void run() {


                    // Only a result with zero type bits navigates back; an error keeps the user on
                    // the form with a toast.
                    if (ValueBits.getTypeBits(errorCode) == 0) {
                        if (getBaseActivity() == null) { return; }
                        else if (getBaseActivity().tabletLayout) {

                            // Transition back to the preferences page
                            if (getBaseActivity().getLeftFragment() instanceof PreferencesFragment) {
                                ((PreferencesFragment)getBaseActivity().getLeftFragment()).requestUserInfo();
                            }

                            allowsBackNavigation();
                        }
                        else {
                            getBaseActivity().popBackstack(false);
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), event.getRegistrationInfo().getJsonDescription(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(getMainActivity().tabletLayout) {
            // On tablets the save control is the action toolbar's add item, relabelled and shown
            // whenever the menu is built.
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.add).setTitle(getString(R.string.save)).setVisible(true);
        }
    }

}

/*
 * Runs a password form in three modes: changing the password from settings, changing it from the
 * login screen (optionally flagged as expired), and resetting a forgotten password with a
 * confirmation number. The mode is fixed by the setters (a non-null loginFragment means the login
 * screen is the caller, and changePasswordMode picks change versus reset), so they must be called
 * before the view is created. Text watchers keep the field labels, icons and save button in step
 * while the user types. The save button runs validateForm and then sends the request to the
 * registration manager. The answer arrives in onRegistrationEvent, which stores the new password
 * encrypted and, when opened from login, prefills the login screen and closes.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.listener.RegistrationListener;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.util.NetworkUtil;
import com.ralvetix.ipmessenger.util.PasswordValidator;
import com.ralvetix.ipmessenger.util.CryptoUtil;

/**
 * This class is a fragment which is responsible of showing the ChangePassword
 * screen and handling the behaviour of this view
 */
public class ChangePasswordFragment extends BaseFragment implements
        ViewStateListener, RegistrationListener {

    /**
     * Holds the current password in the settings and change modes, but the confirmation number in
     * the reset mode; initViews picks which view it binds to.
     */
    private EditText currentPassEdit;
    private EditText newPassEdit;
    private EditText retypePassEdit;
    private ImageView newPassStatusIcon;
    private ImageView retypePassStatusIcon;
    /**
     * The text of this label and retypePassError doubles as validation state: other listeners
     * compare it with the password_ok and passwords_match strings to decide whether save may be
     * enabled.
     */
    private TextView newPassError;
    private TextView retypePassError;
    private TextView confirmationNumberText;
    private Button saveButton;
    /**
     * Non-null only when the screen is opened from login; several branches below depend on this.
     */
    private LoginFragment loginFragment;
    private String email;
    /**
     * Captured before any watcher swaps the background, so the retype watcher can put the original
     * drawable back.
     */
    private Drawable defaultEditBackground;
    /**
     * Only has meaning when loginFragment is set: true for the current-password change, false for
     * the confirmation-number reset.
     */
    private boolean changePasswordMode;
    private boolean passwordExpired;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initViews runs before setupActionBar, and both read the mode fields, so the setters must
        // already have been called.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.change_password_layout, container, false);

        initViews(view);
        setupActionBar();

        // When opened from login, the toolbar holder is shown here and hidden again in
        // onDestroyView. On tablets the login fragment's own title bar is hidden for as long as
        // this view exists.
        if(loginFragment != null){
            if(getBaseActivity().isTabletLayout()){
                loginFragment.setTitleBarHidden(true);
                getMainActivity().setTitleForMode(getString(R.string.att_bussines_messenger));
            }

            getMainActivity().findViewById(R.id.toolbarHolder).setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void setupActionBar() {
        // On phones the activity's add menu item is reused as the Save action and restored in
        // onDestroy. On tablets onCreateOptionsMenu sets up the toolbar item instead.
        if (!getMainActivity().isTabletLayout()) {
            getMainActivity().refreshFragments();
            if (getMainActivity().getAddMenuItem() != null)
            {
                getMainActivity().getAddMenuItem().setTitle(getString(R.string.save));
                getMainActivity().getAddMenuItem().setVisible(true);
            }

            if(loginFragment != null){
                getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

        } else {
            if(loginFragment != null){
                getMainActivity().getActionToolbar().setNavigationIcon(R.drawable.arrow_white_left);
            }
        }

        // The title has three outcomes: "change password" or "forgot password" when opened from
        // login, depending on the mode, and the plain password title when opened from settings.
        String title = loginFragment != null ? getString(changePasswordMode ? R.string.change_password : R.string.forgot_password_title) : getString(R.string.password_);
        getMainActivity().setTopTitleWithGravity(title, Gravity.CENTER, 0);
    }

    @Override
    protected void initViews(View view) {

        // The expired-password banner is only toggled in the change mode from login; in the other
        // modes it keeps whatever visibility the layout gives it.
        if (loginFragment != null && changePasswordMode) {
            if (passwordExpired) {
                view.findViewById(R.id.changePassLayoutPassExpired).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.changePassLayoutPassExpired).setVisibility(View.GONE);
            }
        }
        // in the forgotten password flow the first field holds the confirmation number
        if (loginFragment != null && !changePasswordMode) {
            currentPassEdit = (EditText) view.findViewById(R.id.changePassConfirmationEdit);
            // Typing a confirmation number can enable save, but only if both password labels
            // already show their success texts. Clearing the number never disables it here.
            currentPassEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        if (retypePassError.getText().toString()
                                .equals(getString(R.string.passwords_match))
                                && newPassError.getText().toString()
                                        .equals(getString(R.string.password_ok))) {
                            saveButton.setEnabled(true);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            });
        } else {
            currentPassEdit = (EditText) view.findViewById(R.id.changePassCurrentEdit);
        }

        // These lookups do not depend on the mode; the layout holds both first-field variants and
        // only their visibility changes below.
        newPassEdit = (EditText) view.findViewById(R.id.changePassNewEdit);
        retypePassEdit = (EditText) view.findViewById(R.id.changePassConfirmEdit);
        newPassError = (TextView) view.findViewById(R.id.newPassError);
        retypePassError = (TextView) view.findViewById(R.id.retypePassError);
        newPassStatusIcon = (ImageView) view.findViewById(R.id.newPassStatusIcon);
        retypePassStatusIcon = (ImageView) view.findViewById(R.id.retypePassStatusIcon);
        saveButton = (Button) view.findViewById(R.id.changePassSaveButton);
        // Clicking save goes through onShown, which validates and sends the request.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShown();
            }
        });
        // Save starts disabled; only the text watchers enable it.
        saveButton.setEnabled(false);

        defaultEditBackground = newPassEdit.getBackground();

        // Validation is live. Under 8 characters the field is marked wrong; at 8 or more it is
        // checked with PasswordValidator. An empty field falls back to the empty-field errors.
        newPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is taken untrimmed here, while validateForm trims. For example,
                // "abcdefg " passes this check at 8 characters but trims to 7 and is rejected on
                // save.
                if (s.length() >= 8) {
                    newPassError.setVisibility(View.VISIBLE);
                    if (!PasswordValidator.isValidPassword(s.toString())) {
                        newPassError.setText(getString(R.string.minimum_password_req_not_met));
                        newPassError.setTextColor(getResources().getColor(
                                R.color.bordered_edittext_red_border));
                        newPassEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
                        newPassStatusIcon.setImageResource(R.drawable.wrong);
                        saveButton.setEnabled(false);

                    } else {
                        newPassError.setText(getString(R.string.password_ok));
                        newPassError.setTextColor(getResources().getColor(
                                R.color.text_labels_black_1));
                        newPassEdit.setBackgroundResource(R.drawable.edittext_ok_bordered);
                        newPassStatusIcon.setImageResource(R.drawable.ok);

                        // Changing the new password can make an already typed confirmation stale,
                        // so a mismatch is flagged on the retype field straight away. A match is
                        // not marked green here.
                        if (!retypePassEdit.getText().toString()
                                .equals(newPassEdit.getText().toString())) {
                            retypePassError.setText(getString(R.string.passwords_do_not_match));
                            retypePassError.setTextColor(getResources().getColor(
                                    R.color.bordered_edittext_red_border));
                            retypePassEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
                            retypePassStatusIcon.setImageResource(R.drawable.wrong);
                        }

                        // Enabling here only checks that the retype field is not empty and this
                        // label reads OK; it does not re-check the match. validateForm repeats the
                        // comparison before anything is sent.
                        if (retypePassEdit.getText().toString().length() > 0
                                && newPassError.getText().toString()
                                        .equals(getString(R.string.password_ok))) {
                            saveButton.setEnabled(true);
                        } else {
                            saveButton.setEnabled(false);
                        }
                    }
                } else {
                    // With 1 to 7 characters, for example "abc", the field is marked wrong and
                    // save is disabled. With 0 characters, showEmptyFieldErrors takes over.
                    if (newPassEdit.getText().length() != 0) {
                        newPassError.setVisibility(View.VISIBLE);
                        newPassError.setText(getString(R.string.minimum_password_req_not_met));
                        newPassError.setTextColor(getResources().getColor(
                                R.color.bordered_edittext_red_border));
                        newPassEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
                        newPassStatusIcon.setImageResource(R.drawable.wrong);
                        saveButton.setEnabled(false);
                        updateStatusIcons();
                    } else {
                        showEmptyFieldErrors();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Compares the confirmation with the new password once it reaches 8 characters. Save is
        // enabled only if the first field is filled and the new password label reads OK.
        retypePassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 8) {

                    String newPass = newPassEdit.getText().toString();
                    retypePassError.setVisibility(View.VISIBLE);
                    if (!s.toString().equals(newPass)) {
                        retypePassError.setText(getString(R.string.passwords_do_not_match));
                        retypePassError.setTextColor(getResources().getColor(
                                R.color.bordered_edittext_red_border));
                        retypePassEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
                        retypePassStatusIcon.setImageResource(R.drawable.wrong);
                        saveButton.setEnabled(false);
                    } else {
                        retypePassError.setText(getString(R.string.passwords_match));
                        retypePassError.setTextColor(getResources().getColor(
                                R.color.text_labels_black_1));
                        retypePassEdit.setBackgroundResource(R.drawable.edittext_ok_bordered);
                        retypePassStatusIcon.setImageResource(R.drawable.ok);

                        if (currentPassEdit.getText().toString().length() > 0
                                && newPassError.getText().toString()
                                        .equals(getString(R.string.password_ok))) {
                            saveButton.setEnabled(true);
                        } else {
                            saveButton.setEnabled(false);
                        }
                    }
                } else {
                    // Between 1 and 7 characters the confirmation is treated as still being typed:
                    // the border is reset and the label hidden instead of showing an error. The
                    // status icon keeps its last image.
                    if (retypePassEdit.getText().length() != 0) {
                        retypePassEdit.setBackground(defaultEditBackground);
                        retypePassError.setVisibility(View.GONE);
                        updateStatusIcons();
                    } else {
                        showEmptyFieldErrors();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // On leaving the retype field, a mismatch is shown even if the text is shorter than 8
        // characters, which the text watcher leaves unmarked. This listener does not touch the
        // save button.
        retypePassEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!newPassEdit.getText().toString()
                            .equals(retypePassEdit.getText().toString())) {
                        retypePassError.setVisibility(View.VISIBLE);
                        retypePassError.setText(getString(R.string.passwords_do_not_match));
                        retypePassError.setTextColor(getResources().getColor(
                                R.color.bordered_edittext_red_border));
                        retypePassEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
                        retypePassStatusIcon.setImageResource(R.drawable.wrong);
                    }
                }
            }
        });

        // In the reset mode the current-password block is hidden and the confirmation-number block
        // shown. currentPassEdit was already bound to the confirmation field above.
        if (loginFragment != null && !changePasswordMode) {
            view.findViewById(R.id.changePassCurrLayout).setVisibility(View.GONE);
            view.findViewById(R.id.changePassConfirmNumberLayout).setVisibility(View.VISIBLE);
        }
        confirmationNumberText = (TextView) view.findViewById(R.id.confirmationNumberText);
        // A value that matches the email pattern switches the prompt to the email wording. A null
        // or non-email value keeps the layout's default text.
        if (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            confirmationNumberText.setText(getString(R.string.please_enter_confirmation_number_by_email));
        }
        // Runs once at start so both empty password fields show their errors before the user types
        // anything.
        showEmptyFieldErrors();
    }

    /**
     * Both icons are shown or hidden together. They disappear only when both password fields are
     * empty.
     */
    private void updateStatusIcons() {
        if (retypePassEdit.getText().length() == 0 && newPassEdit.getText().length() == 0) {
            retypePassStatusIcon.setVisibility(View.GONE);
            newPassStatusIcon.setVisibility(View.GONE);
        } else {
            retypePassStatusIcon.setVisibility(View.VISIBLE);
            newPassStatusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each empty field is marked separately and each one disables save, so one filled field does
     * not clear the other's error.
     */
    private void showEmptyFieldErrors() {
        if (retypePassEdit.getText().length() == 0) {
            saveButton.setEnabled(false);
            retypePassError.setVisibility(View.VISIBLE);
            retypePassError.setText(getString(R.string.empty));
            retypePassError.setTextColor(getResources().getColor(
                    R.color.bordered_edittext_red_border));
            retypePassEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
            retypePassStatusIcon.setImageResource(R.drawable.wrong);
        }

        if (newPassEdit.getText().length() == 0) {
            saveButton.setEnabled(false);
            newPassError.setVisibility(View.VISIBLE);
            newPassError.setText(getString(R.string.empty));
            newPassError.setTextColor(getResources().getColor(
                    R.color.bordered_edittext_red_border));
            newPassEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
            newPassStatusIcon.setImageResource(R.drawable.wrong);
        }
        updateStatusIcons();
    }

    @Override
    public void onDestroyView() {
        // Undoes onCreateView's changes to the login screen. The toolbar holder stays visible if
        // the activity asks to keep it.
        if(loginFragment != null){
            if(getBaseActivity().isTabletLayout()){
                loginFragment.setTitleBarHidden(false);
            }
            if(!getBaseActivity().keepToolbarHolder()){
                getMainActivity().findViewById(R.id.toolbarHolder).setVisibility(View.GONE);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the shared add menu item back to its normal title and hides it, reversing
        // setupActionBar.
        if (getMainActivity().getAddMenuItem() != null)
        {
            getMainActivity().getAddMenuItem().setTitle(getString(R.string.add));
        }
        if (!getBaseActivity().tabletLayout) {
            getMainActivity().getSupportActionBar().setIcon(new ColorDrawable(Color.WHITE));
        }
        if (getMainActivity().getAddMenuItem() != null)
            getMainActivity().getAddMenuItem().setVisible(false);
    }

    /**
     * Validates the form, checks if the old password entered is the same as the
     * one
     * that is set, and also checks if the new password has at least 8 characters
     * and
     * that the two entries match
     *
     * @return true if all the validations pass
     */
    private boolean validateForm() {

        // Checks run in a fixed order and stop at the first failure, each with its own dialog.
        // Network comes first, so offline users see no field errors.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.alert_there_is_no_coverage));
            return false;
        }

        // Read up front but only compared in the settings mode (loginFragment null), where the
        // typed current password must equal the trimmed stored value.
        String currentPass = getStoredPassword();

        // Get strings from GUI and checks against stored password.
        if (currentPassEdit.getText().toString().trim().equals("")) {
            // The same field carries the confirmation number in the reset mode, so the empty
            // message depends on the mode.
            if (loginFragment != null && !changePasswordMode) {
                DialogUtils.showMessageDialog(getActivity(),
                        getString(R.string.confirmation_number_cannot_empty));
            } else {
                DialogUtils.showMessageDialog(getActivity(),
                        getString(R.string.current_pass_cannot_empty));
            }
            return false;
        }

        // These two checks apply only from settings. From login the current password is not
        // compared locally, and the server's answer decides instead.
        if (loginFragment == null
                &&
                newPassEdit.getText().toString().trim()
                        .equals(currentPassEdit.getText().toString().trim())) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.new_password_should_not_match_old));
            return false;
        }

        if (loginFragment == null
                && !currentPassEdit.getText().toString().trim()
                        .equals(currentPass)) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.current_password_entered_not_match_curent));
            return false;
        }

        if (newPassEdit.getText().toString().trim().equals("")) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.new_pass_cannot_empty));
            return false;
        }

        if (retypePassEdit.getText().toString().trim().equals("")) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.retype_pass_cannot_empty));
            return false;
        }

        // The minimum of 8 is counted after trimming, which matches what onShown sends.
        if (newPassEdit.getText().toString().trim().length() < 8) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.password_must_be_8_digits));
            return false;
        }

        if (!newPassEdit.getText().toString().trim()
                .equals(retypePassEdit.getText().toString().trim())) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.new_passwords_do_not_match));
            return false;
        }

        return true;
    }

    @Override
    public boolean allowsBackNavigation() {
        // Back pops this screen itself, so false tells the activity not to go back again.
        getBaseActivity().popBackstack(false);
        return false;
    }

    /**
     * Method called when the save button of the Change Password screen is
     * clicked,
     * it calls JFacade to change the password, either with the confirmation
     * number that would come in the SMS or eMail, or with the current password
     */
    @Override
    public void onShown() {
        // The request is sent only after validation passes and a registration profile exists. If
        // the profile is missing the method returns silently, without a dialog or wait indicator.
        if (!validateForm()) {
            return;
        }

        if(JFacade.getInstance().getRegistrationManager().getRegistrationProfile() == null)
            return;

        // The wait dialog stays up until onRegistrationEvent hides it.
        showPleaseWaitCancelable();

        // The two calls take their arguments in different orders. The reset call passes phone
        // number, new password, then confirmation number; the change call passes username, current
        // password, then new password.
        if (loginFragment != null && !changePasswordMode) {
            JFacade.getInstance().getRegistrationManager().sendChangePasswordWithConfirmationNumber(
                JFacade.getInstance().getRegistrationManager().getRegistrationProfile().getPhoneNumber(),
                newPassEdit.getText().toString().trim(),
                currentPassEdit.getText().toString().trim()
            );
        } else {
            JFacade.getInstance().getRegistrationManager().sendChangePassword(
                JFacade.getInstance().getSessionInfo().getUsername(),
                currentPassEdit.getText().toString().trim(),
                newPassEdit.getText().toString().trim()
            );
        }
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onRegistrationEvent(String sessionID, JRegistrationEvent event) {

        // All UI work below is posted through handler. If it is null the event is dropped and
        // nothing, including the wait dialog, is touched.
        if (handler == null)
            return;

        // The wait dialog is hidden for every event that reaches this point, even ones whose
        // action is not handled below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideWaitDialog();
            }
        });

        String errorDescription = "";
        // Records whether the reply belongs to the confirmation-number reset, which later picks
        // the prefilled username.
        final boolean isLoginWithConfirmation = event.getAction() == JRegistrationEvent.Action.ActionChangePasswordWithConfirmationNumber;
        if (event.getAction() == JRegistrationEvent.Action.ActionChangePassword || isLoginWithConfirmation) {

            if (event.getRegistrationInfo() != null) {
                // These server codes are checked before the error bits. Each one shows the message
                // from its string resource and ends handling, so there is no generic error dialog
                // and nothing is saved.
                if (event.getRegistrationInfo().getJsonCode().equals("342")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(getActivity(), getString(R.string.password_must_be_8_digits));
                        }
                    });
                    return;
                } else if (event.getRegistrationInfo().getJsonCode().equals("339")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(getActivity(), getString(R.string.password_used_recently));
                        }
                    });
                    return;
                } else if (event.getRegistrationInfo().getJsonCode().equals("340")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(getActivity(), getString(R.string.password_invalid_confirmation_number));
                        }
                    });
                    return;
                } 
            }

            // Zero type bits from ValueBits means a warning or success. Only a zero low word as
            // well counts as success and saves the password; a nonzero low word does nothing
            // further.
            if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
                // It's just a warning or success
                if (ValueBits.getLowWord(event.getErrorCode()) == 0) {

                    // Save the newly set password.
                    final String newPassword = newPassEdit.getText().toString().trim();
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    
                    // If encryption throws, the error is logged and the initial empty string is
                    // what gets stored under pref_pass.
                    String pass = "";
                    try {
                        pass = CryptoUtil.encrypt(newPassword);
                    } catch (Exception e) {
                        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                    }
                    // commit writes synchronously, so the preference is stored before any posted
                    // navigation runs.
                    sharedPref.edit().putString(getString(R.string.pref_pass), pass).commit();

                    // Opened from settings, a success only updates the stored password and the
                    // screen stays open. Opened from login, the login fragment is prepared and
                    // this screen is popped.
                    if (loginFragment != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may already be detached when the posted runnable
                                // runs; the login fragment is only updated while an activity is
                                // still attached. The screen is closed in either case, back to login.
                                if (getActivity() != null) {

                                    loginFragment.setRestoreOnResume(true);
                                    LoginFragment.loginInProgress = false;
                                    loginFragment.showPleaseWait(true);
                                    loginFragment.setPrefilledPassword(newPassword);

                                    String phoneNumber = JFacade.getInstance().getRegistrationManager()
                                            .getRegistrationProfile().getPhoneNumber();

                                    // Reset replies prefill the registered phone number. Change
                                    // replies use the session's email on Wi-Fi and the MDN
                                    // otherwise.
                                    String username = !isLoginWithConfirmation
                                        ? JFacade.getInstance().getSessionInfo().isWifi()
                                            ? JFacade.getInstance().getSessionInfo().getUserEmail()
                                            : JFacade.getInstance().getSessionInfo().getMDN()
                                        : phoneNumber;

                                    loginFragment.setPrefilledUsername(username);
                                }

                                getBaseActivity().popBackstack(false);
                            }
                        });
                    }
                }
            } else {
                // This is an error.
                if (event.getRegistrationInfo() != null) {
                    // Uses the server's description when it is non-empty, otherwise the generic
                    // error_changing_password text.
                    if (event.getRegistrationInfo().getJsonDescription() != null &&
                            !event.getRegistrationInfo().getJsonDescription().equals("")) {
                        errorDescription = event.getRegistrationInfo().getJsonDescription();
                    } else {
                        errorDescription = getString(R.string.error_changing_password);
                    }

                    final String message = errorDescription;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(ChangePasswordFragment.this.getActivity(), message);
                        }
                    });
                }
            }
        }
    }

    /**
     * This setter and the three below configure the mode and must be called before the view is
     * created, because initViews and setupActionBar read them then.
     */
    public void setLoginFragment(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Despite the name, this only stores changePasswordMode. True selects the current-password
     * change and false the confirmation-number reset.
     */
    public void showPleaseWait(boolean changePasswordMode) {
        this.changePasswordMode = changePasswordMode;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On tablets the toolbar's add item is reused as Save, matching what setupActionBar does
        // for phones.
        if(getMainActivity().tabletLayout){
            MenuItem menuItem = getMainActivity().getActionToolbar().getMenu().findItem(R.id.add);
            menuItem.setTitle(getString(R.string.save));
            menuItem.setVisible(true);
        }
    }
}

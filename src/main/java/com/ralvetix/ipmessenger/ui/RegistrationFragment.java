/*
 * Presents a registration form with a password-change section, which corporate sessions hide, plus
 * profile fields, a time-zone spinner, a terms switch and scrollable agreement text. onCreateView
 * reads the corporate and ldapProvisioned flags from the session before initViews, which binds
 * views, loads the agreement on a background thread, fills the spinner from an XML resource,
 * installs text watchers and posts prefills to the handler. The watchers and updateSubmitButton
 * together drive the per-field error markers and the submit button's enabled state. onClick runs
 * validateInput and then sends the register request. onRegistrationEvent handles the reply and
 * also refills the form when preference or user-info replies arrive.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.core.JUserPreference;
import com.ralvetix.ipmessenger.listener.RegistrationListener;
import com.ralvetix.ipmessenger.util.StringUtil;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.util.NetworkUtil;
import com.ralvetix.ipmessenger.util.PasswordValidator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Registration UI asking for User Profile information
 */
public class RegistrationFragment extends BaseFragment implements
        View.OnClickListener, RegistrationListener {
    
    private EditText currentPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView newPassError;
    private TextView retypePassError;
    private ImageView newPassStatusIcon;
    private ImageView retypePassStatusIcon;

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;

    private EditText homePhoneEdit;
    private EditText workPhoneEdit;
    private TextView workPhoneLabel;
    private TextView homePhoneLabel;

    private SwitchCompat termsCheckbox;
    private Spinner timeZoneSpinner;

    private Button submitButton;

    /**
     * Set only through showPleaseWait; when true, a successful registration reply passes its
     * password on to the success fragment.
     */
    private boolean sendPassword;
    private TextView termsText;

    private TextView firstNameError;
    private TextView lastNameError;
    private TextView emailError;
    private ImageView firstNameStatusIcon;
    private ImageView lastNameStatusIcon;
    private ImageView emailStatusIcon;

    /**
     * Captured from newPasswordEdit before any watcher swaps backgrounds, and later used to reset
     * the confirm and profile edits; it stays null when corporate, because setupTextWatchers
     * returns early.
     */
    private Drawable defaultBackground;

    /**
     * Supplied from outside through setRegistrationInfo; non-empty names here take priority in
     * populateDefaults, and the LDAP prefills will not overwrite them.
     */
    private JRegistrationInfo registrationInfo;

    /**
     * When true, the password section is hidden, no text watchers are installed and the password
     * checks in validateInput are skipped.
     */
    private boolean corporate = false;
    private LinearLayout changePasswordSection;

    private LinearLayout userProfileSection;

    /**
     * True when the session's provision source is userLDAP; profile fields are then disabled,
     * filled from server replies and exempt from name and email checks.
     */
    private boolean ldapProvisioned = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.registration, container, false);
        // Both flags must be set before initViews, since it reads them to decide visibility,
        // requests and watcher behaviour.
        corporate = JFacade.getInstance().getSessionInfo().isCorporate();
        // Only true when session info exists and its provision source is exactly userLDAP.
        ldapProvisioned = JFacade.getInstance().getSessionInfo() != null && 
                JFacade.getInstance().getSessionInfo().getProvisionSource() == JSessionInfo.UserProvisionType.userLDAP;
        initViews(rootView);
        setupTitle();
        return rootView;
    }

    /**
     * Set fragment title
     */
    private void setupTitle() {
        // Defaults to the password title and is replaced by the registration title for corporate
        // sessions.
        String title = getString(R.string.password_);
        if (corporate) title = getString(R.string.registration);
        // Phone layouts also refresh the pin-lock check time and set the action-bar icon; tablet
        // layouts only get the title.
        if (!getBaseActivity().tabletLayout) {
            getMainActivity().updatePinLockCheckTime();
            getMainActivity().getSupportActionBar().setIcon(R.drawable.top_nav_contact);
        }
        getMainActivity().setTopTitle(title);
    }

    /**
     * Binds every view, starts asynchronous loading and requests, then installs watchers before
     * posting the prefill runnables, so the posted setText calls run later and fire those
     * watchers.
     */
    @Override
    protected void initViews(View rootView) {
        changePasswordSection = (LinearLayout) rootView.findViewById(R.id.changePasswordSectionLayout);
        userProfileSection = (LinearLayout) rootView.findViewById(R.id.userProfileSectionLayout);
        
        currentPasswordEdit = (EditText) rootView.findViewById(R.id.registrationCurrentPassEdit);
        newPasswordEdit = (EditText) rootView.findViewById(R.id.registrationNewPassEdit);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.registrationConfirmPassEdit);
        newPassError = (TextView) rootView.findViewById(R.id.newPassError);
        newPassStatusIcon = (ImageView) rootView.findViewById(R.id.newPassStatusIcon);
        retypePassError = (TextView) rootView.findViewById(R.id.retypePassError);
        retypePassStatusIcon = (ImageView) rootView.findViewById(R.id.retypePassStatusIcon);
        // Corporate sessions never see or submit the password fields.
        if(corporate) changePasswordSection.setVisibility(View.GONE);
        else changePasswordSection.setVisibility(View.VISIBLE);
        
        // The replies to these two requests come back through onRegistrationEvent, which calls
        // populateFromPreferences or populateFromUserInfo. Disabling the section recursively keeps
        // the user from editing values that the server provides. If the layout lacks the section,
        // no request is sent.
        if (ldapProvisioned && userProfileSection != null) {
            // this will fetch the user preferences
            JFacade.getInstance().getRegistrationManager().sendGetUserPreferences();
            JFacade.getInstance().getRegistrationManager().sendRequestGetUserInfoDetails();
            setEnabledRecursive(userProfileSection, false);
        }

        firstNameEdit = (EditText) rootView.findViewById(R.id.registrationFirstNameEdit);
        firstNameError = (TextView) rootView.findViewById(R.id.firstNameError);
        firstNameStatusIcon = (ImageView) rootView.findViewById(R.id.firstNameStatusIcon);
        lastNameEdit = (EditText) rootView.findViewById(R.id.registrationLastNameEdit);
        lastNameError =  (TextView) rootView.findViewById(R.id.lastNameError);
        lastNameStatusIcon = (ImageView) rootView.findViewById(R.id.lastNameStatusIcon);
        emailEdit = (EditText) rootView.findViewById(R.id.registrationEmailEdit);
        emailError =  (TextView) rootView.findViewById(R.id.emailError);
        emailStatusIcon = (ImageView) rootView.findViewById(R.id.emailStatusIcon);
        homePhoneEdit = (EditText) rootView.findViewById(R.id.registrationHomePhoneEdit);
        workPhoneEdit = (EditText) rootView.findViewById(R.id.registrationWorkPhoneEdit);
        workPhoneLabel = (TextView) rootView.findViewById(R.id.registrationWorkPhoneTextView);
        homePhoneLabel = (TextView) rootView.findViewById(R.id.registrationHomePhoneTextView);

        termsCheckbox = (SwitchCompat) rootView.findViewById(R.id.registrationTermsCheckbox);
        timeZoneSpinner = (Spinner) rootView.findViewById(R.id.registrationTimeZoneSpinner);
        submitButton = (Button) rootView.findViewById(R.id.registrationSubmitButton);
        submitButton.setOnClickListener(this);

        termsText = (TextView) rootView.findViewById(R.id.registsrationTermsText);
        // The asset is read off the UI thread, and the text is posted back through the handler; if
        // the handler is null, the terms text is never set.
        new Thread(new Runnable(){
            public void run(){
                final String agreement = RegistrationFragment.this.readUserAgreement();
                if(handler == null)
                    return;
                handler.post(new Runnable(){
                    public void run(){
                        termsText.setText(agreement);
                        termsText.setMovementMethod(new ScrollingMovementMethod());
                    }
                });
            }
        }).start();

        // Touching the outer scroll view lets parents intercept touches again, so the page scrolls
        // normally; returning false leaves the event to the view's usual handling.
        rootView.findViewById(R.id.scrollView1).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) { 
                termsText.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Touching the terms text asks its parent not to intercept, so the agreement scrolls
        // inside the outer scroll view instead of the whole page moving.
        termsText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                termsText.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Each spinner row shows the map's "name" value in text1 and its "gmt" label in text2.
        String[] from = {"name", "gmt"};
        List<HashMap<String, Object>> timeZones = loadTimeZones(getActivity());
        // Sorted ascending by the numeric "offset" entry, so GMT-5:00 (-18000000 ms) comes before
        // GMT+1:00 (3600000 ms).
        Collections.sort(timeZones, new KeyMapComparator("offset"));
        SimpleAdapter timeZonearray = new SimpleAdapter(getActivity(), 
                timeZones,
                R.layout.date_time_layout,
                from,
                new int[] {android.R.id.text1, android.R.id.text2});
        timeZoneSpinner.setAdapter(timeZonearray);


        // For Wi-Fi or 3pp pseudo-MDN sessions, the email is taken from the session and locked
        // against editing.
        if (JFacade.getInstance().getSessionInfo().isWifi() || 
                JFacade.getInstance().getSessionInfo().is3ppPseudoMDN()) {
            emailEdit.setText(JFacade.getInstance().getSessionInfo().getUserEmail());
            emailEdit.setEnabled(false);
        }

        setupTextWatchers();
        populateDefaults();
        populateFromPreferences();
    }
    
    /**
     * Runs only for LDAP users who have cached preferences and a live handler; it is called from
     * initViews and again when a preferences reply arrives. Names are replaced only when
     * registrationInfo is null, or when its name is empty and the preference name is not. Email
     * and both phones are always overwritten.
     */
    private void populateFromPreferences() {
        if (!ldapProvisioned) return;
        if (JFacade.getInstance().getSessionInfo() == null ||
                JFacade.getInstance().getSessionInfo().getUserPreferences() == null) return;
        if (handler == null) return;
        final JUserPreference prefs = JFacade.getInstance().getSessionInfo().getUserPreferences();
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                // Example: registrationInfo first name "Ann" keeps "Ann"; an empty first name with
                // a preference of "Bob" gives "Bob"; a null registrationInfo takes the preference
                // value even when it is empty.
                if ((registrationInfo == null) ||
                        (registrationInfo != null && registrationInfo.getFirstname().isEmpty() && !prefs.firstName().isEmpty())) {
                    firstNameEdit.setText(prefs.firstName());
                }
                if ((registrationInfo == null) ||
                        (registrationInfo != null && registrationInfo.getLastname().isEmpty() && !prefs.lastName().isEmpty())) {
                    lastNameEdit.setText(prefs.lastName());
                }
                emailEdit.setText(prefs.email());
                homePhoneEdit.setText(prefs.homePhone());
                workPhoneEdit.setText(prefs.workPhone());
            }
        });    
    }
    
    /**
     * Follows the same name-priority rule as populateFromPreferences, but uses the user-info
     * reply. It still requires cached preferences, and the email comes from the session rather
     * than from the reply.
     */
    private void populateFromUserInfo(final JRegistrationInfo info) {
        if (!ldapProvisioned) return;
        if (JFacade.getInstance().getSessionInfo() == null ||
                JFacade.getInstance().getSessionInfo().getUserPreferences() == null ||
                info == null) return;
        if (handler == null) return;
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                if ((registrationInfo == null) ||
                        (registrationInfo != null && registrationInfo.getFirstname().isEmpty() && !info.getFirstname().isEmpty())) {
                    firstNameEdit.setText(info.getFirstname());
                }
                if ((registrationInfo == null) ||
                        (registrationInfo != null && registrationInfo.getLastname().isEmpty() && !info.getLastname().isEmpty())) {
                    lastNameEdit.setText(info.getLastname());
                }
                JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
                if (sessionInfo != null) {
                    emailEdit.setText(sessionInfo.getUserEmail());
                }
            }
        });    
    }
    
    /**
     * Posted so that it runs after the watchers exist: names come from registrationInfo when
     * non-empty, and the email always comes from the session when there is one.
     */
    private void populateDefaults() {
        if(handler == null)
            return;
        handler.post(new Runnable(){
            public void run(){
                if (registrationInfo != null && !registrationInfo.getFirstname().isEmpty())
                    firstNameEdit.setText(registrationInfo.getFirstname());
                if (registrationInfo != null && !registrationInfo.getLastname().isEmpty())
                    lastNameEdit.setText(registrationInfo.getLastname());
                JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
                if (sessionInfo != null) {
                    emailEdit.setText(sessionInfo.getUserEmail());
                }
            }
        });
    }

    /**
     * Depth-first, this sets the same enabled state on the view and on every descendant, at any
     * nesting depth.
     */
    public void setEnabledRecursive(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
          for (int i=0; i < ((ViewGroup)v).getChildCount(); ++i) {
            View child = ((ViewGroup)v).getChildAt(i);
            setEnabledRecursive( child, enabled);
          }
        }
      }
    /**
     * Corporate sessions get no watchers, and the initial updateSubmitButton call at the end is
     * skipped too.
     */
    private void setupTextWatchers() {
        if (corporate) return;
        defaultBackground = newPasswordEdit.getBackground();
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {    
                // From 8 characters on, PasswordValidator decides. The valid branch writes the
                // password_ok string into newPassError, and the confirm watcher and
                // updateSubmitButton later compare that label text as the signal that the new
                // password passed.
                if (s.length() >= 8) {
                    newPassError.setVisibility(View.VISIBLE);
                    final boolean isValid = PasswordValidator.isValidPassword(s.toString());
                    if (!isValid) {
                        newPassError.setText(getString(R.string.minimum_password_req_not_met));
                        newPassError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
                        newPasswordEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
                        newPassStatusIcon.setImageResource(R.drawable.wrong);
                        submitButton.setEnabled(false);
                    } else {
                        newPassError.setText(getString(R.string.password_ok));
                        newPassError.setTextColor(getResources().getColor(R.color.text_labels_black_1));
                        newPasswordEdit.setBackgroundResource(R.drawable.edittext_ok_bordered);
                        newPassStatusIcon.setImageResource(R.drawable.ok);
                    }
                } else {
                    // For shorter non-empty input, the field is marked as not meeting requirements
                    // and submit is disabled; updateSubmitButton then handles the empty case.
                    int lengthPassEdit = RegistrationFragment.this.newPasswordEdit.getText().length();
                    if (lengthPassEdit != 0) {
                        newPassError.setVisibility(View.VISIBLE);
                        newPassError.setText(getString(R.string.minimum_password_req_not_met));
                        newPassError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
                        newPasswordEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
                        newPassStatusIcon.setImageResource(R.drawable.wrong);
                        submitButton.setEnabled(false);
                    }
                    updateSubmitButton();
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {    
                // From 8 characters on, the confirmation is compared with the new password. A
                // match enables submit only while newPassError still reads password_ok.
                if (s.length() >= 8) {
                    String newPass = newPasswordEdit.getText().toString();
                    retypePassError.setVisibility(View.VISIBLE);
                    if (!s.toString().equals(newPass)) {
                        retypePassError.setText(getString(R.string.passwords_do_not_match));
                        retypePassError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
                        confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
                        retypePassStatusIcon.setImageResource(R.drawable.wrong);
                        submitButton.setEnabled(false);
                    } else {
                        retypePassError.setText(getString(R.string.passwords_match));
                        retypePassError.setTextColor(getResources().getColor(R.color.text_labels_black_1));
                        confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_ok_bordered);
                        retypePassStatusIcon.setImageResource(R.drawable.ok);
                  
                        if(confirmPasswordEdit.getText().toString().length() > 0  && (newPassError.getText().toString().equals(getString(R.string.password_ok)))) {
                            submitButton.setEnabled(true);
                        } else {
                            submitButton.setEnabled(false);
                        }
                    }
                } else {
                    // While the confirmation is shorter than 8 characters, no mismatch is shown:
                    // the background, icon and error are reset, and updateSubmitButton re-applies
                    // the empty-field rules.
                    int lengthPassEdit = RegistrationFragment.this.confirmPasswordEdit.getText().length();
                    if (lengthPassEdit != 0) {
                        confirmPasswordEdit.setBackground(defaultBackground);
                        retypePassStatusIcon.setImageResource(R.drawable.ok);
                        retypePassError.setVisibility(View.GONE);
                    }
                    updateSubmitButton();
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // Leaving the confirmation field marks any mismatch, whatever its length, without touching
        // the submit button.
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
                    String newPass = newPasswordEdit.getText().toString();
					if(!newPass.equals(confirmPasswordEdit.getText().toString())){
						retypePassError.setVisibility(View.VISIBLE);
						retypePassError.setText(getString(R.string.passwords_do_not_match));
						retypePassError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
						confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
						retypePassStatusIcon.setImageResource(R.drawable.wrong);
					}
				}
			}
		});
        
        
        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// LDAP users' name fields are disabled and filled by the server, so no marking is
            	// done for them.
            	if(ldapProvisioned) {
            		return;
            	}
            	// Only trimmed non-empty text is marked valid. The later setBackgroundResource
            	// call replaces the default background set just before it. Whitespace-only text is
            	// marked neither valid nor empty, because updateSubmitButton tests the raw length.
            	if(!"".equals(RegistrationFragment.this.firstNameEdit.getText().toString().trim())){
            		  firstNameEdit.setBackground(defaultBackground);
                      firstNameError.setVisibility(View.GONE);
                      firstNameEdit.setBackgroundResource(R.drawable.edittext_ok_bordered);
                      firstNameStatusIcon.setImageResource(R.drawable.ok);
            	} 
            	updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        lastNameEdit.addTextChangedListener(new TextWatcher() {   
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Same rule as the first name, without the LDAP skip; updateSubmitButton still
            	// ignores the names for LDAP users.
            	if(!"".equals(RegistrationFragment.this.lastNameEdit.getText().toString().trim())){
            		lastNameEdit.setBackground(defaultBackground);
                    lastNameError.setVisibility(View.GONE);
                    lastNameEdit.setBackgroundResource(R.drawable.edittext_ok_bordered);
                    lastNameStatusIcon.setImageResource(R.drawable.ok);
            	}
            	updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        emailEdit.addTextChangedListener(new TextWatcher() {   
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(!"".equals(RegistrationFragment.this.emailEdit.getText().toString().trim())){
            		emailEdit.setBackground(defaultBackground);
                    emailError.setVisibility(View.GONE);
                    emailEdit.setBackgroundResource(R.drawable.edittext_ok_bordered);
                    emailStatusIcon.setImageResource(R.drawable.ok);
            	}
            	updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // The phone hint label is hidden while the field has text and shown when it is empty;
        // phones never affect the submit button.
        workPhoneEdit.addTextChangedListener(new TextWatcher() {   
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(workPhoneEdit.getText().toString())) {
                    workPhoneLabel.setVisibility(View.GONE);
                } else {
                    workPhoneLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        homePhoneEdit.addTextChangedListener(new TextWatcher() {   
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(homePhoneEdit.getText().toString())) {
                    homePhoneLabel.setVisibility(View.GONE);
                } else {
                    homePhoneLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        // The initial pass marks every empty required field in red as soon as the form opens.
        updateSubmitButton();
    }
    
    /**
     * Each empty required field disables submit and is marked red, with the name and email checks
     * applying only to non-LDAP users. Submit is enabled only when nothing is empty, the current
     * password is non-empty, the new password equals the confirmation, and newPassError reads
     * password_ok. Otherwise the button keeps whatever state the watchers last set.
     */
    private void updateSubmitButton() {
        boolean buttonEnabled = true;
        if (confirmPasswordEdit.getText().length() == 0) {
            submitButton.setEnabled(false);
            retypePassError.setVisibility(View.VISIBLE);
            retypePassError.setText(getString(R.string.empty));
            retypePassError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
            confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
            retypePassStatusIcon.setImageResource(R.drawable.wrong);
            buttonEnabled = false;
        } 
		if (newPasswordEdit.getText().length() == 0) {
		    submitButton.setEnabled(false);
		    newPassError.setVisibility(View.VISIBLE);
		    newPassError.setText(getString(R.string.empty));
		    newPassError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
		    newPasswordEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
		    newPassStatusIcon.setImageResource(R.drawable.wrong);
		    buttonEnabled = false;
		}
        if (!ldapProvisioned) {
	        if (firstNameEdit.getText().length() == 0) {
	            submitButton.setEnabled(false);
	            firstNameError.setVisibility(View.VISIBLE);
	            firstNameError.setText(getString(R.string.empty));
	            firstNameError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
	            firstNameEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
	            firstNameStatusIcon.setImageResource(R.drawable.wrong);
	            buttonEnabled = false;
	        }
	        if (lastNameEdit.getText().length() == 0) {
	            submitButton.setEnabled(false);
	            lastNameError.setVisibility(View.VISIBLE);
	            lastNameError.setText(getString(R.string.empty));
	            lastNameError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
	            lastNameEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
	            lastNameStatusIcon.setImageResource(R.drawable.wrong);
	            buttonEnabled = false;
	        }
	        if (emailEdit.getText().length() == 0) {
	            submitButton.setEnabled(false);
	            emailError.setVisibility(View.VISIBLE);
	            emailError.setText(getString(R.string.empty));
	            emailError.setTextColor(getResources().getColor(R.color.bordered_edittext_red_border));
	            emailEdit.setBackgroundResource(R.drawable.edittext_wrong_bordered);
	            emailStatusIcon.setImageResource(R.drawable.wrong);
	            buttonEnabled = false;
	        }
        }
        // Example: current "old1", new and confirmation both "Abcdef12!" and marked password_ok,
        // with all profile fields filled, enables submit.
        if(buttonEnabled && (currentPasswordEdit.getText().toString().length() > 0)) {
            if(newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
                if(newPassError.getText().toString().equals(getString(R.string.password_ok))){
                    submitButton.setEnabled(true);
                }
            }
        }
     
    }
    
    // Timezone sorting list
    private static class KeyMapComparator implements Comparator {

        /**
         * The map key whose values are compared; the time-zone list uses "offset".
         */
        private String key;

        public KeyMapComparator(String key) {
            this.key = key;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2) {
            return compareByKey((HashMap<?, ?>) o1, (HashMap<?, ?>) o2);
        }

        /**
         * Missing or non-Comparable values sort after comparable ones, and two such values compare
         * as equal. Example: offset 3600000 against a missing offset returns -1.
         */
        public int compareByKey(HashMap<?, ?> map0, HashMap<?, ?> map1) {
            Object value0 = map0.get(key);
            Object value1 = map1.get(key);
            if(!isComparable(value0)) {
                if(isComparable(value1)) {
                    return 1;
                } else {
                    return 0;
                }
            } else if(!isComparable(value1)) {
                return -1;
            }
            // The offsets are Integer values from addTimeZone, so they compare numerically; values
            // of different Comparable types would raise ClassCastException.
            return ((Comparable) value0).compareTo(value1);
        }
        
        private boolean isComparable(Object test) {
            return test != null && test instanceof Comparable;
        }
    }
    

    /**
     * Parses the timezones XML resource into one map per timezone element. The current time is
     * taken once, so every offset, including daylight saving, is computed for the same instant. A
     * parse or I/O error is logged, and the entries gathered so far are returned.
     */
    private List<HashMap<String, Object>> loadTimeZones(Context context) {
        ArrayList<HashMap<String, Object>> timezones =
                new ArrayList<HashMap<String, Object>>();
        long date = Calendar.getInstance().getTimeInMillis();
        try {
            XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones);
            // The first start tag is the root element.
            while (xrp.next() != XmlResourceParser.START_TAG)
                continue;
            // Steps past the root tag into its children.
            xrp.next();
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                // Skips text and other events until the next child element; if the document ends
                // first, the list built so far is returned from here.
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return timezones;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals("timezone")) {
                    // The element's first attribute is taken as the zone id.
                    String id = xrp.getAttributeValue(0);
                    // nextText leaves the parser on this element's end tag, so the following loop
                    // does not move for timezone elements.
                    String displayName = xrp.nextText();
                    addTimeZone(timezones, id, displayName, date);
                }
                // Other elements are skipped up to the next end tag, and the next call moves past
                // it; the outer loop stops when that step lands on an end tag.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException xppe) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), xppe.toString());
        } catch (IOException ioe) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ioe.toString());
        }

        return timezones;
    }

    /**
     * Adds a map with id, display name, a "GMT±h:mm" label and the raw offset in milliseconds. An
     * unrecognised id gives the GMT zone from TimeZone.getTimeZone, so its offset is 0.
     */
    private static void addTimeZone(List<HashMap<String, Object>> timezones,
            String id, String displayName, long date) {
        HashMap<String, Object> timezone = new HashMap<String, Object>();
        timezone.put("id", id); //$NON-NLS-1$
        timezone.put("name", displayName); //$NON-NLS-1$
        int offset = TimeZone.getTimeZone(id).getOffset(date);
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder();
        name.append("GMT");
        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }
        // Example: offset -16200000 gives p 16200000, 4 whole hours, then 270 minutes, and 270 %
        // 60 is 30, so the label is "GMT-4:30". Zero gives "GMT+0:00".
        name.append(p / (3600000));
        name.append(':');

        int min = p / 60000;
        min %= 60;

        // Minutes are padded to two digits; hours are not padded.
        if(min < 10)
            name.append('0');
        
        name.append(min);

        timezone.put("gmt", name.toString()); //$NON-NLS-1$
        // Kept as an Integer so KeyMapComparator can sort the list numerically.
        timezone.put("offset", offset);
        timezones.add(timezone);
    }
    
    /**
     * Only the submit button is handled. After validation and a network check, it sends the
     * session username, trimmed passwords, names and email, together with the short name of the
     * device's default zone, using its daylight variant when that zone is in daylight time now.
     */
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if (validateInput()) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                	  DialogUtils.showMessageDialog(getActivity(), getString(R.string.alert_there_is_no_coverage));
                } else {
	                Date today = new Date();
	                TimeZone tz = Calendar.getInstance().getTimeZone();
	                String timezoneName = tz.getDisplayName(tz.inDaylightTime(today),
	                        TimeZone.SHORT);
	                
	                String email = emailEdit.getText().toString().trim();
	                
	                long returnCode = JFacade.getInstance().getRegistrationManager().sendRegisterAccount(
	                        JFacade.getInstance().getSessionInfo().getUsername(),
	                        currentPasswordEdit.getText().toString().trim(),
	                        newPasswordEdit.getText().toString().trim(),
	                        firstNameEdit.getText().toString().trim(),
	                        lastNameEdit.getText().toString().trim(),
	                        timezoneName,
	                        email);
	                // The wait dialog appears only when ValueBits.getTypeBits gives 0 for the
	                // return code; onRegistrationEvent hides it when the reply arrives.
	                if(ValueBits.getTypeBits(returnCode) == 0)
	                    showPleaseWaitUncancelable();
                }
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a dialog and returns false.
     * Password checks apply only when not corporate, name and email checks only when not LDAP, and
     * the terms check always.
     */
    private boolean validateInput() {
        if (!corporate) {
            if (currentPasswordEdit.getText().toString().trim().equals("")) {
                DialogUtils.showMessageDialog(getActivity(), 
                        getString(R.string.please_enter_current_password));
                return false;
            }
            // This comparison comes before the empty-new check, so "abc123" as both current and
            // new password reports the reuse message.
            if(newPasswordEdit.getText().toString().trim().equals(currentPasswordEdit.getText().toString().trim())){
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.new_password_should_not_match_old));
                return false;
            }
            if (newPasswordEdit.getText().toString().trim().equals("")) {
                DialogUtils.showMessageDialog(getActivity(), 
                        getString(R.string.empty_new_password));
                return false;
            }
            if (confirmPasswordEdit.getText().toString().trim().equals("")) {
                DialogUtils.showMessageDialog(getActivity(),
                        getString(R.string.empty_retype_password));
                return false;
            }
            // The trimmed new password needs at least 6 characters; "abc12" is rejected.
            if (newPasswordEdit.getText().toString().trim().length() < 6) {
                DialogUtils.showMessageDialog(getActivity(),
                        getString(R.string.new_password_length));
                return false;
            }
            if (!newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
                DialogUtils.showMessageDialog(getActivity(),
                        getString(R.string.new_passwords_do_not_match));
                return false;
            }
        }
        
        if (!ldapProvisioned) {
	        if (firstNameEdit.getText().toString().trim().equals("")) {
	            DialogUtils.showMessageDialog(getActivity(),
	                    getString(R.string.first_name_cannot_empty));
	            return false;
	        }
	        // The name is rejected whenever StringUtil.hasInvalidCharactersWithSymbols reports
	        // true; the message substitutes the field's label into the format string.
	        if (StringUtil.hasInvalidCharactersWithSymbols(firstNameEdit.getText().toString().trim())) {
	            String errorMsg = String.format(getString(R.string.please_enter_valid_0_field), getString(R.string.first_name));
	            DialogUtils.showMessageDialog(getActivity(), errorMsg);
	            return false;
	        }
	        if (lastNameEdit.getText().toString().trim().equals("")) {
	            DialogUtils.showMessageDialog(getActivity(),
	                    getString(R.string.last_name_cannot_empty));
	            return false;
	        }
	        if (StringUtil.hasInvalidCharactersWithSymbols(lastNameEdit.getText().toString().trim())) {
	            String errorMsg = String.format(getString(R.string.please_enter_valid_0_field), getString(R.string.last_name));
	            DialogUtils.showMessageDialog(getActivity(), errorMsg);
	            return false;
	        }
	        if (emailEdit.getText().toString().trim().equals("")) {
	            DialogUtils.showMessageDialog(getActivity(), 
	                    getString(R.string.please_enter_email));
	            return false;
	        }
	        // The whole trimmed text must match Android's EMAIL_ADDRESS pattern.
	        if (!Patterns.EMAIL_ADDRESS.matcher(emailEdit.getText().toString().trim()).matches()) {
	            DialogUtils.showMessageDialog(getActivity(), 
	                    getString(R.string.please_enter_valid_email));
	            return false;
	        }
        }
        if (!termsCheckbox.isChecked()) {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.please_accept_terms));
            return false;
        }
        return true;
    }
    
    /**
     * Each call disables navigation in the main activity and returns false, so back navigation is
     * refused on this screen.
     */
    @Override
    public boolean allowsBackNavigation() {
        getMainActivity().setNavigationEnabled(false);
        return false;
    }

    /**
     * Register-account replies close the wait dialog and end in one of three ways: an error
     * dialog, a return to login, or the success screen. Preference and user-info replies refill
     * the profile fields instead.
     */
    @Override
    public void onRegistrationEvent(String userId, JRegistrationEvent rEvent) {
        if (rEvent.getAction() == JRegistrationEvent.Action.ActionRegisterAccount) {
            hideWaitDialog();
            // With non-zero type bits, the dialog text is chosen as: the incorrect-password string
            // for jsonInvalidNewPassword, a generic message when the description is empty, and the
            // server's description otherwise.
            if (ValueBits.getTypeBits(rEvent.getErrorCode()) != 0) {
                if (rEvent.getRegistrationInfo().getCode() == JRegistrationInfo.JsonErrorCode.jsonInvalidNewPassword) {
                    DialogUtils.showMessageDialog(getActivity(), 
                    	      getString(R.string.incorrect_password));
                } else if (rEvent.getRegistrationInfo().getJsonDescription().equals("")) {
                    DialogUtils.showMessageDialog(getActivity(), 
                    		  getString(R.string.unspecified_error_occurred));
                } else {
                    DialogUtils.showMessageDialog(getActivity(), 
                  		rEvent.getRegistrationInfo().getJsonDescription());
                }
                return;
            } else if (rEvent.getRegistrationInfo().getCode() != JRegistrationInfo.JsonErrorCode.jsonSuccess &&
                       rEvent.getRegistrationInfo().getCode() != JRegistrationInfo.JsonErrorCode.jsonOK) {
                LoginFragment loginFragment = new LoginFragment();
                getBaseActivity().showFragment(loginFragment);
                if(!"".equals(rEvent.getRegistrationInfo().getJsonDescription()))
                    DialogUtils.showMessageDialog(getActivity(), rEvent.getRegistrationInfo().getJsonDescription());
                return;
            }

            // On success the password is copied only when sendPassword was set. The screen switch
            // is posted, disables navigation, and replaces the back stack with the success
            // fragment.
            final CreateAccountSuccessAccount account = new CreateAccountSuccessAccount();
            if(sendPassword)
                account.setPassword(rEvent.getRegistrationInfo().getPassword());
            account.setRegistrationInfo(rEvent.getRegistrationInfo());

            if(handler == null)
                return;
            handler.post(new Runnable(){
                public void run(){
                    getBaseActivity().setNavigationEnabled(false);
                    if (getBaseActivity() != null)
                        getBaseActivity().showFragmentAndClear(account);
                }
            });
        } else if (rEvent.getAction() == JRegistrationEvent.Action.ActionRequestGetUserPreferences) {
            populateFromPreferences();
        } else if (rEvent.getAction() == JRegistrationEvent.Action.ActionGetUserInfo) {
            populateFromUserInfo(rEvent.getRegistrationInfo());
        }
    }

    /**
     * Sizes a buffer from available(), reads it in one call and decodes it as UTF-8. On an I/O
     * error it logs and returns an empty string, which leaves the terms text blank.
     */
    private String readUserAgreement() {
        String agreement;
        try {
            InputStream is = getActivity().getAssets().open("user_agreement.txt");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            agreement = new String(buffer, "UTF-8");
        } catch (IOException e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
            return "";
        }
        return agreement;
    }

    /**
     * Only records the flag that onRegistrationEvent reads on success; nothing is shown here.
     */
    public void showPleaseWait(boolean send) {
        sendPassword = send;
    }
    
    /**
     * The posted prefill runnables read this field when they run, so it needs to be set before
     * they execute for its names to take priority.
     */
    public void setRegistrationInfo(JRegistrationInfo info) {
        registrationInfo = info;
    }
}

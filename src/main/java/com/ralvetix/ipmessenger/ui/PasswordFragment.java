/*
 * Shows a four-digit PIN screen, with an optional fingerprint panel, that turns a PIN lock on or
 * off, changes it, or verifies it to unlock. Which of these it does depends on mode flags that the
 * setters fill in before the view is created. onCreate checks the fingerprint hardware and
 * generates a keystore key; onCreateView decides from the flags and the stored PIN whether
 * fingerprint is offered; initViews wires a text watcher that runs the PIN flows when the fourth
 * digit is typed. PINs are kept encrypted in a JSON history in default shared preferences, next to
 * a lockout level (0, 1 or 2) and a timestamp. handleWrongPin, escalateLockout, applyLockoutState
 * and a once-a-minute timer use these to lock input, unlock it when the period ends, or log out
 * and wipe. Every exit either finishes a hosting PasswordActivity or pops the back stack.
 */
package com.ralvetix.ipmessenger.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.util.CryptoUtil;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.FingerprintAuthenticator;
import com.ralvetix.ipmessenger.util.KeyStoreHelper;
import com.ralvetix.ipmessenger.util.PinTimeoutUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Relies on BaseFragment for getBaseActivity, getMainActivity and the handler that lockout timer
 * ticks post to.
 */
public class PasswordFragment extends BaseFragment {

    /**
     * Selects which panel is visible; the fingerprint listener runs only while the mode is
     * FINGERPRINT, unless a stop is forced.
     */
    public enum UnlockMode {
        FINGERPRINT, PASSWORD;
    }

    /**
     * Set when wrong PINs escalate the lockout and cleared by resetLockout; if the fragment is
     * destroyed while it is set and no wipe was triggered, onDestroy logs the user out.
     */
    private boolean lockedOut = false;
    /**
     * Becomes FINGERPRINT in onCreate only when the hardware is present and fingerprints are
     * enrolled; showPinPanel and showFingerprintPanel switch it later.
     */
    private UnlockMode unlockMode = UnlockMode.PASSWORD;
    private FingerprintManager fingerprintManager;
    /**
     * First set from the hardware check in onCreate, then set to false in onCreateView when setup
     * is complete or no authenticator could be created; initViews and the start and stop methods
     * rely on that final value.
     */
    private boolean fingerprintAvailable = false;
    private FingerprintAuthenticator fingerprintHelper;
    private FingerprintManager.CryptoObject cryptoObject;
    private LinearLayout fingerprintPanel;
    private LinearLayout pinPasswordPanel;
    private Button switchStageButton;
    private EditText passwordEdit;
    private TextView infoText;
    private TextView errorText;

    /**
     * newPinMode is the turn-on flow, changingPin the change flow (together with settingPin when
     * no PIN exists yet), and verifyMode an unlock check in which wrong PINs count; onCreateView
     * may adjust newPinMode and settingPin when no PIN is stored.
     */
    private boolean newPinMode;
    private boolean verifyMode;
    private boolean changingPin;
    private boolean settingPin;
    /**
     * The first entry of a new PIN, held until the confirmation entry is compared with it; null
     * means the next four digits are a first entry.
     */
    private String pendingPin;
    /**
     * Counts wrong PINs in verify mode only; it is restored from saved state in onCreate and reset
     * to zero on each escalation and by resetLockout.
     */
    private int failedAttempts;
    private boolean backBlocked;
    /**
     * Set only when the highest lockout level is exceeded; it adds the wipe extra on logout and
     * stops onDestroy from logging out a second time.
     */
    private boolean forceWipe = false;
    /**
     * When true, the PIN panel hides the soft keyboard instead of showing it, and initViews
     * re-applies any lockout stored in preferences.
     */
    private boolean keyboardHidden;
    private boolean setupComplete;
    private boolean hidePasswordLabel;
    private boolean showForgotPassword;
    /**
     * At most one timer exists at a time: startLockoutTimer creates it only when null,
     * resetLockout cancels and clears it, and onDestroy cancels it.
     */
    private Timer lockoutTimer;

    /**
     * Keystore objects are built in onCreate on API 23 and above when fingerprints are enrolled;
     * generateKey uses them, so it runs after they are assigned.
     */
    KeyStoreHelper keyStoreHelper;
    KeyStore keyStore;
    Cipher cipher;
    KeyGenerator keyGenerator;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.password_layout, container, false);

        // errorText is looked up before initViews because the fingerprint listener created below
        // writes to it.
        errorText = (TextView) view.findViewById(R.id.passwordErrorText);

        // An empty string means no PIN has been saved yet, because getStoredPin returns empty for
        // an empty history.
        String storedPassword = getStoredPin();

        // With no PIN saved, the flags are adjusted: changing without setting becomes setting, so
        // the first PIN is entered and then confirmed, and setting outside a change becomes the
        // plain turn-on flow.
        if (storedPassword == null || storedPassword.equals("")) {
            //creating PIN
            if (changingPin && !settingPin) {
                settingPin = true; //the first PIN set will need to be confirmed
            } else if (!changingPin && settingPin) {
                newPinMode = true; //turning on the PIN
            }
        }

        // Once set, setupComplete stays true. Fingerprint is offered only in verifyMode, where it
        // is used to verify an existing PIN.
        if (!setupComplete) {
            // Example: verifyMode true with changingPin and newPinMode false gives false, so a
            // fingerprint authenticator is built; verifyMode false on its own gives true, and
            // fingerprint is dropped.
            setupComplete = !verifyMode || (changingPin && settingPin) || newPinMode;
        }

        if (fingerprintAvailable && !setupComplete) {

            FingerprintAuthenticator.FingerprintAuthenticatorFactory fingerprintAuthenticatorFactory =
                    new FingerprintAuthenticator.FingerprintAuthenticatorFactory(fingerprintManager);
            // The factory may return null; that result decides below whether fingerprint stays
            // available, and so whether initViews shows the switch button.
            fingerprintHelper = fingerprintAuthenticatorFactory.create(
                    view,
                    new FingerprintAuthenticator.FingerprintListener() {
                        @Override
                        public void onSucceeded() {
                            if (errorText != null) {
                                errorText.setVisibility(View.GONE);
                            }
                            // A recognised fingerprint counts as a correct PIN in verify mode and
                            // takes the same exit as a correctly typed PIN.
                            completePinChange();
                        }

                        @Override
                        public void showMessage(String message) {
                            if (errorText != null) {
                                errorText.setText(message);
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }
                    },
                    getActivity());

            if (fingerprintHelper != null) {
                fingerprintAvailable = true;
            } else {
                fingerprintAvailable = false;
            }
        } else if (setupComplete) {
            fingerprintAvailable = false;
        }

        // initViews must run after fingerprintAvailable has its final value, since it chooses the
        // panel and the button visibility from it.
        initViews(view);
        refreshTitle();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the key written by onSaveInstanceState; the value is 0 when the bundle
            // lacks it.
            failedAttempts = savedInstanceState.getInt("failedAttempts", 0);
        }
        // Greater than LOLLIPOP_MR1 means API 23 or newer, the level that introduced
        // FingerprintManager and KeyGenParameterSpec.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            fingerprintManager = (FingerprintManager)
                    getActivity().getSystemService(Context.FINGERPRINT_SERVICE);

            // Needs both hardware and at least one enrolled fingerprint; otherwise the fragment
            // stays in PASSWORD mode.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() &&
                    fingerprintManager.hasEnrolledFingerprints()) {
                fingerprintAvailable = true;
                keyStoreHelper = new KeyStoreHelper(getActivity());
                keyStore = keyStoreHelper.getKeyStore();
                cipher = keyStoreHelper.createCipher(keyStore);
                keyGenerator = keyStoreHelper.getKeyGenerator();
                generateKey();
                unlockMode = UnlockMode.FINGERPRINT;

            } else {
                fingerprintAvailable = false;
            }
        }
    }

    /**
     * Generates a key under the alias "ipms" for CBC encryption and decryption with PKCS7 padding,
     * usable only after user authentication. Checked failures are rethrown unchecked, so a failure
     * here ends onCreate with an exception.
     */
    public void generateKey() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // load(null) initialises the keystore, which must happen before a key is generated
                // in it.
                keyStore.load(null);
                keyGenerator.init(new KeyGenParameterSpec.Builder(
                        "ipms",
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        // Require the user to authenticate with a fingerprint to authorize every use
                        // of the key
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                    | CertificateException | IOException exc) {
                throw new RuntimeException(exc);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("failedAttempts", failedAttempts);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listening restarts on every resume and is stopped in onPause, so the sensor is held only
        // while the fragment is in the foreground.
        startFingerprintListening();
    }

    /**
     * Sets the action bar title only in the in-app settings flows, that is, outside verify mode
     * and outside PasswordActivity. Choice: change with setting gives set_pin_lock, change alone
     * gives change_pin_lock, newPinMode gives set_pin_lock, and anything else gives the turn-off
     * title.
     */
    private void refreshTitle() {
        //Actionbar title
        if (!verifyMode && !(getActivity() instanceof PasswordActivity)) {
            if (!getBaseActivity().tabletLayout) {
                // On phone layouts, opening this screen also updates the main activity's PIN check
                // time.
                getMainActivity().updatePinLockCheckTime();
            }

            String title = "";

            if (changingPin) {
                if (settingPin) {
                    title = getString(R.string.set_pin_lock);
                } else {
                    title = getString(R.string.change_pin_lock);
                }

            } else {

                if (newPinMode) {
                    title = getString(R.string.set_pin_lock);
                } else {
                    title = getString(R.string.turn_off_pin_lock);
                }
            }

            getMainActivity().setTopTitle(title);
        }
    }

    /**
     * Inside PasswordActivity the logout, plus the wipe if one is forced, is handed back to the
     * caller as RESULT_OK with extras; elsewhere a wipe logs out directly, and otherwise the base
     * activity just finishes.
     */
    private void finishAndLogout() {
        if (getActivity() instanceof PasswordActivity) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_FORCE_LOGOUT", true);
            if (forceWipe) {
                intent.putExtra("EXTRA_FORCE_WIPE", true);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            if (forceWipe) {
                getBaseActivity().logoutAndWipeOnMainThread();
            } else {
                getBaseActivity().finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Passing false stops the sensor only in FINGERPRINT mode, matching the start in onResume.
        stopFingerprintListening(false);
    }

    @Override
    public void onDestroyView() {

        if (!verifyMode && !(getActivity() instanceof PasswordActivity)) {
            if (!getBaseActivity().tabletLayout) {
                getMainActivity().hideKeyboard(getView());
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the per-minute check so it no longer posts work for a destroyed
        // fragment.
        if (lockoutTimer != null) {
            lockoutTimer.cancel();
        }

        // Leaving the screen during a lockout logs the user out; a wipe has already called
        // finishAndLogout in escalateLockout, hence the forceWipe check.
        if (lockedOut && !forceWipe) {
            finishAndLogout();
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides any keyboard still attached to the PIN field's window.
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The prompt text also serves as flow state: the change-PIN branch of the text watcher
     * compares infoText with enter_pin_lock and confirm_pin_lock, so the string set here decides
     * which step the next entry is for.
     */
    private void updateInfoText() {
        if (newPinMode) {
            infoText.setText(R.string.enter_pin_lock);
            passwordEdit.setContentDescription(getString(R.string.enter_pin_lock));
        } else if (settingPin) {
            infoText.setText(getString(R.string.set_pin_lock));
            passwordEdit.setContentDescription(getString(R.string.set_pin_lock));
        } else {
            if (changingPin) {
                infoText.setText(getString(R.string.enter_your_current_pin_lock));
                passwordEdit.setContentDescription(getString(R.string.enter_your_current_pin_lock));
            } else {
                infoText.setText(getString(R.string.enter_your_pin_lock));
                passwordEdit.setContentDescription(getString(R.string.enter_your_pin_lock));
            }
        }
    }

    /**
     * Returns the decrypted newest entry of the PIN history. It returns an empty string when the
     * history is empty, when the newest entry is empty, or when the stored JSON cannot be parsed.
     */
    private String getStoredPin() {
        String ret = "";
        try {
            JSONArray pinHistory = new JSONArray(PreferenceManager.getDefaultSharedPreferences(getActivity()).
                    getString(getString(R.string.pref_pin_lock_password), "[]"));
            if (pinHistory.length() > 0) {
                // The newest entry is last because recordPin appends with put.
                ret = pinHistory.getString(pinHistory.length() - 1);
            }
            if (ret != null && !ret.isEmpty()) {
                ret = CryptoUtil.decrypt(ret);
            }
        } catch (JSONException exc) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), exc.toString());
        }
        return ret;
    }

    /**
     * Switches to PIN entry and, after 500 ms, shows or hides the soft keyboard depending on
     * keyboardHidden; the delayed work checks getActivity because the fragment may be detached by
     * then.
     */
    private void showPinPanel() {
        errorText.setVisibility(View.GONE);
        unlockMode = UnlockMode.PASSWORD;
        updatePanelVisibility();
        passwordEdit.requestFocus();

        if (!keyboardHidden) {
            passwordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            }, 500L);
        } else {
            passwordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                }
            }, 500L);
        }
    }

    /**
     * Works like showPinPanel for fingerprint mode, but always hides the keyboard, after 50 ms. It
     * does not start listening; callers do that.
     */
    private void showFingerprintPanel() {
        errorText.setVisibility(View.GONE);
        unlockMode = UnlockMode.FINGERPRINT;
        passwordEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        }, 50L);

        updatePanelVisibility();
    }

    //region Fingerprinting
    private void startFingerprintListening() {
        // Returns early outside FINGERPRINT mode; after onCreateView, fingerprintAvailable is true
        // only when fingerprintHelper was created, so the call below has a helper.
        if (unlockMode != UnlockMode.FINGERPRINT) {
            return;
        }
        else if (fingerprintAvailable) {
            fingerprintHelper.authenticate(cryptoObject);
        }
    }

    /**
     * overridePrecondition lets the switch button stop listening after showPinPanel has already
     * set the mode to PASSWORD, which would otherwise make this return early.
     */
    private void stopFingerprintListening(boolean overridePrecondition) {
        if (unlockMode != UnlockMode.FINGERPRINT && !overridePrecondition) {
            return;
        }
        else if (fingerprintAvailable) {
            fingerprintHelper.cancel();
        }
    }

    /**
     * The button label names the other mode, the one a click switches to.
     */
    private void updatePanelVisibility() {
        switch (unlockMode) {
            case FINGERPRINT:
                switchStageButton.setText(R.string.fingerprint_use_password);
                fingerprintPanel.setVisibility(View.VISIBLE);
                pinPasswordPanel.setVisibility(View.GONE);
                break;
            case PASSWORD:
                switchStageButton.setText(R.string.fingerprint_use_fingerprint);
                fingerprintPanel.setVisibility(View.GONE);
                pinPasswordPanel.setVisibility(View.VISIBLE);
                break;
        }
    }
    //endregion

    @Override
    protected void initViews(View view) {
        fingerprintPanel = (LinearLayout)view.findViewById(R.id.fingerprintPanel);
        pinPasswordPanel = (LinearLayout)view.findViewById(R.id.pinPasswordPanel);
        passwordEdit = (EditText) view.findViewById(R.id.passwordPassEdit);
        infoText = (TextView) view.findViewById(R.id.passwordInfoText);
        switchStageButton = (Button)view.findViewById(R.id.switch_stage_button);

        // The switch button appears only when fingerprint is still available after onCreateView;
        // each click changes the panel first, then starts or stops the sensor.
        if (fingerprintAvailable) {
            switchStageButton.setVisibility(View.VISIBLE);
            switchStageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (unlockMode == UnlockMode.FINGERPRINT) {
                        showPinPanel();
                        stopFingerprintListening(true);
                    } else {
                        showFingerprintPanel();
                        startFingerprintListening();
                    }
                }
            });
        } else {
            switchStageButton.setVisibility(View.GONE);
        }

        // If onCreate chose FINGERPRINT but onCreateView turned fingerprint off, the PIN panel is
        // shown, which also resets the mode to PASSWORD.
        if (unlockMode == UnlockMode.PASSWORD) {
            showPinPanel();
        } else {
            if (fingerprintAvailable) {
                showFingerprintPanel();
            } else {
                showPinPanel();
            }
        }
        // Runs after the panel choice so the prompt matches the current flags.
        updateInfoText();

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every flow acts only when the field holds exactly four characters. Clearing the
                // field with setText("") fires this callback again with length 0, which falls
                // through with no effect.
                if (s.length() == 4) {

                    String currentPin = s.toString();
                    // Change flow; settingPin means no PIN exists yet, so the new PIN is entered
                    // and confirmed without checking an old one first.
                    if (changingPin) {

                        if (settingPin) {
                            if (pendingPin == null) {
                                pendingPin = currentPin;
                                errorText.setVisibility(View.GONE);
                                String mdn = JFacade.getInstance().getSessionInfo().getMDN();
                                // mdn is passed to isValidPassword along with the candidate; a
                                // false result clears the candidate, so the next entry starts
                                // over.
                                if (PinTimeoutUtils.isValidPassword(pendingPin, mdn)) {
                                    passwordEdit.setText("");
                                    infoText.setText(getString(R.string.confirm_pin_lock));
                                    passwordEdit.setContentDescription(getString(R.string.confirm_pin_lock));

                                } else {
                                    passwordEdit.setText("");
                                    errorText.setVisibility(View.VISIBLE);
                                    errorText.setText(getText(R.string.not_valid_pin));
                                    pendingPin = null;
                                    settingPin = true;
                                }

                            } else if (currentPin.equals(pendingPin)) {
                                // The second entry matches the first, so commitNewPin saves it
                                // unless recordPin finds it in the history.
                                commitNewPin();

                            } else {
                                // A mismatch discards the first entry and returns to the first
                                // step with an error.
                                pendingPin = null;
                                infoText.setText(getString(R.string.set_pin_lock));
                                passwordEdit.setContentDescription(getString(R.string.set_pin_lock));
                                passwordEdit.setText("");
                                errorText.setText(getString(R.string.passcodes_didnt_match));
                                errorText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Three steps share this branch and are told apart by pendingPin and
                            // the prompt text: enter the current PIN, enter a new one, confirm it.
                            // Example: typing the stored PIN at the current-PIN prompt moves to
                            // step two; typing a new PIN that isValidPassword accepts sets
                            // pendingPin and the confirm prompt; typing it again commits.
                            String storedPin = getStoredPin();

                            // Step one: the correct current PIN typed while the prompt is not yet
                            // the new-PIN prompt.
                            if (pendingPin == null && currentPin.equals(storedPin) &&
                                    !infoText.getText().toString().equals(getString(R.string.enter_pin_lock))) {
                                //Transition to set new PIN mode
                                errorText.setVisibility(View.GONE);
                                passwordEdit.setText("");
                                infoText.setText(getString(R.string.enter_pin_lock));
                                passwordEdit.setContentDescription(getString(R.string.enter_pin_lock));

                            } else if (pendingPin == null &&
                                    infoText.getText().toString().equals(getString(R.string.enter_pin_lock))) {

                                //Block reuse of current PIN
                                if (!currentPin.equals(storedPin)) {

                                    //Continue to confirmation step
                                    pendingPin = currentPin;
                                    // The new PIN differs from the stored one; it is kept as
                                    // pendingPin and validated like a first entry.
                                    String mdn = JFacade.getInstance().getSessionInfo().getMDN();
                                    if (PinTimeoutUtils.isValidPassword(pendingPin, mdn)) {
                                        passwordEdit.setText("");
                                        infoText.setText(getString(R.string.confirm_pin_lock));
                                        passwordEdit.setContentDescription(getString(R.string.confirm_pin_lock));

                                    } else {
                                        passwordEdit.setText("");
                                        errorText.setVisibility(View.VISIBLE);
                                        errorText.setText(getText(R.string.not_valid_pin));
                                        pendingPin = null;
                                    }

                                } else {
                                    // Retyping the current PIN is rejected here without counting
                                    // as a wrong attempt; older PINs are caught later by
                                    // recordPin.
                                    passwordEdit.setText("");
                                    errorText.setText(getString(R.string.cannot_reuse_same_pin));
                                    errorText.setVisibility(View.VISIBLE);
                                }

                            } else if (pendingPin != null &&
                                    infoText.getText().toString().equals(getString(R.string.confirm_pin_lock))) {
                                if (pendingPin.equals(currentPin)) {
                                    commitNewPin();

                                } else {
                                    // A mismatch returns to the new-PIN step, not to the
                                    // current-PIN step.
                                    pendingPin = null;
                                    passwordEdit.setText("");
                                    infoText.setText(getString(R.string.enter_pin_lock));
                                    passwordEdit.setContentDescription(getString(R.string.enter_pin_lock));
                                    errorText.setText(getString(R.string.passcodes_didnt_match));
                                    errorText.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // Anything else, such as a wrong current PIN in step one, counts
                                // against the attempt budget when in verify mode.
                                handleWrongPin();
                            }
                        }

                    } else {
                        // Turn-on flow: enter, then confirm; on a match the PIN is recorded, the
                        // enabled flag and the creation time are saved, and the screen closes.
                        if (newPinMode) {
                            if (pendingPin == null) {
                                pendingPin = currentPin;
                                errorText.setVisibility(View.GONE);
                                String mdn = JFacade.getInstance().getSessionInfo().getMDN();
                                if (PinTimeoutUtils.isValidPassword(pendingPin, mdn)) {
                                    passwordEdit.setText("");
                                    infoText.setText(getString(R.string.confirm_pin_lock));
                                    passwordEdit.setContentDescription(getString(R.string.confirm_pin_lock));

                                } else {
                                    passwordEdit.setText("");
                                    errorText.setVisibility(View.VISIBLE);
                                    errorText.setText(getText(R.string.not_valid_pin));
                                    pendingPin = null;
                                    newPinMode = true;
                                }

                            } else if (currentPin.equals(pendingPin)) {
                                String encodedPin = CryptoUtil.encrypt(pendingPin);
                                // recordPin returns false when the PIN is already in the history,
                                // which leaves the screen open at the first prompt.
                                if (recordPin(encodedPin)) {
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putBoolean(getString(R.string.pref_pin_lock_enabled), true)
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putLong(getString(R.string.pref_pin_lock_created), System.currentTimeMillis())
                                            .commit();

                                    if (getActivity() instanceof PasswordActivity) {
                                        // Inside PasswordActivity this exits with RESULT_CANCELED
                                        // and BaseActivity.bypassPinCheck set, the same exit used
                                        // by commitNewPin and completePinChange.
                                        BaseActivity.bypassPinCheck = true;
                                        getActivity().setResult(Activity.RESULT_CANCELED);
                                        getActivity().finish();

                                    } else {
                                        // On tablet layouts whose left fragment is
                                        // PreferencesFragment, that fragment's PIN setting is
                                        // updated to match.
                                        if (getBaseActivity().tabletLayout && getMainActivity().getLeftFragment() instanceof PreferencesFragment) {
                                            ((PreferencesFragment) getMainActivity().getLeftFragment()).setPinLockEnabled(true);
                                        }
                                        getBaseActivity().popBackstack(false);
                                    }
                                }

                            } else {
                                pendingPin = null;
                                infoText.setText(getString(R.string.enter_pin_lock));
                                passwordEdit.setContentDescription(getString(R.string.enter_pin_lock));
                                passwordEdit.setText("");
                                errorText.setText(getString(R.string.passcodes_didnt_match));
                                errorText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            //Disable PIN
                            if (currentPin.equals(getStoredPin())) {
                                // In verify mode a correct PIN unlocks through completePinChange;
                                // otherwise it turns the lock off.
                                if (verifyMode) {
                                    completePinChange();
                                } else {
                                    // Writing "[]" clears the whole PIN history, so earlier PINs
                                    // no longer block reuse once the lock is turned back on; the
                                    // enabled flag and the lockout level are reset as well.
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putString(getString(R.string.pref_pin_lock_password), "[]")
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putBoolean(getString(R.string.pref_pin_lock_enabled), false)
                                            .commit();
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                            .putInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0)
                                            .commit();

                                    if (getBaseActivity().tabletLayout && getMainActivity().getLeftFragment() instanceof PreferencesFragment) {
                                        ((PreferencesFragment) getMainActivity().getLeftFragment()).setPinLockEnabled(false);
                                    }
                                    getBaseActivity().popBackstack(false);
                                }

                            } else {
                                handleWrongPin();
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Re-applies a lockout stored in preferences, so a lock that is still running survives the
        // screen being rebuilt.
        if (keyboardHidden) {
            applyLockoutState(false);
        }
    }

    /**
     * Records a successful unlock: should_set_time, the last check time and a lockout level of 0.
     * All three puts go through one editor, so the commit after the level put also saves the check
     * time.
     */
    private void completePinChange() {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        prefsEditor.putBoolean(getString(R.string.pref_should_set_time), true).commit();
        prefsEditor.putLong(getString(R.string.pref_pin_lock_last_check), System.currentTimeMillis());
        prefsEditor.putInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0).commit();
        if (getActivity() instanceof PasswordActivity) {
            BaseActivity.bypassPinCheck = true;
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            getBaseActivity().popBackstack(false);
        }
    }

    /**
     * Called from a timer tick once the lockout period has passed. It re-enables input and forces
     * verifyMode so further wrong PINs count again. The lockout level stays in preferences, so the
     * next budget is six and the next escalation goes one level higher.
     */
    private void resetLockout() {
        failedAttempts = 0;
        lockedOut = false;
        verifyMode = true;
        updateInfoText();
        passwordEdit.setEnabled(true);
        infoText.setTextColor(getResources().getColor(R.color.roboto_blue_text));

        passwordEdit.requestFocus();

        if (lockoutTimer != null) {
            lockoutTimer.cancel();
            lockoutTimer = null;
        }
    }

    /**
     * Disables input and starts the timer when the stored level and timestamp show a lockout still
     * in force, or regardless of the timestamp when forceLockout is true at level 1 or 2. Session
     * durations are multiplied by 60 * 60 * 1000, which turns hours into milliseconds.
     */
    private void applyLockoutState(boolean forceLockout) {
        long firstWrongPinTime = PreferenceManager.getDefaultSharedPreferences(getActivity()).
                getLong(getString(R.string.pref_wrong_user_pin_time), 0L);

        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) == 1) {
            // At level 1 a timestamp of 0 also locks; at level 2 a timestamp of 0 does not.
            if (forceLockout || firstWrongPinTime == 0L) {
                infoText.setText(getString(R.string.device_locked_1_hour));
                infoText.setTextColor(getResources().getColor(R.color.status_red));
                passwordEdit.setEnabled(false);
                passwordEdit.setText("");
                errorText.setText("");
                startLockoutTimer();

            } else if (firstWrongPinTime != 0) {
                // Example: a first duration of 1 gives 3,600,000 ms; a timestamp 30 minutes old
                // gives 1,800,000 ms elapsed, so input stays locked.
                if (System.currentTimeMillis() - firstWrongPinTime <= ( JFacade.getInstance().getSessionInfo().pinLockoutFirstDuration() * 60 * 60 * 1000)) {
                    //lockout is still in effect
                    infoText.setText(getString(R.string.device_locked_1_hour));
                    infoText.setTextColor(getResources().getColor(R.color.status_red));
                    passwordEdit.setEnabled(false);
                    passwordEdit.setText("");
                    errorText.setText("");
                    startLockoutTimer();
                }
            }
        }else if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) == 2) {
            if (forceLockout || (firstWrongPinTime != 0
                    && System.currentTimeMillis() - firstWrongPinTime <= ( JFacade.getInstance().getSessionInfo().pinLockoutSecondDuration() * 60 * 60 * 1000))) {
                //lockout is still in effect

                infoText.setText(getString(R.string.device_locked_24_hour));
                infoText.setTextColor(getResources().getColor(R.color.status_red));
                passwordEdit.setEnabled(false);
                passwordEdit.setText("");
                errorText.setText("");
                startLockoutTimer();
            }
        }
    }

    /**
     * In verify mode each call adds one failure and escalates once the budget is used up. Example
     * at level 0: the sixth wrong PIN shows the count 6, and the seventh escalates to level 1.
     * Outside verify mode wrong entries are not counted; only a mismatch message is shown.
     */
    private void handleWrongPin() {
        int maxFailedAttempts = 0;
        if (verifyMode) {
            failedAttempts++;
            // The lockout level controls the attempt budget: at status 0, seven wrong PINs are
            // allowed before escalation; once status is 1 or 2, six are. failedAttempts is kept in
            // the saved instance state, so recreating the fragment keeps the count.
            maxFailedAttempts = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) != 1 &&
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) != 2 ? 7 : 6;
            if (failedAttempts >= maxFailedAttempts) {
                //Lock out
                escalateLockout();
                return;
            }
            passwordEdit.setText("");
            if (failedAttempts == 1) {
                errorText.setText(getString(R.string.one_failed_pin_lock));

            } else {
                errorText.setText(String.format(getString(R.string.some_failed_pin_lock),
                        failedAttempts));
            }
        } else {
            passwordEdit.setText("");
            errorText.setText(getString(R.string.passcodes_didnt_match));
        }
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Adds an encrypted PIN to the history kept in preferences. If the string exactly equals any
     * stored entry, it shows a dialog, resets the prompt and the pending entry, and returns false.
     */
    private boolean recordPin(String currentPin) {
        try {
            JSONArray pinHistory = new JSONArray(PreferenceManager.getDefaultSharedPreferences(getActivity()).
                    getString(getString(R.string.pref_pin_lock_password), "[]"));
            if (pinHistory.length() > 0) {
                for (int i = 0; i < pinHistory.length(); i++) {
                    if (pinHistory.getString(i).equals(currentPin)) {
                        //Don't allow PIN that has been used before
                        DialogUtils.showMessageDialog(getActivity(), getString(R.string.pin_used_recently));
                        updateInfoText();
                        passwordEdit.setText("");
                        pendingPin = null;
                        return false;
                    }
                }
            }
            // The history keeps at most five entries: with five stored, the oldest at index 0 is
            // dropped before appending, so the count stays at five.
            if (pinHistory.length() >= 5) {
                pinHistory.remove(0);
            }
            pinHistory.put(currentPin);
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                    putString(getString(R.string.pref_pin_lock_password), pinHistory.toString()).commit();

        } catch (JSONException exc) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), exc.toString());
        }

        return true;
    }

    /**
     * Raises the stored lockout level by one: 0 becomes 1, 1 becomes 2, and any other value forces
     * a wipe and logout. Each step resets failedAttempts. The wrong-PIN timestamp is written last,
     * so lockout periods are measured from this call.
     */
    private void escalateLockout() {
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) ==0) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
            putInt(getString(R.string.pref_device_wipe_lockout_status_pin), 1).commit();
            failedAttempts = 0;
            lockedOut = true;
            startLockoutTimer();
        } else if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) == 1) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putInt(getString(R.string.pref_device_wipe_lockout_status_pin), 2).commit();
            failedAttempts = 0;
            lockedOut = true;
            startLockoutTimer();
        } else {
            failedAttempts = 0;
            forceWipe = true;
            lockedOut = true;
            finishAndLogout();
        }
        // forceLockout set to true locks the field regardless of the timestamp, which has not yet
        // been updated for this lockout.
        applyLockoutState(true);

        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
            putLong(getString(R.string.pref_wrong_user_pin_time), System.currentTimeMillis()).commit();
    }

    /**
     * Ticks at once and then every 60 seconds on the Timer's own thread. Each tick posts the check
     * to the fragment's handler, and skips it when the handler is null. Once the stored period for
     * the current level has passed, resetLockout cancels the timer.
     */
    private void startLockoutTimer() {
        if (lockoutTimer == null) {
            lockoutTimer = new Timer();
            lockoutTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                long firstWrongPinTime = PreferenceManager.getDefaultSharedPreferences(getActivity()).
                                        getLong(getString(R.string.pref_wrong_user_pin_time), 0L);

                                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) == 1) {
                                    if (firstWrongPinTime != 0) {
                                        // Level 1 ends once the elapsed time reaches the first
                                        // duration; level 2 is checked below against the second
                                        // duration.
                                        if (System.currentTimeMillis() - firstWrongPinTime >=
                                                (JFacade.getInstance().getSessionInfo().pinLockoutFirstDuration() * 60 * 60 * 1000)) {
                                            //lockout has wrapped up
                                            resetLockout();
                                        }
                                    }
                                 } else if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0) == 2) {
                                     if (firstWrongPinTime != 0) {
                                         if (System.currentTimeMillis() - firstWrongPinTime >= (JFacade.getInstance().getSessionInfo().pinLockoutSecondDuration() * 60 * 60 * 1000)) {
                                         //lockout has wrapped up
                                         resetLockout();
                                     }
                                 }
                             }
                         }
                     });
                 }
                }
            }, 0, 60000);
        }
    }

    /**
     * Encrypts and records the confirmed pendingPin. On success it enables the lock, stores the
     * creation time, clears the lockout level and closes the screen the same way completePinChange
     * does.
     */
    private void commitNewPin() {
        String encodedPin = CryptoUtil.encrypt(pendingPin);
        if (recordPin(encodedPin)) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                    putBoolean(getString(R.string.pref_pin_lock_enabled), true).commit();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                    putLong(getString(R.string.pref_pin_lock_created), System.currentTimeMillis()).commit();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                    putInt(getString(R.string.pref_device_wipe_lockout_status_pin), 0).commit();
            if (getActivity() instanceof PasswordActivity) {

                BaseActivity.bypassPinCheck = true;
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();

            } else {
                getBaseActivity().popBackstack(false);
            }
        }
    }

    /**
     * Returns false on every path. Inside PasswordActivity, or while backBlocked is set, a back
     * press does nothing here; elsewhere the fragment pops the back stack itself.
     */
    @Override
    public boolean allowsBackNavigation() {

        if (backBlocked) {
            return false;
        }

        if (getActivity() instanceof PasswordActivity) {
            return false;
        } else {
            getBaseActivity().popBackstack(false);
            return false;
        }
    }

    //region Getters/Setters
    public void setNewPinMode(boolean newPinMode) {
        // The mode setters take effect only when called before onCreateView, which reads these
        // flags to pick the flow and decide on fingerprint.
        this.newPinMode = newPinMode;
    }

    public void setVerifyMode(boolean verifyMode) {
        this.verifyMode = verifyMode;
    }

    public void setChangingPin(boolean changingPin) {
        this.changingPin = changingPin;
    }

    public void setSettingPin(boolean settingPin) {
        this.settingPin = settingPin;
    }

    public void setKeyboardHidden(boolean keyboardHidden) {
        // Read by initViews and showPinPanel, so it must be set before the view is created.
        this.keyboardHidden = keyboardHidden;
    }

    public void setBackBlocked(boolean backBlocked) {
        // Checked on every back press through allowsBackNavigation.
        this.backBlocked = backBlocked;
    }

    public void setSetupComplete(boolean setupComplete) {
        // Setting true before onCreateView turns fingerprint off; onCreateView only recomputes the
        // flag while it is false, so it never resets it to false.
        this.setupComplete = setupComplete;
    }

    public void setHidePasswordLabel(boolean hidePasswordLabel) {
        this.hidePasswordLabel = hidePasswordLabel;
    }

    public void setShowForgotPassword(boolean showForgotPassword) {
        this.showForgotPassword = showForgotPassword;
    }
    //endregion
}

/*
 * Reads the launch extras once in onCreate, sets a PasswordFragment into one of three modes and
 * places it as the whole content view. The forcePin flag read there also decides what Back
 * reports. The static isResumed flag is shared with the activities that start this one. It is
 * reset in finish, so every exit path, Back included, releases it.
 */
package com.ralvetix.ipmessenger.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts PasswordFragment for the PIN prompts that BaseActivity and MainActivity start for a result
 * (request codes 1110 and 1111). The fragment sets RESULT_CANCELED once the PIN was entered or a new
 * PIN was saved, and RESULT_OK with EXTRA_FORCE_LOGOUT (and EXTRA_FORCE_WIPE) after a lockout.
 * It is not a BaseActivity, because BaseFragment casts a BaseActivity host to MainActivity.
 */
public class PasswordActivity extends AppCompatActivity {

    /**
     * Set by every starter before startActivityForResult, so that no second prompt is started while
     * this one is up. Cleared when this activity finishes.
     */
    public static boolean isResumed;

    /**
     * Copied from EXTRA_FORCE_PIN_FLAG in onCreate and read again by onBackPressed.
     */
    private boolean forcePin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra reads as false, so a plain launch ends in the verify branch below.
        forcePin = intent.getBooleanExtra("EXTRA_FORCE_PIN_FLAG", false);

        // The fragment keeps its mode only in fields, so it is configured on every create. After a
        // recreation the restored fragment is configured again, so that it keeps its wrong-PIN count.
        PasswordFragment fragment = savedInstanceState == null ? null
                : (PasswordFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Null on a first create, and also when nothing was restored into the content container.
        if (fragment == null) {
            fragment = new PasswordFragment();
        }
        if (forcePin) {
            // A PIN must be set: none is saved yet, the saved one has expired or the policy asks
            // for one. The new PIN is confirmed and checked against the PIN history.
            fragment.setChangingPin(true);
            fragment.setSettingPin(true);
            fragment.setBackBlocked(true);
        } else if (intent.getBooleanExtra("EXTRA_FOR_PIN_LOCK", false)) {
            // Lockout still in effect: the fragment shows the stored lockout with the keyboard
            // hidden.
            fragment.setVerifyMode(true);
            fragment.setKeyboardHidden(true);
        } else {
            // Timeout prompt, and EXTRA_FOR_SET after the app was in the background: the saved
            // PIN is asked for.
            fragment.setVerifyMode(true);
        }

        // replace puts the configured fragment into the content container, removing whatever else
        // occupies it.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    /**
     * RESULT_CANCELED tells the caller the PIN was accepted, so Back never gives it. Back answers
     * RESULT_OK, on which MainActivity closes (1110); a PIN that had to be set also asks for
     * logout (1111) and keeps the last-check time flag.
     */
    @Override
    public void onBackPressed() {
        // Extras are added only in the forced-PIN case; otherwise the result carries an empty
        // intent.
        Intent intent = new Intent();
        if (forcePin) {
            intent.putExtra("EXTRA_DISABLE_BACK", true);
            intent.putExtra("EXTRA_FORCE_LOGOUT", true);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        // Cleared before the caller resumes, so its next resume can prompt again.
        isResumed = false;
        super.finish();
    }
}

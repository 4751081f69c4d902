/*
 * Runs one fingerprint authentication through FingerprintManager and passes its outcome to a
 * FingerprintListener. Instances come only from FingerprintAuthenticatorFactory, because the
 * constructor is private. authenticate starts a scan only when the USE_FINGERPRINT permission is
 * granted, hardware is present and a fingerprint is enrolled, and cancel stops it through the
 * CancellationSignal. Each callback reaches the listener later through view.postDelayed. The
 * cancelled flag mutes error, help and failure messages after cancel, but not success.
 */
package com.ralvetix.ipmessenger.util;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;

import com.att.businessmessaging.R;

/**
 * Authenticates fingerprints.
 */
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback
{
    private final Activity activity;
    private final FingerprintManager fingerprintManager;
    private final View view;
    private final FingerprintListener listener;
    private FingerprintPermissionChecker permissionChecker;
    
    private CancellationSignal cancellationSignal;
    /**
     * Set by cancel and cleared by authenticate; the callbacks read it to drop messages after a
     * cancel.
     */
    boolean cancelled;
    
    private FingerprintAuthenticator(FingerprintManager fingerprintManager, View view, FingerprintListener listener, Activity activity)
    {
        super();
        this.fingerprintManager = fingerprintManager;
        this.view = view;
        this.listener = listener;
        this.activity = activity;
        permissionChecker = new FingerprintPermissionChecker(activity);
    }
    
    /**
     * Whether the fingerprint authenticator is available for use.
     * @return Whether the fingerprint authenticator is available for use.
     */
    public boolean isAvailable()
    {
        if(permissionChecker.hasFingerprintPermission())
        {
            return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        }
        else {
            return false;
        }
    }

    /**
     * Starts an authentication process.
     */
    public void authenticate(FingerprintManager.CryptoObject cryptoObject)
    {
        // With no permission, no hardware or no enrolled fingerprint, the method returns quietly
        // and the listener gets no callback.
        if (!isAvailable()) {
            return;
        }

        // A fresh CancellationSignal is made each time, because a signal stays cancelled once
        // cancelled. The 0 flag and null handler are passed straight to the framework.
        cancellationSignal = new CancellationSignal();
        cancelled = false;

        /* Authenticate the user with a fingerprint */
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }
    
    /**
     * Cancels the authentication process.
     */
    public void cancel()
    {
        if (cancellationSignal != null) {
            // The flag is raised before cancelling because the framework reports a cancellation
            // through onAuthenticationError, and that must not reach the user as a message.
            // Clearing the signal makes a second cancel a no-op.
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Messages wait 1600 ms before reaching the listener, on the thread that runs the view's
     * message queue.
     */
    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString)
    {
        if (!cancelled) {
            view.postDelayed(
                    new Runnable() {
                        @Override
                        public void run()
                        {
                            listener.showMessage(errString.toString());
                        }
                    }, 1600);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString)
    {
        if (!cancelled) {
            view.postDelayed(
                    new Runnable() {
                        @Override
                        public void run()
                        {
                            listener.showMessage(helpString.toString());
                        }
                    }, 1600);
        }
    }

    @Override
    public void onAuthenticationFailed()
    {
        if (!cancelled) {
            view.postDelayed(
                    new Runnable() {
                        @Override
                        public void run()
                        {
                            listener.showMessage(view.getResources().getString(R.string.fingerprint_not_recognized));
                        }
                    }, 1600);
        }
    }

    /**
     * Success is not gated by cancelled and reaches the listener after 1300 ms, sooner than the
     * message callbacks.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
    {
        view.postDelayed(
                new Runnable() {
                    @Override
                    public void run()
                    {
                        listener.onSucceeded();
                    }
                }, 1300);
    }
    
    /**
     * A listener for fingerprint callbacks.
     */
    public interface FingerprintListener
    {
        /**
         * The authentication succeeded.
         */
        public void onSucceeded();

        /**
         * Shows a UI message.
         * @param msg The message that should be shown.
         */
        public void showMessage(String msg);
    }
    
    /**
     * Factory for FingerprintAuthenticator's.
     */
    public static class FingerprintAuthenticatorFactory
    {
        private final FingerprintManager fingerprintManager;
        
        public FingerprintAuthenticatorFactory(FingerprintManager fingerprintManager)
        {
            this.fingerprintManager = fingerprintManager;
        }
        
        /**
         * Creates a FingerprintAuthenticator.
         * @param view A view.
         * @param listener A listener.
         * @param activity An activity.
         * @return A FingerprintAuthenticator.
         */
        public FingerprintAuthenticator create(View view, FingerprintListener listener, Activity activity)
        {
            FingerprintAuthenticator result = new FingerprintAuthenticator(
                    this.fingerprintManager, view, listener, activity);
            return result;
        }
    }
}

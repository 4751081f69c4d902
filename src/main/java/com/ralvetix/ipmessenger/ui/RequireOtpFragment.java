/*
 * Collects a one-time code from the user, sends it for validation through the registration
 * manager, and shows a ten-minute countdown while the code is pending. A java.util.Timer ticks
 * once a second on its own thread and posts the formatted remaining time to the UI handler.
 * stopCountdown resets both the timer and the start time, so a later startCountdown begins a fresh
 * ten minutes. Submit and resend requests show a blocking wait message, and onRegistrationEvent
 * hides it and routes the reply. A successful validation pops this screen and continues login,
 * while known error codes become message dialogs.
 */
package com.ralvetix.ipmessenger.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.ipmessenger.listener.RegistrationListener;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.ValueBits;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as a RegistrationListener, so replies to both the validate and the generate requests
 * arrive in onRegistrationEvent.
 */
public class RequireOtpFragment extends BaseFragment implements RegistrationListener
{
    private EditText _codeInput;
    private Button _submitButton;
    private TextView _timerText;
    
    /**
     * Both are null when no countdown is running; startCountdown treats a non-null _countdownTimer
     * as a running countdown and will not create a second one.
     */
    private Timer _countdownTimer;
    private TimerTask _countdownTask;
    
    /**
     * Wall-clock time of the first timer tick. Any value of zero or below means the clock has not
     * started, so both the initial -1 and the 0 written by stopCountdown make the next tick
     * restart it.
     */
    private long _startTimeMillis = -1;
    
    @Override public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.require_otp_layout, container, false);
        initViews(view);
        setupToolbar();
        
        // The countdown starts when the view is built, not when a code is sent, and its first
        // visible update arrives one second later.
        startCountdown();
        return view;
    };
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard toggle is posted to run 200 ms later rather than at once.
        handler.postDelayed(new Runnable()
        {
            public void run() 
            {
                getMainActivity().toggleKeyboard();
            };
        }, 200);
    };
    
    private void setupToolbar()
    {
        getMainActivity().findViewById(R.id.toolbarHolder).setVisibility(View.VISIBLE);
        
        // Phone layouts get the resend menu item and an up arrow on the action bar. Tablet layouts
        // instead get a white back arrow as the toolbar navigation icon, and show the resend item
        // from onCreateOptionsMenu.
        if (!getMainActivity().isTabletLayout())
        {
            getMainActivity().updatePinLockCheckTime();
            if (getMainActivity().getResendMenuItem() != null)
                getMainActivity().getResendMenuItem().setVisible(true);
            getMainActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        else
        {
            getMainActivity().getActionToolbar().setNavigationIcon(R.drawable.arrow_white_left);
        }
        getMainActivity().setTopTitle(getString(R.string.require_otp_title));
    }

    @Override
    protected void initViews(View v)
    {
        _codeInput = (EditText) v.findViewById(R.id.requireOtpEnterCodeText);
        _submitButton = (Button) v.findViewById(R.id.requireOtpSubmitButton);
        _timerText = (TextView) v.findViewById(R.id.requireOtpTimerBody);
        
        _submitButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v)
            {
                // Despite its name, submitOtpCode submits the entered code for validation; it does
                // not tear anything down.
                RequireOtpFragment.this.submitOtpCode();
            }
        });
        _submitButton.setEnabled(true);
    }
    
    @Override
    public void onDestroyView()
    {
        // The shared toolbar is hidden only when leaving while logged out; after a successful
        // login it stays visible for the next screen.
        if (!BaseActivity.isLoggedIn) {
            getMainActivity().findViewById(R.id.toolbarHolder).setVisibility(View.GONE);
        }
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        // The timer is cancelled first, so its background thread stops posting updates for a
        // destroyed fragment.
        stopCountdown();
        super.onDestroy();
        // Restores the add menu item's title and then hides it; each access is null-checked
        // against the activity returning no item.
        if (getMainActivity().getAddMenuItem() != null)
            getMainActivity().getAddMenuItem().setTitle(getString(R.string.add));
        if (!getBaseActivity().tabletLayout){
            getMainActivity().getSupportActionBar().setIcon(new ColorDrawable(Color.WHITE));
        }
        if (getMainActivity().getAddMenuItem() != null)
            getMainActivity().getAddMenuItem().setVisible(false);
    }
    
    @Override
    public boolean allowsBackNavigation()
    {
        // Back from this screen logs out rather than navigating back. The static isLoggedIn flag
        // is true only for the duration of logout(false) and is left false afterwards, and then
        // false is returned.
        BaseActivity.isLoggedIn = true;
        getMainActivity().logout(false);
        BaseActivity.isLoggedIn = false;
        return false;
    }
    
    public void submitOtpCode()
    {
        // The user cannot dismiss this message; it stays up until onRegistrationEvent hides it
        // when the validation reply arrives.
        showUncancelableMessage(getString(R.string.require_otp_verifying));
        
        // The entered code is trimmed before sending, so leading or trailing spaces do not change
        // what is validated.
        JFacade.getInstance().getRegistrationManager().sendValidateOTP("", _codeInput.getText().toString().trim());
    }
    
    /**
     * Asks the server for a new code. The reply comes back as an ActionResendOTP event, which on
     * success restarts the countdown.
     */
    public void resendOtp()
    {
        showPleaseWaitUncancelable();
        JFacade.getInstance().getRegistrationManager().sendGenerateOTP("", true);
    }
    
    /**
     * Maps a result code string to a dialog and returns true when a dialog was posted, which tells
     * the caller to stop processing; only "200" returns false. For example, "385" posts the
     * invalid-security-code message, the same one as "301". "367" posts the expired-code message,
     * and any unlisted code posts the unknown-error message.
     */
    protected boolean handleOtpErrorCode(String code)
    {
        if (code.equals("301"))
        {
            // Each dialog is posted to the handler rather than shown directly, so it appears after
            // this method has already returned true.
            handler.post(new Runnable() { public void run() {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.require_otp_error_invalid_security_code));
            }});
            return true;
        }
        else if (code.equals("367"))
        {
            handler.post(new Runnable() { public void run() {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.require_otp_error_expired_otp));
            }});
            return true;
        }
        else if (code.equals("384") || code.equals("385") || code.equals("386")) 
        {
        	handler.post(new Runnable() { public void run() {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.require_otp_error_invalid_security_code));
            }});
            
            return true;
        }
        else if (code.equals("200")) 
        {
            // Success
            return false;
        }
        else
        {
            handler.post(new Runnable() { public void run() {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.require_otp_error_unknown));
            }});
            return true;
        }
    }
    
    @Override
    public void onRegistrationEvent(String SionCookie, JRegistrationEvent event)
    {
        // Without a handler nothing can be posted to the UI, so the event is dropped and the wait
        // dialog is left showing.
        if (handler == null)
            return;
        
        // The wait dialog is hidden for every event that gets this far, whatever its action or
        // result.
        handler.post(new Runnable() { public void run() {
            hideWaitDialog();
        }});
        
        if (event.getAction() == JRegistrationEvent.Action.ActionResendOTP)
        {
            // Only a zero type field in the error code counts as success; a failed resend only
            // hides the wait dialog.
            if (ValueBits.getTypeBits(event.getErrorCode()) == 0)
            {
                handler.post(new Runnable() {
                    public void run() 
                    {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), getString(R.string.require_otp_error_invalid_otp_toast_resend_code), Toast.LENGTH_LONG).show();
                        // Restarts the ten-minute countdown one second later. stopCountdown also
                        // zeroes the start time, so the new count starts in full.
                        stopAndRetryTimer();
                    }
                });
            }
        }
        else if (event.getAction() == JRegistrationEvent.Action.ActionValidateOTP)
        {
            // Check for Error message first
            if (event.getRegistrationInfo() != null)
            {
                // The JSON code in the registration info is checked before the numeric error code.
                // A "200" there lets processing fall through to the numeric checks below.
                if (handleOtpErrorCode(event.getRegistrationInfo().getJsonCode()))
                    return;
            }
            
            if (ValueBits.getTypeBits(event.getErrorCode()) == 0)
            {
                // Success needs both a zero type field and a zero low word. A zero type with a
                // non-zero low word does nothing beyond hiding the wait dialog.
                if (ValueBits.getLowWord(event.getErrorCode()) == 0)
                {
                    handler.post(new Runnable() {
                        public void run() 
                        {
                            if (getActivity() != null)
                            {
                                // Runs only while still attached to an activity. This screen is
                                // popped first, and then the registration manager resumes the
                                // login that was waiting for the code.
                                getBaseActivity().popBackstack(false);
                                JFacade.getInstance().getRegistrationManager().continueLoginAfterOTP();
                            }
                        }
                    });
                }
            }
            else
            {
                // The whole error code is turned into decimal text and run through the same
                // mapping as the JSON code. A value of exactly 367 shows the expired-code dialog,
                // and any unlisted value shows the unknown-error dialog.
                long errorCode = event.getErrorCode();
                String code = String.valueOf(errorCode);
                if (handleOtpErrorCode(code))
                {
                    return;
                }
            }
        }
    }
    
        @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        
        // On tablets the resend item lives in the action toolbar's menu, so it is made visible
        // there when the options menu is built.
        if (getMainActivity().tabletLayout)
        {
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.resend).setVisible(true);
        }
    }
    
    private void stopAndRetryTimer()
    {
        stopCountdown();
        startTimerAfterDelay(1000);
    }

    /**
     * A delay of zero or less starts the countdown immediately on the calling thread; otherwise
     * the start is posted to the handler.
     */
    private void startTimerAfterDelay(long delay)
    {
        if (delay <= 0) {
            startCountdown();
        } else {
            handler.postDelayed(new Runnable() { public void run() { startCountdown(); }}, delay);
        }
    }
    
    private void updateTimerText() 
    {
        // The timer task calls this from the Timer's own thread. The text is built there, and only
        // the setText is posted to the UI handler.
        if (handler == null) {
            return;
        }
        final String text = buildTimerText();
        handler.post(new Runnable() {
            public void run() {
                if (_timerText != null) {
                    _timerText.setText(text);
                }
            }
        });
    }

    private void startCountdown() {
        // If a timer is already running it is kept and this call does nothing.
        if (_countdownTimer != null) {
            return;
        }
        _countdownTimer = new Timer();
        _countdownTask = new TimerTask() {
            @Override
            public void run() {
                updateTimerText();
            } 
        };
        // First event should be 1 second from now.
        _countdownTimer.scheduleAtFixedRate(_countdownTask, 1000, 1000);
    }

    private void stopCountdown() {
        if (_countdownTimer != null) {
            _countdownTimer.cancel();
        }
        _countdownTimer = null;
        _startTimeMillis = 0;
    }
    
    private String buildTimerText() {
        // Example: at 125 s elapsed, 600,000 − 125,000 leaves 475,000 ms, which is 475 s and shows
        // as "7:55". At 595 s elapsed 5 s remain, and the seconds are zero-padded to "0:05".
        long timeoutMillis = 60 * 10 * 1000; // 10 minutes in milliseconds
        long elapsedMillis = elapsedMillis();
        long timeLeftMillis = timeoutMillis - elapsedMillis;
        // Once more than ten minutes have passed, the timer is cancelled from inside its own task
        // and the expired message replaces the countdown.
        if (timeLeftMillis < 0) {
            stopCountdown();
            return getString(R.string.require_otp_error_invalid_otp_timer_expired);
        }
        long seconds = timeLeftMillis / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        String minsAndSecs = "" + minutes + ":";
        if (seconds < 10)
            minsAndSecs = minsAndSecs + "0" + seconds;
        else
            minsAndSecs = minsAndSecs + seconds;

        return getString(R.string.require_otp_error_invalid_otp_timer_body, minsAndSecs);
    }
    
    private long elapsedMillis() {
        // The first call after a start or stop records the current time and reports zero, so the
        // first tick shows the full "10:00".
        if (_startTimeMillis <= 0) {
            _startTimeMillis = System.currentTimeMillis();
            return 0;
        } else {
            return System.currentTimeMillis() - _startTimeMillis;
        }
    }
};

/*
 * Drives the app's sign-in screens under Robolectric against a scripted server, checking which
 * fragment is on screen, which dialog or error label appears, and whether the registration or SIP
 * manager reports a logged-in session. Each test provisions accounts through ServerDriver,
 * launches MainActivity with AppStart, and then either enters text and clicks views directly or
 * uses the AppStart helpers for the common login steps. Between steps the tests let the app
 * settle, either for a fixed duration or until a condition holds, because the app's answers arrive
 * asynchronously. Codes the server sends, such as temporary passwords and confirmation numbers,
 * are read back with ServerDriver.lastCode so the test can type them like a user would.
 */
package com.ralvetix.ipmessenger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.engine.ServerDriver;
import com.ralvetix.ipmessenger.ui.ChangePasswordFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.LoginFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.RegistrationFragment;
import com.ralvetix.ipmessenger.ui.RequireOtpFragment;
import com.ralvetix.ipmessenger.ui.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, sign-up, second factor, logout and password changes through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One mobile number and password shared by most tests; tests that change the password type new
     * values literally and then check that PW no longer works.
     */
    static final String MDN = "5551234567", PW = "Secret#942";

    /**
     * JUnit runs this before every test, so accounts, codes and session states provisioned by one
     * test are reset before the next one provisions its own.
     */
    @Before
    public void reset() {
        ServerDriver.reset();
    }

    /**
     * Checks only the fragments added directly to the activity's support fragment manager, not
     * their child fragments; isInstance also matches subclasses of the requested class.
     */
    static boolean shows(MainActivity activity, Class<?> fragment) {
        return activity.getSupportFragmentManager().getFragments().stream().anyMatch(fragment::isInstance);
    }

    /** Taps a view as a user can: only when it is enabled. */
    static void tap(MainActivity activity, int id) {
        // The failure message uses the view's resource entry name, for example
        // "registrationSubmitButton disabled", so a test fails here instead of clicking a button a
        // user could not press.
        assertTrue(activity.getResources().getResourceEntryName(id) + " disabled", activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
    }

    /** The message of the dialog on top. */

    @Test
    public void logInShowsConversations() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, MDN, PW);
        assertTrue(shows(activity, ConversationsFragment.class));
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains(activity.getString(R.string.messages)));
        assertTrue(JFacade.getInstance().getSIPManager().isLogged());
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysLoggedOut() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        MainActivity activity = AppStart.launch().get();
        AppStart.submitLogin(activity, MDN, "wrong-one");
        String error = activity.getString(R.string.incorrect_username_password);
        // The error label is filled asynchronously, so the test waits until it has text before
        // comparing it with the expected message.
        AppStart.settleUntil(() -> ((TextView) activity.findViewById(R.id.loginErrorText)).getText().length() > 0);
        // The expected text is the resource string with its first character upper-cased, so the
        // label must show the message capitalised; this comparison requires the resource string to
        // be non-empty, because substring(0, 1) throws on an empty string.
        assertEquals(error.substring(0, 1).toUpperCase() + error.substring(1),
                ((TextView) activity.findViewById(R.id.loginErrorText)).getText().toString());
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
        assertTrue(shows(activity, LoginFragment.class));

        // no user name and password built into the app opens the server settings
        AppStart.signIn(activity, "ipmsdev", "examplecorp");
        AppStart.settle(Duration.ofSeconds(1));
        assertFalse(shows(activity, SettingsFragment.class));
    }

    @Test
    public void logoutReturnsToLogin() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, MDN, PW);
        activity.onKeyPressed(R.id.logout_menu);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.are_you_sure_logout), AppStart.dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(Duration.ofSeconds(2));
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
        assertTrue(shows(activity, LoginFragment.class));
        assertFalse(shows(activity, ConversationsFragment.class));
    }

    @Test
    public void signUpWithTemporaryPasswordRegistersAndLogsIn() {
        // Provisioned with no email and no password, so this account must go through sign-up
        // rather than a normal login.
        ServerDriver.provision(MDN, null, null);
        MainActivity activity = AppStart.launch().get();
        activity.onKeyPressed(R.id.send);
        AppStart.settle(Duration.ofSeconds(1));
        ((EditText) activity.findViewById(R.id.welcomeWirelessEdit)).setText(MDN);
        // After the number is verified, the server has issued a temporary password, and the
        // sign-in screen's mobile field is expected to be filled with the same number.
        activity.findViewById(R.id.welconeVerifyButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(AppStart.visibleTexts(activity).toString(), AppStart.visibleTexts(activity).contains(activity.getString(R.string.you_sent_temporary_password)));
        String temporary = ServerDriver.lastCode(MDN);
        assertEquals(MDN, ((EditText) activity.findViewById(R.id.signInMobileEdit)).getText().toString());
        ((EditText) activity.findViewById(R.id.signInPasswordEdit)).setText(temporary);
        activity.findViewById(R.id.signInSigninButton).performClick();
        // Signing in with the temporary password must lead to the registration form, where the
        // temporary password is entered again as the current password.
        assertTrue(AppStart.settleUntil(() -> shows(activity, RegistrationFragment.class)));

        ((EditText) activity.findViewById(R.id.registrationCurrentPassEdit)).setText(temporary);
        ((EditText) activity.findViewById(R.id.registrationNewPassEdit)).setText(PW);
        ((EditText) activity.findViewById(R.id.registrationConfirmPassEdit)).setText(PW);
        ((EditText) activity.findViewById(R.id.registrationFirstNameEdit)).setText("Ann");
        ((EditText) activity.findViewById(R.id.registrationLastNameEdit)).setText("Lee");
        ((EditText) activity.findViewById(R.id.registrationEmailEdit)).setText("ann@example.com");
        // The first submit is made with the terms checkbox unticked and must be refused with the
        // accept-terms dialog; the dialog is dismissed before the box is ticked and the form is
        // submitted again.
        tap(activity, R.id.registrationSubmitButton);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.please_accept_terms), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        ((android.widget.CompoundButton) activity.findViewById(R.id.registrationTermsCheckbox)).setChecked(true);
        tap(activity, R.id.registrationSubmitButton);
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.createAccSuccessContinueButton).performClick();
        // After the success screen's continue button, login completes asynchronously; the extra
        // settle lets the conversations screen replace the registration flow before it is checked.
        assertTrue(AppStart.settleUntil(() -> JFacade.getInstance().getRegistrationManager().isLogged()));
        AppStart.settle(Duration.ofSeconds(2));
        assertTrue(shows(activity, ConversationsFragment.class));
    }

    @Test
    public void secondFactorCodeCompletesLogin() {
        // This provisioning makes the password login stop at the security-code screen, as the
        // assertion two lines below expects.
        ServerDriver.provision(MDN, "ann@example.com", PW, true, false, true);
        MainActivity activity = AppStart.launch().get();
        AppStart.submitLogin(activity, MDN, PW);
        assertTrue(AppStart.settleUntil(() -> shows(activity, RequireOtpFragment.class)));
        String code = ServerDriver.lastCode(MDN);
        EditText input = activity.findViewById(R.id.requireOtpEnterCodeText);
        // Types a code that is sure to differ from the real one: if the server sent 111111 the
        // test enters 222222, otherwise it enters 111111. The invalid-code dialog must appear and
        // the session must stay logged out.
        input.setText(code.equals("111111") ? "222222" : "111111");
        activity.findViewById(R.id.requireOtpSubmitButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.require_otp_error_invalid_security_code), AppStart.dialogText());
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
        ShadowDialog.getLatestDialog().dismiss();
        input.setText(code);
        activity.findViewById(R.id.requireOtpSubmitButton).performClick();
        assertTrue(AppStart.settleUntil(() -> JFacade.getInstance().getRegistrationManager().isLogged()));
        assertTrue(shows(activity, ConversationsFragment.class));
    }

    @Test
    public void forgotPasswordSetsNewOneWithConfirmationNumber() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        MainActivity activity = AppStart.launch().get();
        // An empty password is answered with a dialog here, while a wrong non-empty password fills
        // the login error label instead, as the earlier test shows.
        AppStart.submitLogin(activity, MDN, "");
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.incorrect_username_password), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Forgot password opens the change-password screen, and the server has by then sent a
        // confirmation number, which is read back just below.
        activity.findViewById(R.id.signInForgotPassText).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(shows(activity, ChangePasswordFragment.class));
        String confirmation = ServerDriver.lastCode(MDN);
        EditText number = activity.findViewById(R.id.changePassConfirmationEdit);
        ((EditText) activity.findViewById(R.id.changePassNewEdit)).setText("Better#946");
        ((EditText) activity.findViewById(R.id.changePassConfirmEdit)).setText("Better#946");
        // The same wrong-code choice as in the second-factor test: the test enters 222222 when the
        // confirmation is 111111 and 111111 otherwise, which must produce the invalid-confirmation
        // dialog before the real number is tried.
        number.setText(confirmation.equals("111111") ? "222222" : "111111");
        tap(activity, R.id.changePassSaveButton);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.password_invalid_confirmation_number), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        number.setText(confirmation);
        tap(activity, R.id.changePassSaveButton);
        AppStart.settle(Duration.ofSeconds(1));
        // A successful save with the right confirmation number also signs the user in and shows
        // conversations.
        assertTrue(AppStart.settleUntil(() -> JFacade.getInstance().getRegistrationManager().isLogged()));
        assertTrue(shows(activity, ConversationsFragment.class));
    }

    @Test
    public void changePasswordFromSettingsReplacesTheOldOne() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, MDN, PW);
        activity.findViewById(R.id.action_prefs).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.preferencePasswordChangeLayout).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        EditText current = activity.findViewById(R.id.changePassCurrentEdit);
        // A current password that differs from PW must be refused with the mismatch dialog before
        // anything is changed.
        current.setText("Secret#000");
        ((EditText) activity.findViewById(R.id.changePassNewEdit)).setText("Better#946");
        ((EditText) activity.findViewById(R.id.changePassConfirmEdit)).setText("Better#946");
        tap(activity, R.id.changePassSaveButton);
        AppStart.settle(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.current_password_entered_not_match_curent), AppStart.dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        current.setText(PW);
        tap(activity, R.id.changePassSaveButton);
        AppStart.settle(Duration.ofSeconds(2));
        assertTrue(AppStart.settleUntil(() -> JFacade.getInstance().getRegistrationManager().isLogged()));
        // Logging out through the confirmation dialog's positive button returns to login, so the
        // password change can be checked against a fresh sign-in.
        activity.onKeyPressed(R.id.logout_menu);
        AppStart.settle(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(Duration.ofSeconds(2));
        // The label is looked up once and read inside the condition, so the wait ends when the
        // failed sign-in with the old password fills it.
        TextView error = activity.findViewById(R.id.loginErrorText);
        AppStart.signIn(activity, MDN, PW);    // the old one fails
        assertTrue(AppStart.settleUntil(() -> error.getText().length() > 0));
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
        ((EditText) activity.findViewById(R.id.signInPasswordEdit)).setText("Better#946");
        activity.findViewById(R.id.signInSigninButton).performClick();
        // The result of the wait is not asserted here; the assertion on the next line checks the
        // same condition, so a timeout still fails the test.
        AppStart.settleUntil(() -> JFacade.getInstance().getRegistrationManager().isLogged());
        assertTrue(JFacade.getInstance().getRegistrationManager().isLogged());
    }

    @Test
    public void expiredSessionLandsOnLogin() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        MainActivity activity = AppStart.launch().get();
        AppStart.logIn(activity, MDN, PW);
        // The server drops the session while the app is showing conversations; after settling, the
        // app must be back on login and logged out, and a normal sign-in must work again.
        ServerDriver.expireSession(MDN);
        AppStart.settle(Duration.ofSeconds(2));
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
        assertTrue(shows(activity, LoginFragment.class));
        assertFalse(shows(activity, ConversationsFragment.class));
        AppStart.signIn(activity, MDN, PW);
        assertTrue(AppStart.settleUntil(() -> shows(activity, ConversationsFragment.class)));
    }

    @Test
    public void accountStatesAnswerTheLoginWithTheirScreens() {
        // Four accounts, one per state: password change required without and with the expired
        // notice, opted out, and opt-in pending.
        String[] mdns = {"5550000001", "5550000002", "5550000003", "5550000004"};
        for (String mdn : mdns) ServerDriver.provision(mdn, "", PW);
        ServerDriver.requirePasswordChange(mdns[0], false);
        ServerDriver.requirePasswordChange(mdns[1], true);
        ServerDriver.optOut(mdns[2], false);
        ServerDriver.optOut(mdns[3], true);
        MainActivity activity = AppStart.launch().get();
        // The first account is submitted before the loop, so the loop signs in only from its
        // second pass on; on each pass the change-password screen must open, with the
        // expired-password layout visible only for the account provisioned with true.
        AppStart.submitLogin(activity, mdns[0], PW);
        for (int i = 0; i < 2; i++) {
            if (i > 0) AppStart.signIn(activity, mdns[i], PW);
            assertTrue(AppStart.settleUntil(() -> shows(activity, ChangePasswordFragment.class)));
            assertEquals(i == 1, activity.findViewById(R.id.changePassLayoutPassExpired).getVisibility() == android.view.View.VISIBLE);
            assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
            // Back returns from the change-password screen to login so the next account can be
            // tried.
            activity.onBackPressed();
            AppStart.settle(Duration.ofSeconds(1));
        }
        AppStart.signIn(activity, mdns[2], PW);
        // The expected opt-out message is the opt-out resource with the opt-in start text
        // substituted for its format placeholder; the dialog text is compared ignoring case.
        String optOut = String.format(activity.getString(R.string.user_account_optout), activity.getString(R.string.user_account_optin_start));
        assertTrue(AppStart.settleUntil(() -> optOut.equalsIgnoreCase(AppStart.dialogText())));
        ShadowDialog.getLatestDialog().dismiss();
        // Signing up with a number whose opt-in is pending: the Login screen tells so.
        activity.onBackPressed();
        AppStart.settle(Duration.ofSeconds(1));
        ((EditText) activity.findViewById(R.id.welcomeWirelessEdit)).setText(mdns[3]);
        activity.findViewById(R.id.welconeVerifyButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        assertTrue(shows(activity, LoginFragment.class));
        assertTrue(activity.getString(R.string.user_account_optin_pending).equalsIgnoreCase(AppStart.dialogText()));
    }

    @Test
    public void requiredPasswordChangeAtLoginIsStoredAndLogsInWithTheNewOne() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        // With a required change, login stops on the change-password screen; after saving, the app
        // signs in with the new password, and PW must fail afterwards.
        ServerDriver.requirePasswordChange(MDN, false);
        MainActivity activity = AppStart.launch().get();
        AppStart.submitLogin(activity, MDN, PW);
        assertTrue(AppStart.settleUntil(() -> shows(activity, ChangePasswordFragment.class)));
        ((EditText) activity.findViewById(R.id.changePassCurrentEdit)).setText(PW);
        ((EditText) activity.findViewById(R.id.changePassNewEdit)).setText("Better#946");
        ((EditText) activity.findViewById(R.id.changePassConfirmEdit)).setText("Better#946");
        tap(activity, R.id.changePassSaveButton);
        // back on Login, the app signs in with the new password
        assertTrue(AppStart.settleUntil(() -> shows(activity, ConversationsFragment.class)));
        assertTrue(JFacade.getInstance().getRegistrationManager().isLogged());
        activity.onKeyPressed(R.id.logout_menu);
        AppStart.settle(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(Duration.ofSeconds(2));
        AppStart.signIn(activity, MDN, PW);
        TextView error = activity.findViewById(R.id.loginErrorText);
        assertTrue(AppStart.settleUntil(() -> error.getText().length() > 0));
        assertFalse(JFacade.getInstance().getRegistrationManager().isLogged());
    }

    /** The opted-out answer's "opt in" button: the server records the request, or fails it for an account it no longer has. */
    @Test
    public void optInButtonLeavesTheAccountPendingAndSaysSo() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        ServerDriver.optOut(MDN, false);
        MainActivity activity = AppStart.launch().get();
        String optOut = String.format(activity.getString(R.string.user_account_optout), activity.getString(R.string.user_account_optin_start));
        AppStart.submitLogin(activity, MDN, PW);
        // Two passes in order: first the account is removed before the opt-in button is tapped, so
        // the failure message must appear; the account is then provisioned and opted out again,
        // and the second pass must show the success message.
        for (int answer : new int[]{R.string.user_account_optin_please_failed, R.string.user_account_optin_please_success}) {
            boolean gone = answer == R.string.user_account_optin_please_failed;
            assertTrue(AppStart.settleUntil(() -> optOut.equalsIgnoreCase(AppStart.dialogText())));
            if (gone) ServerDriver.removeAccount(MDN);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppStart.settleUntil(() -> activity.getString(answer).equals(AppStart.dialogText())));
            ShadowDialog.getLatestDialog().dismiss();
            if (gone) {
                ServerDriver.provision(MDN, "ann@example.com", PW);
                ServerDriver.optOut(MDN, false);
            }
            // Each pass ends by signing in again: after the first pass this brings back the
            // opt-out dialog for the second pass, and after the second it gives the final login
            // checked below.
            activity.findViewById(R.id.signInSigninButton).performClick();
        }
        // the server now holds the request: the next login says it is pending
        TextView error = activity.findViewById(R.id.loginErrorText);
        // The label is compared, ignoring case, with the name of the pending-opt-in error code
        // rather than with a string resource.
        assertTrue(AppStart.settleUntil(() -> error.getText().toString().equalsIgnoreCase(
                com.ralvetix.core.JRegistrationInfo.JsonErrorCode.jsonErrorAccountOptinPending.toString())));
    }

    @Test
    public void singleSignOnThroughTheCompanyPageReachesConversations() {
        ServerDriver.provision(MDN, "ann@example.com", PW);
        // Single sign-on is enabled for the company name Acme only.
        ServerDriver.enableSso(MDN, "Acme");
        MainActivity activity = AppStart.launch().get();
        activity.onKeyPressed(R.id.send);
        AppStart.settle(Duration.ofSeconds(1));
        activity.findViewById(R.id.welconeLoginButton).performClick();
        AppStart.settle(Duration.ofSeconds(1));
        ((android.widget.CompoundButton) activity.findViewById(R.id.ssoLoginCheckbox)).setChecked(true);
        EditText company = activity.findViewById(R.id.signInCompanyName);
        // The misspelt name is not the enabled company, so sign-in must fail with the
        // invalid-enterprise message in the login error label.
        company.setText("Acne");
        tap(activity, R.id.signInSigninButton);
        TextView error = activity.findViewById(R.id.loginErrorText);
        assertTrue(AppStart.settleUntil(() -> error.getText().toString().equalsIgnoreCase(activity.getString(R.string.sso_invalid_enterprise))));

        company.setText("Acme");
        tap(activity, R.id.signInSigninButton);
        // Waits until the app has created the sign-on dialog and its web view has been handed page
        // data.
        assertTrue(AppStart.settleUntil(() -> IpMessengerApp.mSSOLoginDialog != null
                && shadowOf((WebView) IpMessengerApp.mSSOLoginDialog.findViewById(R.id.ssoLoginWebView)).getLastLoadData() != null));
        WebView page = IpMessengerApp.mSSOLoginDialog.findViewById(R.id.ssoLoginWebView);
        // Extracts the form's action attribute from the loaded HTML, which is the address the
        // company sign-in is posted to; it must point at a local server address.
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("action=\"([^\"]+)\"").matcher(shadowOf(page).getLastLoadData().data);
        assertTrue(form.find());
        assertTrue(form.group(1), form.group(1).startsWith("http://localhost/"));
        // The user signs in on the company's page; the browser then starts loading the page it is sent to.
        String finish = ServerDriver.signInWithSso(form.group(1), MDN, PW);
        // Calls the web view client's page-started callback with the address the sign-in returned,
        // as a browser would when starting to load it; the favicon argument is null. This is what
        // must lead the app to conversations.
        shadowOf(page).getWebViewClient().onPageStarted(page, finish, null);
        assertTrue(AppStart.settleUntil(() -> shows(activity, ConversationsFragment.class)));
        assertTrue(JFacade.getInstance().getRegistrationManager().isLogged());
    }
}

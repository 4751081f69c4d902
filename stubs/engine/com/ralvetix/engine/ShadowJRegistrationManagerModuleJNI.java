// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JRegistrationManagerModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo.JsonErrorCode;
import com.ralvetix.core.JRegistrationManager;
import com.ralvetix.core.JRegistrationManagerModuleJNI;
import com.ralvetix.core.JRegistrationProfile;
import com.ralvetix.core.VecKeysListT;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = JRegistrationManagerModuleJNI.class, isInAndroidSdk = false)
public class ShadowJRegistrationManagerModuleJNI {
    /** Largest attachment the server takes, in bytes. */
    static final int MEDIA_MAX_SIZE = 10 * 1024 * 1024;
    /** Shortest password the server takes. */
    static final int MIN_PASSWORD = 8;
    /** JSON code the server gives for a wrong confirmation number (ChangePasswordFragment tests "340"). */
    static final int BAD_CONFIRMATION = 340;
    private static boolean freemiumBannerShown;

    @Implementation
    protected static String JRegistrationManager_getStaticString() {
        return Engine.staticString();
    }

    @Implementation
    protected static boolean JRegistrationManager_isLogged(long p, JRegistrationManager self) {
        return Engine.loggedIn;
    }

    @Implementation
    protected static boolean JRegistrationManager_isLoggedOffline(long p, JRegistrationManager self) {
        return false;
    }

    @Implementation
    protected static void JRegistrationManager_setRegistrationProfile(long p, JRegistrationManager self, long profile, JRegistrationProfile profileObject) {
        Model.Profile src = Handles.get(profile);
        Model.Profile copy = new Model.Profile();
        if (src != null) {
            copy.regDomain = src.regDomain;
            copy.port = src.port;
            copy.transport = src.transport;
            copy.phoneNumber = src.phoneNumber;
            copy.deviceId = src.deviceId;
            copy.userAgent = src.userAgent;
        }
        Engine.profile = copy;
    }

    @Implementation
    protected static long JRegistrationManager_getRegistrationProfile(long p, JRegistrationManager self) {
        Model.Profile src = Engine.profile;
        Model.Profile copy = new Model.Profile();
        copy.regDomain = src.regDomain;
        copy.port = src.port;
        copy.transport = src.transport;
        copy.phoneNumber = src.phoneNumber;
        copy.deviceId = src.deviceId;
        copy.userAgent = src.userAgent;
        return Handles.put(copy);
    }

    @Implementation
    protected static void JRegistrationManager_willLogin(long p, JRegistrationManager self) {
        Engine.pending = null;
    }

    @Implementation
    protected static int JRegistrationManager_sendLogin(long p, JRegistrationManager self, String user, String password) {
        Engine.later(() -> login(user, password, JRegistrationEvent.Action.ActionLogin));
        return 0;
    }

    @Implementation
    protected static int JRegistrationManager_sendLoginAfterRegister(long p, JRegistrationManager self, String user, String password) {
        Engine.later(() -> login(user, password, JRegistrationEvent.Action.ActionLogin));
        return 0;
    }

    @Implementation
    protected static int JRegistrationManager_sendValidateOTP(long p, JRegistrationManager self, String user, String code) {
        Engine.later(() -> {
            Model.Account a = Engine.pending;
            boolean ok = a != null && a.pendingOtp != null && a.pendingOtp.equals(code);
            Model.RegInfo info = info(a == null ? user : a.mdn, ok ? JsonErrorCode.jsonOK : JsonErrorCode.jsonInvalidAccount);
            if (ok) {
                a.pendingOtp = null;
            }
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionValidateOTP,
                    ok ? 0 : Engine.failure(info.code), info));
        });
        return 0;
    }

    @Implementation
    protected static int JRegistrationManager_sendGenerateOTP(long p, JRegistrationManager self, String user, boolean resend) {
        Engine.later(() -> {
            Model.Account a = Engine.pending;
            if (a != null) {
                Server.newCode(a);
            }
            Model.RegInfo info = info(a == null ? user : a.mdn, a != null ? JsonErrorCode.jsonOK : JsonErrorCode.jsonAccountNotFound);
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionResendOTP,
                    a != null ? 0 : Engine.failure(info.code), info));
        });
        return 0;
    }

    @Implementation
    protected static int JRegistrationManager_continueLoginAfterOTP(long p, JRegistrationManager self) {
        Engine.later(() -> {
            Model.Account a = Engine.pending;
            if (a != null && a.pendingOtp == null) {
                loggedIn(a, JRegistrationEvent.Action.ActionLogin);
            } else {
                Model.RegInfo info = info(a == null ? "" : a.mdn, JsonErrorCode.jsonInvalidAccount);
                Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionLogin,
                        Engine.failure(info.code), info));
            }
        });
        return 0;
    }

    @Implementation
    protected static int JRegistrationManager_continueLoginAfterPin(long p, JRegistrationManager self) {
        Engine.later(() -> {
            Model.Account a = Engine.pending;
            if (a != null && !Engine.loggedIn) {
                afterPin(a, JRegistrationEvent.Action.ActionLogin);
            }
        });
        return 0;
    }

    @Implementation
    protected static void JRegistrationManager_didLogin(long p, JRegistrationManager self) {
    }

    @Implementation
    protected static int JRegistrationManager_sendLogout(long p, JRegistrationManager self) {
        Engine.later(() -> {
            Model.Account a = Engine.account;
            Engine.loggedIn = false;
            Engine.sipRegistered = false;
            Engine.account = null;
            Engine.pending = null;
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionLogout, 0,
                    info(a == null ? "" : a.mdn, JsonErrorCode.jsonSuccess)));
        });
        return 0;
    }

    /** Called as (username, deviceId, push token, "android"). */
    @Implementation
    protected static int JRegistrationManager_sendDeviceRegistration(long p, JRegistrationManager self, String user, String deviceId, String token, String platform) {
        Engine.later(() -> {
            Model.Account a = Engine.account;
            if (a != null && !a.devices.contains(deviceId)) {
                a.devices.add(deviceId);
            }
            if (a != null) {
                a.pushTokens.put(deviceId, Engine.str(token));
            }
            Model.RegInfo info = info(user, a != null ? JsonErrorCode.jsonSuccess : JsonErrorCode.jsonAccountNotFound);
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionRegisterDevice,
                    a != null ? 0 : Engine.failure(info.code), info));
        });
        return 0;
    }

    /** Called as (first name, last name). */
    @Implementation
    protected static int JRegistrationManager_sendUpdateUserDetails(long p, JRegistrationManager self, String firstName, String lastName) {
        updateAccount(JRegistrationEvent.Action.ActionUpdateUserDetails, a -> {
            a.firstName = Engine.str(firstName);
            a.lastName = Engine.str(lastName);
        });
        return 0;
    }

    /** Auto-forward on/off and its target, kept with the account. */
    @Implementation
    protected static int JRegistrationManager_sendUpdateAutoForward(long p, JRegistrationManager self, boolean enabled, String mdn) {
        updateAccount(JRegistrationEvent.Action.ActionUpdateAutoForward, a -> {
            a.autoForward = enabled;
            a.autoForwardTo = Engine.str(mdn);
        });
        return 0;
    }

    /**
     * Wipes this device's user data; the server keeps the account. With a session open (a wipe push) the app is asked to log
     * out and wipe (it calls wipe again from its login screen); otherwise the wipe is reported done.
     */
    @Implementation
    protected static int JRegistrationManager_wipe__SWIG_1(long p, JRegistrationManager self) {
        Engine.later(() -> {
            Model.Account a = Engine.account;
            boolean open = Engine.loggedIn;
            Engine.loggedIn = false;
            Engine.sipRegistered = false;
            Engine.account = null;
            Engine.pending = null;
            Engine.drafts.clear();
            Model.RegInfo info = info(a == null ? "" : a.mdn, JsonErrorCode.jsonSuccess);
            Engine.fire(event(open ? JRegistrationEvent.Type.RemoteWipeNeeded : JRegistrationEvent.Type.ActionCompletion,
                    open ? JRegistrationEvent.Action.ActionNone : JRegistrationEvent.Action.ActionRemoteWipeCompleted, 0, info));
        });
        return 0;
    }

    /** The engine asks the app for the phone contacts changed since the last address-book upload. */
    @Implementation
    protected static int JRegistrationManager_requestIncrementalSync(long p, JRegistrationManager self) {
        if (Engine.account == null) {
            return (int) Engine.failure(JsonErrorCode.jsonAccountNotFound.swigValue());
        }
        Engine.post(ShadowJContactsManagerModuleJNI.event(com.ralvetix.core.JContactEvent.Type.ActionRequest,
                com.ralvetix.core.JContactEvent.Action.ActionAddressBookIncSync, 0, null, null, 0));
        return 0;
    }

    /** Called as (status, customMessage). */
    @Implementation
    protected static int JRegistrationManager_sendUpdateUserStatus(long p, JRegistrationManager self, String status, String customMessage) {
        updateAccount(JRegistrationEvent.Action.ActionUpdateUserStatus, a -> {
            a.status = Engine.str(status);
            a.customMessage = Engine.str(customMessage);
        });
        return 0;
    }

    @Implementation
    protected static long new_VecKeysListT__SWIG_0() {
        return Handles.put(new ArrayList<String>());
    }

    @Implementation
    protected static void VecKeysListT_doAdd__SWIG_0(long p, VecKeysListT self, String key) {
        List<String> l = Handles.get(p);
        l.add(key);
    }

    @Implementation
    protected static void delete_VecKeysListT(long p) {
        Handles.drop(p);
    }

    /** The directory lookup: the provisioned users behind the given e-mail addresses. */
    @Implementation
    protected static int JRegistrationManager_sendListUsersByEmails(long p, JRegistrationManager self, long emails, VecKeysListT emailsObject) {
        List<String> keys = new ArrayList<>(Handles.<List<String>>get(emails));
        Engine.later(() -> {
            Model.RegInfo info = info(Engine.account == null ? "" : Engine.account.mdn, JsonErrorCode.jsonSuccess);
            for (String key : keys) {
                Model.Account a = Server.find(key);
                if (a != null) {
                    Model.Recipient r = Server.recipientFor(a);
                    info.users.add(r);
                }
            }
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionRequestListUsersByEmails, 0, info));
        });
        return 0;
    }

    @Implementation
    protected static boolean JRegistrationManager_isTimeForFreemiumPopupMessage(long p, JRegistrationManager self) {
        Model.Account a = Engine.account;
        return a != null && a.freemium && !freemiumBannerShown;
    }

    @Implementation
    protected static void JRegistrationManager_freemiumMessageBannerShown(long p, JRegistrationManager self) {
        freemiumBannerShown = true;
    }

    /** Sign-up: the server texts a temporary password to the profile's number when it is provisioned and not yet registered. */
    @Implementation
    protected static int JRegistrationManager_sendRequestOTP__SWIG_1(long p, JRegistrationManager self) {
        String mdn = Engine.profile.phoneNumber;
        Engine.later(() -> {
            Model.Account a = Server.find(mdn);
            JsonErrorCode code = a == null ? JsonErrorCode.jsonUserNotProvisioned
                    : a.optInPending ? JsonErrorCode.jsonErrorAccountOptinPending
                    : a.optedOut ? JsonErrorCode.jsonErrorAccountOptedOut
                    : !a.password.isEmpty() ? JsonErrorCode.jsonAccountAlreadyExists : JsonErrorCode.jsonSuccess;
            if (code == JsonErrorCode.jsonSuccess) {
                a.tempPassword = Server.newCode(a);
            }
            Model.RegInfo info = info(mdn, code);
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionRequestOTP,
                    code == JsonErrorCode.jsonSuccess ? 0 : Engine.failure(info.code), info));
        });
        return 0;
    }

    /** Called as (user, temporary password, new password, first name, last name, time zone, e-mail). */
    @Implementation
    protected static int JRegistrationManager_sendRegisterAccount__SWIG_0(long p, JRegistrationManager self, String user, String currentPassword, String newPassword,
            String firstName, String lastName, String timeZone, String email) {
        Engine.later(() -> {
            Model.Account a = Server.find(user);
            JsonErrorCode code = a == null ? JsonErrorCode.jsonAccountNotFound
                    : a.tempPassword == null || !a.tempPassword.equals(currentPassword) ? JsonErrorCode.jsonInvalidPassword
                    : Engine.str(newPassword).length() < MIN_PASSWORD ? JsonErrorCode.jsonInvalidNewPassword : JsonErrorCode.jsonSuccess;
            Model.RegInfo info = info(user, code);
            if (code == JsonErrorCode.jsonSuccess) {
                a.password = newPassword;
                a.tempPassword = null;
                a.firstName = Engine.str(firstName);
                a.lastName = Engine.str(lastName);
                if (!Engine.str(email).isEmpty()) {
                    a.email = email;
                }
                info.password = newPassword;
                info.firstname = a.firstName;
                info.lastname = a.lastName;
            }
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionRegisterAccount,
                    code == JsonErrorCode.jsonSuccess ? 0 : Engine.failure(info.code), info));
        });
        return 0;
    }

    @Implementation
    protected static int JRegistrationManager_sendRequestGetUserInfoDetails(long p, JRegistrationManager self) {
        Engine.later(() -> Engine.fire(userInfo(JRegistrationEvent.Action.ActionGetUserInfo)));
        return 0;
    }

    @Implementation
    protected static int JRegistrationManager_sendRequestGetuserInfo(long p, JRegistrationManager self) {
        Engine.later(() -> Engine.fire(userInfo(JRegistrationEvent.Action.ActionGetUserInfo)));
        return 0;
    }

    @Implementation
    protected static int JRegistrationManager_sendGetUserPreferences(long p, JRegistrationManager self) {
        Engine.later(() -> Engine.fire(userInfo(JRegistrationEvent.Action.ActionRequestGetUserPreferences)));
        return 0;
    }

    private static Model.RegEvent userInfo(JRegistrationEvent.Action action) {
        Model.RegEvent e = completion(action);
        if (Engine.account != null) {
            e.info.firstname = Engine.account.firstName;
            e.info.lastname = Engine.account.lastName;
        }
        return e;
    }

    /** The action's completion for the signed-in account: success, or account not found when nobody is signed in. */
    private static Model.RegEvent completion(JRegistrationEvent.Action action) {
        Model.Account a = Engine.account;
        Model.RegInfo info = info(a == null ? "" : a.mdn, a == null ? JsonErrorCode.jsonAccountNotFound : JsonErrorCode.jsonSuccess);
        return event(JRegistrationEvent.Type.ActionCompletion, action, a == null ? Engine.failure(info.code) : 0, info);
    }

    /** Later, on the engine thread: applies change to the signed-in account (if any) and answers the action's completion. */
    private static void updateAccount(JRegistrationEvent.Action action, java.util.function.Consumer<Model.Account> change) {
        Engine.later(() -> {
            if (Engine.account != null) {
                change.accept(Engine.account);
            }
            Engine.fire(completion(action));
        });
    }

    /** Forgotten password: a confirmation number goes to the account. */
    @Implementation
    protected static int JRegistrationManager_sendConfirmationNumber(long p, JRegistrationManager self, String user) {
        Engine.later(() -> {
            Model.Account a = Server.find(user);
            if (a != null) {
                a.pendingConfirmation = Server.newCode(a);
            }
            Model.RegInfo info = info(user, a == null ? JsonErrorCode.jsonAccountNotFound : JsonErrorCode.jsonSuccess);
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionRequestConfirmationNumber,
                    a == null ? Engine.failure(info.code) : 0, info));
        });
        return 0;
    }

    /** Called as (phone number, new password, confirmation number). */
    @Implementation
    protected static int JRegistrationManager_sendChangePasswordWithConfirmationNumber(long p, JRegistrationManager self, String phone, String newPassword, String confirmation) {
        Engine.later(() -> {
            Model.Account a = Server.find(phone);
            JsonErrorCode code = a == null ? JsonErrorCode.jsonAccountNotFound
                    : a.pendingConfirmation == null || !a.pendingConfirmation.equals(confirmation) ? JsonErrorCode.swigToEnum(BAD_CONFIRMATION)
                    : passwordRule(a, newPassword);
            if (code == JsonErrorCode.jsonSuccess) {
                a.password = newPassword;
                a.pendingConfirmation = null;
            }
            Model.RegInfo info = info(phone, code);
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionChangePasswordWithConfirmationNumber,
                    code == JsonErrorCode.jsonSuccess ? 0 : Engine.failure(info.code), info));
        });
        return 0;
    }

    /** Called as (username, current password, new password). */
    @Implementation
    protected static int JRegistrationManager_sendChangePassword(long p, JRegistrationManager self, String user, String currentPassword, String newPassword) {
        Engine.later(() -> {
            Model.Account a = Server.find(user);
            JsonErrorCode code = a == null ? JsonErrorCode.jsonAccountNotFound
                    : !a.password.equals(currentPassword) ? JsonErrorCode.jsonInvalidPassword
                    : passwordRule(a, newPassword);
            Model.RegInfo info = info(user, code);
            if (code == JsonErrorCode.jsonSuccess) {
                a.password = newPassword;
                a.mustChangePassword = false;
                a.passwordExpired = false;
                info.password = newPassword;
            }
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionChangePassword,
                    code == JsonErrorCode.jsonSuccess ? 0 : Engine.failure(info.code), info));
        });
        return 0;
    }

    /** Called as (username) from the opted-out answer's dialog: the server records the request, and an opted-out account is then opt-in pending. */
    @Implementation
    protected static int JRegistrationManager_sendRequestOptIn(long p, JRegistrationManager self, String user) {
        Engine.later(() -> {
            Model.Account a = Server.find(user);
            if (a != null && a.optedOut) {
                a.optedOut = false;
                a.optInPending = true;
            }
            Model.RegInfo info = info(user, a == null ? JsonErrorCode.jsonAccountNotFound : JsonErrorCode.jsonSuccess);
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionRequestOptIn,
                    a == null ? Engine.failure(info.code) : 0, info));
        });
        return 0;
    }

    /** A new password must be long enough and differ from the current one. */
    private static JsonErrorCode passwordRule(Model.Account a, String newPassword) {
        if (Engine.str(newPassword).length() < MIN_PASSWORD) {
            return JsonErrorCode.jsonErrorPassComplexityLow;
        }
        return newPassword.equals(a.password) ? JsonErrorCode.jsonErrorRecentlyUsedPassword : JsonErrorCode.jsonSuccess;
    }

    /** The server's answer to a login, computed from the account it holds. */
    private static void login(String user, String password, JRegistrationEvent.Action action) {
        Model.Account a = Server.find(user);
        JsonErrorCode code;
        if (a == null) {
            code = JsonErrorCode.jsonAccountNotFound;
        } else if (a.tempPassword != null && a.tempPassword.equals(password)) {
            // Signed in with the temporary password: the account must be registered first.
            Engine.account = a;
            Model.RegInfo info = info(a.mdn, JsonErrorCode.jsonRegistrationRequired);
            info.password = password;
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, action, 0, info));
            return;
        } else if (a.password.isEmpty() || !a.password.equals(password)) {
            code = JsonErrorCode.jsonInvalidPassword;
        } else if (a.optedOut || a.optInPending) {
            code = a.optInPending ? JsonErrorCode.jsonErrorAccountOptinPending : JsonErrorCode.jsonErrorAccountOptedOut;
        } else if (a.mustChangePassword || a.passwordExpired) {
            // The password is right but must be replaced first: no failure, and no session until it is (the engine knows the user).
            Engine.account = a;
            Model.RegInfo info = info(a.mdn, a.passwordExpired ? JsonErrorCode.jsonPasswordExpiredChangeRequired : JsonErrorCode.jsonChangePasswordRequired);
            info.password = password;
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, action, 0, info));
            return;
        } else if (a.pinRequired) {
            // The session opens with the account's PIN policy; the login goes on at continueLoginAfterPin.
            Engine.account = a;
            Engine.pending = a;
            Engine.fire(event(JRegistrationEvent.Type.PreparePin, action, 0, info(a.mdn, JsonErrorCode.jsonSuccess)));
            return;
        } else {
            afterPin(a, action);
            return;
        }
        Model.RegInfo info = info(user, code);
        Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, action, Engine.failure(info.code), info));
    }

    /** The second factor when the account asks for one, else signed in. */
    private static void afterPin(Model.Account a, JRegistrationEvent.Action action) {
        if (a.otpRequired) {
            Engine.pending = a;
            Server.newCode(a);
            Engine.fire(event(JRegistrationEvent.Type.RequireOTP, action, 0, info(a.mdn, JsonErrorCode.jsonSuccess)));
        } else {
            loggedIn(a, action);
        }
    }

    private static void loggedIn(Model.Account a, JRegistrationEvent.Action action) {
        Engine.account = a;
        Engine.pending = null;
        Engine.loggedIn = true;
        freemiumBannerShown = false;
        Model.RegInfo info = info(a.mdn, JsonErrorCode.jsonSuccess);
        info.password = a.password;
        info.firstname = a.firstName;
        info.lastname = a.lastName;
        info.mediaMaxSize = MEDIA_MAX_SIZE;
        Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, action, 0, info));
        if (a.lastUabSync == 0) {
            // The phone's address book was never uploaded for this account: the engine asks the app for all of it.
            Engine.post(ShadowJContactsManagerModuleJNI.event(com.ralvetix.core.JContactEvent.Type.ActionRequest,
                    com.ralvetix.core.JContactEvent.Action.ActionAddressBookSync, 0, null, null, 0));
        }
    }

    static Model.RegInfo info(String user, JsonErrorCode code) {
        Model.RegInfo info = new Model.RegInfo();
        info.user = Engine.str(user);
        info.code = code.swigValue();
        info.jsonCode = String.valueOf(code.swigValue());
        info.jsonDescription = code.toString();
        return info;
    }

    static Model.RegEvent event(JRegistrationEvent.Type type, JRegistrationEvent.Action action, long errorCode, Model.RegInfo info) {
        Model.RegEvent e = new Model.RegEvent();
        e.type = type.swigValue();
        e.action = action.swigValue();
        e.errorCode = errorCode;
        e.info = info;
        return e;
    }

    /** The server ends the session of the account signed in here: the app is told it expired (user, no password). */
    static void expireSession(Model.Account a) {
        Engine.later(() -> {
            if (!Engine.isHere(a)) {
                return;
            }
            Engine.loggedIn = false;
            Engine.sipRegistered = false;
            Engine.account = null;
            Engine.pending = null;
            Engine.fire(event(JRegistrationEvent.Type.SessionExpired, JRegistrationEvent.Action.ActionNone, 0, info(a.mdn, JsonErrorCode.jsonSuccess)));
        });
    }

    /** The company's sign-in address (on this machine) and the app's page leading to it, and where that sign-in ends (the app watches for "/sso-finish.html"). */
    static final String SSO_LOGIN = "http://localhost/samlsso/login.do?company=", SSO_FINISH = "http://localhost/sso-finish.html";

    /** Single sign-on for a company: its sign-in page, when some account signs in through that company. */
    @Implementation
    protected static int JRegistrationManager_sendSSOLogin(long p, JRegistrationManager self, String company) {
        Engine.later(() -> {
            boolean known = false;
            synchronized (Server.class) {
                for (Model.Account a : Server.ACCOUNTS.values()) {
                    known |= !a.ssoCompany.isEmpty() && a.ssoCompany.equalsIgnoreCase(Engine.str(company).trim());
                }
            }
            Model.RegInfo info = info("", known ? JsonErrorCode.jsonSuccess : JsonErrorCode.jsonErrorSSOInvalidEnterpise);
            if (known) {
                info.ssoLoginForm = "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\""
                        + SSO_LOGIN + android.net.Uri.encode(company.trim()) + "\"></form></body></html>";
            }
            Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionSSOLogin,
                    known ? 0 : Engine.failure(info.code), info));
        });
        return 0;
    }

    /** Called as (user name, token, session cookies, expires) from the company's sign-in: the token must be the one issued for that user. */
    @Implementation
    protected static int JRegistrationManager_sendCorporateLogin(long p, JRegistrationManager self, String user, String token, String cookies, String expires) {
        Engine.later(() -> {
            Model.Account a = Server.find(user);
            if (a == null || a.ssoToken.isEmpty() || !a.ssoToken.equals(token)) {
                Model.RegInfo info = info(user, JsonErrorCode.jsonErrorEnterpiseLogin_375);
                Engine.fire(event(JRegistrationEvent.Type.ActionCompletion, JRegistrationEvent.Action.ActionLogin, Engine.failure(info.code), info));
            } else if (a.pinRequired) {
                Engine.account = a;
                Engine.pending = a;
                Engine.fire(event(JRegistrationEvent.Type.PreparePin, JRegistrationEvent.Action.ActionLogin, 0, info(a.mdn, JsonErrorCode.jsonSuccess)));
            } else {
                afterPin(a, JRegistrationEvent.Action.ActionLogin);
            }
        });
        return 0;
    }
}

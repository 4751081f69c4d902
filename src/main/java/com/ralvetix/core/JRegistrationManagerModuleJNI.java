/*
 * Declares the native entry points behind the registration manager and behind the VecKeysListT
 * string list. Every method is static and native, so this class holds no state and all data lives
 * on the native side. Instance calls take the native object's address as a long, followed by the
 * Java wrapper that holds it. Calls that return int give a status code, calls that return boolean
 * answer queries, and calls that return long hand back a native address that some wrapper must
 * take over. Calling any of them before the native library is linked throws UnsatisfiedLinkError.
 */
package com.ralvetix.core;

/**
 * Each instance entry lists the address first and the wrapper second. Because the wrapper is an
 * argument, it stays reachable for the whole native call and cannot be collected or finalized
 * while native code is still using its address.
 */
public class JRegistrationManagerModuleJNI {
  /**
   * The two strings reach native code exactly as given; nothing on the Java side checks them for
   * null or empty values.
   */
  public final static native int JRegistrationManager_sendLogin(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  /**
   * Corporate login takes four strings, where plain login takes two; the background-sync corporate
   * variant below takes three.
   */
  public final static native int JRegistrationManager_sendCorporateLogin(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  /**
   * Takes only the manager, while sendLoginAfterRegister also takes two strings.
   */
  public final static native int JRegistrationManager_sendCorporateLoginAfterRegister(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendLoginAfterRegister(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  public final static native int JRegistrationManager_sendLoginForBackgroundSync(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  public final static native int JRegistrationManager_sendCorporateLoginForBackgroundSync(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4);
  /**
   * Same shape as sendLogin, two strings plus the manager, but it is a separate native entry.
   */
  public final static native int JRegistrationManager_loginOffline(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  public final static native int JRegistrationManager_requestIncrementalSync(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendSSOLogin(long jarg1, JRegistrationManager jarg1_, String jarg2);
  /**
   * Returns nothing, unlike the SSO login and refresh calls on either side of it, which return an
   * int status.
   */
  public final static native void JRegistrationManager_didFinishSSOLogout(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendSSOLoginRefresh(long jarg1, JRegistrationManager jarg1_, String jarg2);
  /**
   * A void notification carrying four strings; no status comes back to Java.
   */
  public final static native void JRegistrationManager_onCorporateLoginRefresh(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native int JRegistrationManager_sendLogout(long jarg1, JRegistrationManager jarg1_);
  /**
   * The five sendRegisterAccount entries differ only in how many strings they take: seven here,
   * then six, five, four and three in the entries that follow.
   */
  public final static native int JRegistrationManager_sendRegisterAccount__SWIG_0(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8);
  public final static native int JRegistrationManager_sendRegisterAccount__SWIG_1(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7);
  public final static native int JRegistrationManager_sendRegisterAccount__SWIG_2(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6);
  public final static native int JRegistrationManager_sendRegisterAccount__SWIG_3(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native int JRegistrationManager_sendRegisterAccount__SWIG_4(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4);
  /**
   * sendResetPassword comes in two forms: this one with one string, and the next with none.
   */
  public final static native int JRegistrationManager_sendResetPassword__SWIG_0(long jarg1, JRegistrationManager jarg1_, String jarg2);
  public final static native int JRegistrationManager_sendResetPassword__SWIG_1(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendChangePassword(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native int JRegistrationManager_sendChangePasswordWithConfirmationNumber(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native int JRegistrationManager_continueLoginAfterPin(long jarg1, JRegistrationManager jarg1_);
  /**
   * sendRequestOTP likewise has a one-string form and a no-argument form.
   */
  public final static native int JRegistrationManager_sendRequestOTP__SWIG_0(long jarg1, JRegistrationManager jarg1_, String jarg2);
  public final static native int JRegistrationManager_sendRequestOTP__SWIG_1(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendValidateOTP(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  public final static native int JRegistrationManager_continueLoginAfterOTP(long jarg1, JRegistrationManager jarg1_);
  /**
   * Takes one string and a boolean flag.
   */
  public final static native int JRegistrationManager_sendGenerateOTP(long jarg1, JRegistrationManager jarg1_, String jarg2, boolean jarg3);
  public final static native int JRegistrationManager_sendValidateConfirmationNumber(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  public final static native int JRegistrationManager_sendConfirmationNumber(long jarg1, JRegistrationManager jarg1_, String jarg2);
  public final static native int JRegistrationManager_continueLoginWithSwitchToIP(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendGetUserPreferences(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendUpdateUserDetails(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  /**
   * sendUpdateAutoForward takes a boolean and a string; the AndDivert variant below adds a second
   * boolean and string pair.
   */
  public final static native int JRegistrationManager_sendUpdateAutoForward(long jarg1, JRegistrationManager jarg1_, boolean jarg2, String jarg3);
  public final static native int JRegistrationManager_sendUpdateAutoForwardAndDivert(long jarg1, JRegistrationManager jarg1_, boolean jarg2, String jarg3, boolean jarg4, String jarg5);
  public final static native int JRegistrationManager_sendUpdateUserStatus(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  public final static native int JRegistrationManager_sendUpdateAlertSound(long jarg1, JRegistrationManager jarg1_, String jarg2);
  /**
   * Options cross as an int and a boolean, with no range check in Java.
   */
  public final static native int JRegistrationManager_sendUpdateMessageOptions(long jarg1, JRegistrationManager jarg1_, int jarg2, boolean jarg3);
  public final static native int JRegistrationManager_sendRequestGetuserInfo(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendRequestGetUserInfoDetails(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendGetTermsAndConditions(long jarg1, JRegistrationManager jarg1_);
  /**
   * Keys travel as a native list, given as its address and its VecKeysListT wrapper. Callers
   * therefore have to fill the list through the VecKeysListT entries below before sending.
   */
  public final static native int JRegistrationManager_sendListUsersByEmails(long jarg1, JRegistrationManager jarg1_, long jarg2, VecKeysListT jarg3);
  public final static native int JRegistrationManager_sendListUsersByMDNs(long jarg1, JRegistrationManager jarg1_, long jarg2, VecKeysListT jarg3);
  /**
   * One of several boolean queries here that return an answer and no status code.
   */
  public final static native boolean JRegistrationManager_isInvalidAutoFwdRecipient(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendRequestOptIn(long jarg1, JRegistrationManager jarg1_, String jarg2);
  public final static native int JRegistrationManager_sendSwitchToSMS(long jarg1, JRegistrationManager jarg1_, String jarg2);
  public final static native int JRegistrationManager_switchToSMSConsentAccepted(long jarg1, JRegistrationManager jarg1_, boolean jarg2, String jarg3);
  public final static native boolean JRegistrationManager_isLoggedOffline(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendDeviceRegistration(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native int JRegistrationManager_sendRemoveDeviceRegistration(long jarg1, JRegistrationManager jarg1_, String jarg2, String jarg3);
  public final static native int JRegistrationManager_sendGetRemoteWipeStatus(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_didPreparedPinAfterBackground(long jarg1, JRegistrationManager jarg1_);
  /**
   * The profile crosses as an address and its JRegistrationProfile wrapper. When that address
   * comes from JRegistrationProfile.getCPtr, a null profile becomes 0.
   */
  public final static native void JRegistrationManager_setRegistrationProfile(long jarg1, JRegistrationManager jarg1_, long jarg2, JRegistrationProfile jarg2_);
  /**
   * Returns a raw address, not a wrapper. Whatever wraps it chooses ownership through the
   * wrapper's memory-own flag.
   */
  public final static native long JRegistrationManager_getRegistrationProfile(long jarg1, JRegistrationManager jarg1_);
  public final static native void JRegistrationManager_setSessionCookie(long jarg1, JRegistrationManager jarg1_, String jarg2);
  public final static native int JRegistrationManager_verifyUser(long jarg1, JRegistrationManager jarg1_);
  /**
   * wipe comes in two forms: this one with a boolean, and the next with no argument.
   */
  public final static native int JRegistrationManager_wipe__SWIG_0(long jarg1, JRegistrationManager jarg1_, boolean jarg2);
  public final static native int JRegistrationManager_wipe__SWIG_1(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_wipeNowSilently(long jarg1, JRegistrationManager jarg1_);
  public final static native void JRegistrationManager_willLogin(long jarg1, JRegistrationManager jarg1_);
  public final static native void JRegistrationManager_didLogin(long jarg1, JRegistrationManager jarg1_);
  public final static native boolean JRegistrationManager_isLogged(long jarg1, JRegistrationManager jarg1_);
  public final static native int JRegistrationManager_sendSetUserInfo(long jarg1, JRegistrationManager jarg1_, long jarg2, JContact jarg2_);
  public final static native boolean JRegistrationManager_isTimeForFreemiumPopupMessage(long jarg1, JRegistrationManager jarg1_);
  public final static native void JRegistrationManager_freemiumMessageBannerShown(long jarg1, JRegistrationManager jarg1_);
  /**
   * Takes only the address to release, with no wrapper argument.
   */
  public final static native void delete_JRegistrationManager(long jarg1);
  /**
   * Takes no address, so it is not tied to any manager instance.
   */
  public final static native String JRegistrationManager_getStaticString();
  /**
   * Three ways to create a native list, each returning its address: with no arguments, from an
   * existing list given as address and wrapper, or from an int and a string.
   */
  public final static native long new_VecKeysListT__SWIG_0();
  public final static native long new_VecKeysListT__SWIG_1(long jarg1, VecKeysListT jarg1_);
  public final static native long new_VecKeysListT__SWIG_2(int jarg1, String jarg2);
  /**
   * Size comes back as an int, while capacity and reserve use long.
   */
  public final static native int VecKeysListT_doSize(long jarg1, VecKeysListT jarg1_);
  public final static native boolean VecKeysListT_isEmpty(long jarg1, VecKeysListT jarg1_);
  public final static native void VecKeysListT_clear(long jarg1, VecKeysListT jarg1_);
  public final static native void VecKeysListT_reserve(long jarg1, VecKeysListT jarg1_, long jarg2);
  public final static native long VecKeysListT_capacity(long jarg1, VecKeysListT jarg1_);
  /**
   * Adds a string; the second form takes an int index before the string.
   */
  public final static native void VecKeysListT_doAdd__SWIG_0(long jarg1, VecKeysListT jarg1_, String jarg2);
  public final static native void VecKeysListT_doAdd__SWIG_1(long jarg1, VecKeysListT jarg1_, int jarg2, String jarg3);
  /**
   * Remove, get and set take an int index, and each returns a String.
   */
  public final static native String VecKeysListT_doRemove(long jarg1, VecKeysListT jarg1_, int jarg2);
  public final static native String VecKeysListT_doGet(long jarg1, VecKeysListT jarg1_, int jarg2);
  public final static native String VecKeysListT_doSet(long jarg1, VecKeysListT jarg1_, int jarg2, String jarg3);
  /**
   * Takes two int bounds.
   */
  public final static native void VecKeysListT_doRemoveRange(long jarg1, VecKeysListT jarg1_, int jarg2, int jarg3);
  /**
   * Releases a list given only by its address.
   */
  public final static native void delete_VecKeysListT(long jarg1);
}

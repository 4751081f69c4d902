/*
 * Wraps one native registration-manager object and exposes its account operations as plain Java
 * calls. These cover OTP and registration requests; online, offline, corporate and SSO login;
 * password reset and change; device registration; wipe; user lookups and preference updates. Each
 * instance stores the object's native address and whether it owns that object. Every instance
 * method passes the address and the wrapper itself to a matching static function in
 * JRegistrationManagerModuleJNI and returns its result unchanged. Ownership decides whether
 * delete, or finalization, releases the native object; after delete the stored address is 0, and
 * later calls forward that 0.
 */
package com.ralvetix.core;

public class JRegistrationManager {
  /**
   * Native address of the wrapped object; 0 means there is none or it has been released. Transient
   * keeps it out of default Java serialization, since an address has no meaning in another
   * process.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper is responsible for releasing the native object; delete clears it
   * before releasing so the release happens once.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Protected, so code outside the package and its subclasses cannot wrap an arbitrary address.
   * Passing cMemoryOwn true makes this wrapper release the object on delete.
   */
  protected JRegistrationManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Null-tolerant address lookup for passing a manager to native code: a null reference yields 0,
   * the same value native code sees for a deleted wrapper.
   */
  protected static long getCPtr(JRegistrationManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Runs delete when the garbage collector finalizes the wrapper; if delete was already called
   * explicitly, swigCPtr is 0 and nothing happens.
   */
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so that two threads, or an explicit call racing finalization, cannot both pass
   * the checks and release the same native object. Example: an owning wrapper at address A clears
   * ownership, releases A and sets the address to 0; a second call sees 0 and returns. A
   * non-owning wrapper only drops its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JRegistrationManagerModuleJNI.delete_JRegistrationManager(swigCPtr);
      }
      // Cleared even when not owning, so this wrapper stops forwarding a borrowed address.
      swigCPtr = 0;
    }
  }
  
  /**
   * Passes the profile's address together with its wrapper; this method changes no ownership flag
   * on either wrapper.
   */
  public void setRegistrationProfile(JRegistrationProfile p) {
    JRegistrationManagerModuleJNI.JRegistrationManager_setRegistrationProfile(swigCPtr, this, JRegistrationProfile.getCPtr(p), p);
  }
  
  public JRegistrationProfile getRegistrationProfile() {
    // An address of 0 becomes null; any other address gets a new wrapper marked as owner of that
    // native profile, and each call creates a fresh wrapper.
    long cPtr = JRegistrationManagerModuleJNI.JRegistrationManager_getRegistrationProfile(swigCPtr, this);
    return (cPtr == 0) ? null : new JRegistrationProfile(cPtr, true);
  }
  
  /**
   * The two overloads reach separate native functions: one sends the given mdn, and the other
   * passes no number at all.
   */
  public int sendRequestOTP(String mdn) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRequestOTP__SWIG_0(swigCPtr, this, mdn);
  }
  
  public int sendRequestOTP() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRequestOTP__SWIG_1(swigCPtr, this);
  }
  
  public int sendGetTermsAndConditions() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendGetTermsAndConditions(swigCPtr, this);
  }
  
  /**
   * Each arity of sendRegisterAccount, from seven arguments down to three, calls its own native
   * function. Java fills in no defaults, so omitted fields are left to the native side, and every
   * form returns the native int status unchanged.
   */
  public int sendRegisterAccount(String user, String password, String firstName, String lastname, String email, String mdn, String otp) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRegisterAccount__SWIG_0(swigCPtr, this, user, password, firstName, lastname, email, mdn, otp);
  }
  
  public int sendRegisterAccount(String user, String password, String firstName, String lastname, String email, String mdn) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRegisterAccount__SWIG_1(swigCPtr, this, user, password, firstName, lastname, email, mdn);
  }
  
  public int sendRegisterAccount(String user, String password, String firstName, String lastname, String email) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRegisterAccount__SWIG_2(swigCPtr, this, user, password, firstName, lastname, email);
  }
  
  public int sendRegisterAccount(String user, String password, String firstName, String lastname) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRegisterAccount__SWIG_3(swigCPtr, this, user, password, firstName, lastname);
  }
  
  public int sendRegisterAccount(String user, String password, String firstName) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRegisterAccount__SWIG_4(swigCPtr, this, user, password, firstName);
  }
  
  /**
   * The login variants differ only in which native function they reach and in what they pass:
   * online, offline, or corporate with domain and host. None of them checks the arguments or the
   * int result in Java.
   */
  public int sendLogin(String user, String password) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendLogin(swigCPtr, this, user, password);
  }
  
  public int loginOffline(String user, String password) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_loginOffline(swigCPtr, this, user, password);
  }
  
  public int sendLogout() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendLogout(swigCPtr, this);
  }
  
  public int sendCorporateLogin(String user, String password, String domain, String host) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendCorporateLogin(swigCPtr, this, user, password, domain, host);
  }
  
  public int sendLoginAfterRegister(String user, String password) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendLoginAfterRegister(swigCPtr, this, user, password);
  }
  
  public int sendCorporateLoginAfterRegister() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendCorporateLoginAfterRegister(swigCPtr, this);
  }
  
  /**
   * The background-sync logins pass credentials again, because this wrapper keeps no session data
   * of its own.
   */
  public int sendLoginForBackgroundSync(String user, String password) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendLoginForBackgroundSync(swigCPtr, this, user, password);
  }
  
  public int sendCorporateLoginForBackgroundSync(String user, String password, String domain) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendCorporateLoginForBackgroundSync(swigCPtr, this, user, password, domain);
  }
  
  /**
   * As with sendRequestOTP, the no-argument form reaches a different native function instead of
   * passing null or an empty mdn.
   */
  public int sendResetPassword(String mdn) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendResetPassword__SWIG_0(swigCPtr, this, mdn);
  }
  
  public int sendResetPassword() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendResetPassword__SWIG_1(swigCPtr, this);
  }
  
  /**
   * All three password strings go to native code; the Java side does not compare new_password with
   * confir_new_password.
   */
  public int sendChangePassword(String old_password, String new_password, String confir_new_password) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendChangePassword(swigCPtr, this, old_password, new_password, confir_new_password);
  }
  
  public int sendConfirmationNumber(String mdn) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendConfirmationNumber(swigCPtr, this, mdn);
  }
  
  public int sendValidateConfirmationNumber(String mdn, String confirm_num) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendValidateConfirmationNumber(swigCPtr, this, mdn, confirm_num);
  }
  
  public int sendChangePasswordWithConfirmationNumber(String mdn, String confirm_num, String new_password) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendChangePasswordWithConfirmationNumber(swigCPtr, this, mdn, confirm_num, new_password);
  }
  
  /**
   * Registration takes four strings and removal takes two; all values are forwarded exactly as
   * given.
   */
  public int sendDeviceRegistration(String do_reg, String do_token, String gcm_sender, String gcm_apikey) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendDeviceRegistration(swigCPtr, this, do_reg, do_token, gcm_sender, gcm_apikey);
  }
  
  public int sendRemoveDeviceRegistration(String do_reg, String gcm_sender) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRemoveDeviceRegistration(swigCPtr, this, do_reg, gcm_sender);
  }
  
  public int sendRequestGetuserInfo() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRequestGetuserInfo(swigCPtr, this);
  }
  
  public int sendRequestGetUserInfoDetails() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRequestGetUserInfoDetails(swigCPtr, this);
  }
  
  public int sendSetUserInfo(JContact contact) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendSetUserInfo(swigCPtr, this, JContact.getCPtr(contact), contact);
  }
  
  public int sendRequestOptIn(String mdn) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendRequestOptIn(swigCPtr, this, mdn);
  }
  
  public int sendGenerateOTP(String mdn, boolean do_send_sms) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendGenerateOTP(swigCPtr, this, mdn, do_send_sms);
  }
  
  public int sendValidateOTP(String mdn, String otp) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendValidateOTP(swigCPtr, this, mdn, otp);
  }
  
  /**
   * wipe(boolean) and wipe() reach separate native functions, the no-argument form passes no
   * silent flag, and wipeNowSilently is a third distinct entry point.
   */
  public int wipe(boolean silent) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_wipe__SWIG_0(swigCPtr, this, silent);
  }
  
  public int wipe() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_wipe__SWIG_1(swigCPtr, this);
  }
  
  public int wipeNowSilently() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_wipeNowSilently(swigCPtr, this);
  }
  
  public int continueLoginAfterPin() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_continueLoginAfterPin(swigCPtr, this);
  }
  
  public int continueLoginAfterOTP() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_continueLoginAfterOTP(swigCPtr, this);
  }
  
  public int continueLoginWithSwitchToIP() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_continueLoginWithSwitchToIP(swigCPtr, this);
  }
  
  public int verifyUser() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_verifyUser(swigCPtr, this);
  }
  
  public int sendGetRemoteWipeStatus() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendGetRemoteWipeStatus(swigCPtr, this);
  }
  
  public int sendSwitchToSMS(String mdn) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendSwitchToSMS(swigCPtr, this, mdn);
  }
  
  public int switchToSMSConsentAccepted(boolean accepted, String mdn) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_switchToSMSConsentAccepted(swigCPtr, this, accepted, mdn);
  }
  
  /**
   * Both list lookups pass a VecKeysListT as its address plus its wrapper.
   */
  public int sendListUsersByEmails(VecKeysListT emailsList) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendListUsersByEmails(swigCPtr, this, VecKeysListT.getCPtr(emailsList), emailsList);
  }
  
  public int sendListUsersByMDNs(VecKeysListT mdnsList) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendListUsersByMDNs(swigCPtr, this, VecKeysListT.getCPtr(mdnsList), mdnsList);
  }
  
  /**
   * Login-state queries ask the native object on every call; no flag is cached in this wrapper.
   */
  public boolean isLogged() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_isLogged(swigCPtr, this);
  }
  
  public boolean isLoggedOffline() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_isLoggedOffline(swigCPtr, this);
  }
  
  /**
   * willLogin and didLogin return nothing, so no result from them is visible to Java.
   */
  public void willLogin() {
    JRegistrationManagerModuleJNI.JRegistrationManager_willLogin(swigCPtr, this);
  }
  
  public void didLogin() {
    JRegistrationManagerModuleJNI.JRegistrationManager_didLogin(swigCPtr, this);
  }
  
  public boolean isTimeForFreemiumPopupMessage() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_isTimeForFreemiumPopupMessage(swigCPtr, this);
  }
  
  public void freemiumMessageBannerShown() {
    JRegistrationManagerModuleJNI.JRegistrationManager_freemiumMessageBannerShown(swigCPtr, this);
  }
  
  public int didPreparedPinAfterBackground() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_didPreparedPinAfterBackground(swigCPtr, this);
  }
  
  public int requestIncrementalSync() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_requestIncrementalSync(swigCPtr, this);
  }
  
  /**
   * msgOptionType is a raw int passed straight through; no range check happens here.
   */
  public int sendUpdateMessageOptions(int msgOptionType, boolean option) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendUpdateMessageOptions(swigCPtr, this, msgOptionType, option);
  }
  
  public int sendUpdateUserDetails(String username, String sid) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendUpdateUserDetails(swigCPtr, this, username, sid);
  }
  
  public int sendUpdateUserStatus(String username, String status) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendUpdateUserStatus(swigCPtr, this, username, status);
  }
  
  public int sendUpdateAutoForward(boolean enabled, String mdn) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendUpdateAutoForward(swigCPtr, this, enabled, mdn);
  }
  
  /**
   * Sets auto-forward and divert together in one native call, with an enabled flag and a number
   * for each.
   */
  public int sendUpdateAutoForwardAndDivert(boolean enabled_af, String mdn_af, boolean enabled_cd, String mdn_cd) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendUpdateAutoForwardAndDivert(swigCPtr, this, enabled_af, mdn_af, enabled_cd, mdn_cd);
  }
  
  /**
   * SSO login and refresh pass the token string to separate native functions and return their int
   * status.
   */
  public int sendSSOLogin(String sso_token) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendSSOLogin(swigCPtr, this, sso_token);
  }
  
  public int sendSSOLoginRefresh(String sso_token) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendSSOLoginRefresh(swigCPtr, this, sso_token);
  }
  
  public void onCorporateLoginRefresh(String user, String password, String domain, String host) {
    JRegistrationManagerModuleJNI.JRegistrationManager_onCorporateLoginRefresh(swigCPtr, this, user, password, domain, host);
  }
  
  public void didFinishSSOLogout() {
    JRegistrationManagerModuleJNI.JRegistrationManager_didFinishSSOLogout(swigCPtr, this);
  }
  
  /**
   * Stores the cookie string on the native object and returns nothing.
   */
  public void setSessionCookie(String scook) {
    JRegistrationManagerModuleJNI.JRegistrationManager_setSessionCookie(swigCPtr, this, scook);
  }
  
  public int sendGetUserPreferences() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendGetUserPreferences(swigCPtr, this);
  }
  
  public int sendUpdateAlertSound(String alertSound) {
    return JRegistrationManagerModuleJNI.JRegistrationManager_sendUpdateAlertSound(swigCPtr, this, alertSound);
  }
  
  public boolean isInvalidAutoFwdRecipient() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_isInvalidAutoFwdRecipient(swigCPtr, this);
  }
  
  /**
   * Static, so it needs no instance and passes no address; it can be called even after delete or
   * before any manager exists.
   */
  public static String getStaticString() {
    return JRegistrationManagerModuleJNI.JRegistrationManager_getStaticString();
  }
  
}

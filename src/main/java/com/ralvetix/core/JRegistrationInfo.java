/*
 * Wraps a native object, held as a raw pointer, and exposes read-only accessors that fetch its
 * fields through JNI calls on JRegistrationInfoModuleJNI. The outer class owns the pointer and may
 * free the native memory in delete(), which finalize() also calls. The two nested classes act as
 * int-backed enumerations: getType() and getCode() pass the native int through their swigToEnum
 * lookups to get a constant. Each constant's number comes either from a native getter or from a
 * counter that counts up from the constant before it, so the order of the declarations sets the
 * numbers.
 */
package com.ralvetix.core;

/**
 * Every accessor sends swigCPtr to the native layer, so an instance is only useful while that
 * pointer is non-zero, which means until delete() runs.
 */
public class JRegistrationInfo {
  /**
   * Address of the native object, or 0 once delete() has run; transient, so it is skipped by Java
   * serialization.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object itself. delete() clears it before the
   * native free so the free happens at most once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * The caller chooses ownership. With cMemoryOwn false, delete() only forgets the pointer and
   * leaves the native object alive for whoever else holds it.
   */
  protected JRegistrationInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives the raw address for passing to native calls, with 0 for a null wrapper, so callers need
   * no null check of their own.
   */
  protected static long getCPtr(JRegistrationInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Backs up explicit cleanup: if delete() was never called, the garbage collector's finalization
   * frees an owned native object. Because delete() is idempotent, an earlier explicit call makes
   * this a no-op.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads (or a thread and the finalizer) cannot both pass the checks and
   * free the same native object twice.
   */
  public synchronized void delete() {
    // A zero pointer means already released or never set; a second call returns here without
    // touching native code.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is dropped before the native delete, so even if that call fails this wrapper
        // will not try to free the object again.
        swigCMemOwn = false;
        JRegistrationInfoModuleJNI.delete_JRegistrationInfo(swigCPtr);
      }
      // Cleared whether or not this wrapper owned the object. Accessors called after this point
      // pass a zero pointer to the native layer.
      swigCPtr = 0;
    }
  }

  /**
   * Class-based enumeration whose constants carry an int that matches the native side, not their
   * position in the list. Constants are built one by one in declaration order, and a private
   * static counter gives the next number to any constant that has no explicit value.
   */
  public final static class RegistrationType {
    /**
     * The only RegistrationType constant that takes its number from native code; each later one is
     * the previous number plus one. For example, if the native getter returned 5, ertOTP would be
     * 6, ertTerms 7, and so on up to ertLoginSSO at 22.
     */
    public final static RegistrationType ertUnknown = new RegistrationType("ertUnknown", JRegistrationInfoModuleJNI.JRegistrationInfo_ertUnknown_get());
    public final static RegistrationType ertOTP = new RegistrationType("ertOTP");
    public final static RegistrationType ertTerms = new RegistrationType("ertTerms");
    public final static RegistrationType ertRegister = new RegistrationType("ertRegister");
    public final static RegistrationType ertLogin = new RegistrationType("ertLogin");
    public final static RegistrationType ertResetPassword = new RegistrationType("ertResetPassword");
    public final static RegistrationType ertChangePassword = new RegistrationType("ertChangePassword");
    public final static RegistrationType ertRegisterDevice = new RegistrationType("ertRegisterDevice");
    public final static RegistrationType ertUnregisterDevice = new RegistrationType("ertUnregisterDevice");
    public final static RegistrationType ertGetUserInfo = new RegistrationType("ertGetUserInfo");
    public final static RegistrationType ertRequestOptIn = new RegistrationType("ertRequestOptIn");
    public final static RegistrationType ertConfirmationNumber = new RegistrationType("ertConfirmationNumber");
    public final static RegistrationType ertValidateConfirmationNumber = new RegistrationType("ertValidateConfirmationNumber");
    public final static RegistrationType ertChangePasswordWithConfirmationNumber = new RegistrationType("ertChangePasswordWithConfirmationNumber");
    public final static RegistrationType ertVerifyUser = new RegistrationType("ertVerifyUser");
    public final static RegistrationType ertLogout = new RegistrationType("ertLogout");
    public final static RegistrationType ertGetRemoteWipeStatus = new RegistrationType("ertGetRemoteWipeStatus");
    public final static RegistrationType ertLoginSSO = new RegistrationType("ertLoginSSO");

    /**
     * The int exchanged with native code; getType() uses it in reverse through swigToEnum.
     */
    public final int swigValue() {
      return swigValue;
    }

    /**
     * Returns the constant's declared name, e.g. "ertLogin", not its number.
     */
    public String toString() {
      return swigName;
    }

    /**
     * Maps a native int back to its constant and throws IllegalArgumentException when none
     * matches, so getType() fails loudly on a value this list does not know.
     */
    public static RegistrationType swigToEnum(int swigValue) {
      // Fast path: works only when numbers equal array positions, which holds when ertUnknown is
      // 0. Otherwise the equality check fails, or the index check fails for values from 18 up, and
      // the scan below runs.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      // Linear scan in array order. If two constants ever shared a number, the first one listed
      // would be returned.
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      // Reached for any value not held by any constant, including negative values.
      throw new IllegalArgumentException("No enum " + RegistrationType.class + " with value " + swigValue);
    }

    /**
     * Auto-numbered constant: takes the counter's current value and then advances it by one.
     */
    private RegistrationType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Constant with a fixed number. The counter restarts just after it, so the auto-numbered
     * constants that follow continue from here, as they do after ertUnknown.
     */
    private RegistrationType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Makes an alias that shares another constant's number and moves the counter on from it. For a
     * shared number, swigToEnum returns whichever of the two is listed first.
     */
    private RegistrationType(String swigName, RegistrationType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Lookup table for swigToEnum. It must be declared after the constants, because static fields
     * initialize in textual order and entries read earlier would still be null. A constant left
     * out of it could never be returned by swigToEnum.
     */
    private static RegistrationType[] swigValues = { ertUnknown, ertOTP, ertTerms, ertRegister, ertLogin, ertResetPassword, ertChangePassword, ertRegisterDevice, ertUnregisterDevice, ertGetUserInfo, ertRequestOptIn, ertConfirmationNumber, ertValidateConfirmationNumber, ertChangePasswordWithConfirmationNumber, ertVerifyUser, ertLogout, ertGetRemoteWipeStatus, ertLoginSSO };
    /**
     * The constants above are built before this initializer runs, while the counter still holds
     * Java's default zero or the values they set. This initializer then sets it to zero, and only
     * the private constructors ever read it.
     */
    private static int swigNext = 0;
    /**
     * Fixed per constant at construction; equality between constants is identity, since each
     * number has its own single instance.
     */
    private final int swigValue;
    /**
     * Returned by toString().
     */
    private final String swigName;
  }

  /**
   * Same numbering scheme as RegistrationType, but with several native-valued anchors spread
   * through the list. Each anchor restarts the count, and every auto-numbered constant is one more
   * than the constant just before it.
   */
  public final static class JsonErrorCode {
    /**
     * First three constants all take native values, so none of them depends on the counter. If
     * jsonInvalidAccount's native value were K, jsonRegServiceNotAvailable would get K+1 and
     * jsonFailedToSendOTP K+2.
     */
    public final static JsonErrorCode jsonUnknown = new JsonErrorCode("jsonUnknown", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonUnknown_get());
    public final static JsonErrorCode jsonOK = new JsonErrorCode("jsonOK", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonOK_get());
    public final static JsonErrorCode jsonInvalidAccount = new JsonErrorCode("jsonInvalidAccount", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonInvalidAccount_get());
    /**
     * First auto-numbered code. This one and every code after it up to jsonErrorUnknown399 follow
     * in sequence from jsonInvalidAccount's native value, so inserting or removing a line here
     * shifts all later numbers in that run.
     */
    public final static JsonErrorCode jsonRegServiceNotAvailable = new JsonErrorCode("jsonRegServiceNotAvailable");
    public final static JsonErrorCode jsonFailedToSendOTP = new JsonErrorCode("jsonFailedToSendOTP");
    public final static JsonErrorCode jsonSystemError = new JsonErrorCode("jsonSystemError");
    public final static JsonErrorCode jsonAccountAlreadyExists = new JsonErrorCode("jsonAccountAlreadyExists");
    public final static JsonErrorCode jsonUserNotProvisioned = new JsonErrorCode("jsonUserNotProvisioned");
    public final static JsonErrorCode jsonAccountSuspended = new JsonErrorCode("jsonAccountSuspended");
    public final static JsonErrorCode jsonTermsAndConditionsNotAccepted = new JsonErrorCode("jsonTermsAndConditionsNotAccepted");
    public final static JsonErrorCode jsonInvalidNewPassword = new JsonErrorCode("jsonInvalidNewPassword");
    public final static JsonErrorCode jsonAccountNotFound = new JsonErrorCode("jsonAccountNotFound");
    public final static JsonErrorCode jsonInvalidPassword = new JsonErrorCode("jsonInvalidPassword");
    public final static JsonErrorCode jsonFailedToSendPassword = new JsonErrorCode("jsonFailedToSendPassword");
    public final static JsonErrorCode jsonFailedToSetPassword = new JsonErrorCode("jsonFailedToSetPassword");
    public final static JsonErrorCode jsonErrorUnknown314 = new JsonErrorCode("jsonErrorUnknown314");
    public final static JsonErrorCode jsonErrorAccountReloginRequired = new JsonErrorCode("jsonErrorAccountReloginRequired");
    public final static JsonErrorCode jsonErrorAccountLocked = new JsonErrorCode("jsonErrorAccountLocked");
    public final static JsonErrorCode jsonErrorUnknown317 = new JsonErrorCode("jsonErrorUnknown317");
    public final static JsonErrorCode jsonErrorUnknown318 = new JsonErrorCode("jsonErrorUnknown318");
    public final static JsonErrorCode jsonErrorAppAccountNotAuthorized = new JsonErrorCode("jsonErrorAppAccountNotAuthorized");
    public final static JsonErrorCode jsonErrorAccountOptedOut = new JsonErrorCode("jsonErrorAccountOptedOut");
    public final static JsonErrorCode jsonErrorUserIsOptedOut = new JsonErrorCode("jsonErrorUserIsOptedOut");
    public final static JsonErrorCode jsonErrorAccountOptinPending = new JsonErrorCode("jsonErrorAccountOptinPending");
    public final static JsonErrorCode jsonErrorUnknown323 = new JsonErrorCode("jsonErrorUnknown323");
    public final static JsonErrorCode jsonErrorUnknown324 = new JsonErrorCode("jsonErrorUnknown324");
    public final static JsonErrorCode jsonErrorUnknown325 = new JsonErrorCode("jsonErrorUnknown325");
    public final static JsonErrorCode jsonErrorUnknown326 = new JsonErrorCode("jsonErrorUnknown326");
    public final static JsonErrorCode jsonErrorUnknown327 = new JsonErrorCode("jsonErrorUnknown327");
    public final static JsonErrorCode jsonErrorUnknown328 = new JsonErrorCode("jsonErrorUnknown328");
    public final static JsonErrorCode jsonErrorUnknown329 = new JsonErrorCode("jsonErrorUnknown329");
    public final static JsonErrorCode jsonErrorMaxRecptsExceed20K = new JsonErrorCode("jsonErrorMaxRecptsExceed20K");
    public final static JsonErrorCode jsonErrorMaxRecptsExceed500 = new JsonErrorCode("jsonErrorMaxRecptsExceed500");
    public final static JsonErrorCode jsonErrorSenderNotNotMemberRcptList = new JsonErrorCode("jsonErrorSenderNotNotMemberRcptList");
    public final static JsonErrorCode jsonErrorUserNotSecure = new JsonErrorCode("jsonErrorUserNotSecure");
    public final static JsonErrorCode jsonErrorUserNotProvForNonSecure = new JsonErrorCode("jsonErrorUserNotProvForNonSecure");
    public final static JsonErrorCode jsonErrorSecureKeyNotFound = new JsonErrorCode("jsonErrorSecureKeyNotFound");
    public final static JsonErrorCode jsonErrorAppAccountAccessDenied = new JsonErrorCode("jsonErrorAppAccountAccessDenied");
    public final static JsonErrorCode jsonErrorInvalideSize = new JsonErrorCode("jsonErrorInvalideSize");
    public final static JsonErrorCode jsonErrorConfirmationNumber = new JsonErrorCode("jsonErrorConfirmationNumber");
    public final static JsonErrorCode jsonErrorRecentlyUsedPassword = new JsonErrorCode("jsonErrorRecentlyUsedPassword");
    public final static JsonErrorCode jsonErrorLogoutRequired = new JsonErrorCode("jsonErrorLogoutRequired");
    public final static JsonErrorCode jsonErrorWipeUserDatabase = new JsonErrorCode("jsonErrorWipeUserDatabase");
    public final static JsonErrorCode jsonErrorPassComplexityLow = new JsonErrorCode("jsonErrorPassComplexityLow");
    public final static JsonErrorCode jsonErrorUnknown343 = new JsonErrorCode("jsonErrorUnknown343");
    public final static JsonErrorCode jsonErrorUnknown344 = new JsonErrorCode("jsonErrorUnknown344");
    public final static JsonErrorCode jsonErrorUnknown345 = new JsonErrorCode("jsonErrorUnknown345");
    public final static JsonErrorCode jsonErrorUnknown346 = new JsonErrorCode("jsonErrorUnknown346");
    public final static JsonErrorCode jsonErrorUnknown347 = new JsonErrorCode("jsonErrorUnknown347");
    public final static JsonErrorCode jsonErrorUnknown348 = new JsonErrorCode("jsonErrorUnknown348");
    public final static JsonErrorCode jsonErrorUnknown349 = new JsonErrorCode("jsonErrorUnknown349");
    public final static JsonErrorCode jsonErrorUnknown350 = new JsonErrorCode("jsonErrorUnknown350");
    public final static JsonErrorCode jsonErrorUnknown351 = new JsonErrorCode("jsonErrorUnknown351");
    public final static JsonErrorCode jsonErrorUnknown352 = new JsonErrorCode("jsonErrorUnknown352");
    public final static JsonErrorCode jsonErrorUnknown353 = new JsonErrorCode("jsonErrorUnknown353");
    public final static JsonErrorCode jsonErrorUnknown354 = new JsonErrorCode("jsonErrorUnknown354");
    public final static JsonErrorCode jsonErrorUnknown355 = new JsonErrorCode("jsonErrorUnknown355");
    public final static JsonErrorCode jsonErrorUnknown356 = new JsonErrorCode("jsonErrorUnknown356");
    public final static JsonErrorCode jsonErrorUnknown357 = new JsonErrorCode("jsonErrorUnknown357");
    public final static JsonErrorCode jsonErrorUnknown358 = new JsonErrorCode("jsonErrorUnknown358");
    public final static JsonErrorCode jsonErrorUnknown359 = new JsonErrorCode("jsonErrorUnknown359");
    public final static JsonErrorCode jsonErrorUnknown360 = new JsonErrorCode("jsonErrorUnknown360");
    public final static JsonErrorCode jsonErrorUnknown361 = new JsonErrorCode("jsonErrorUnknown361");
    public final static JsonErrorCode jsonErrorUnknown362 = new JsonErrorCode("jsonErrorUnknown362");
    public final static JsonErrorCode jsonErrorUnknown363 = new JsonErrorCode("jsonErrorUnknown363");
    public final static JsonErrorCode jsonErrorNotWiFiUser = new JsonErrorCode("jsonErrorNotWiFiUser");
    public final static JsonErrorCode jsonErrorEnterWirelessNumber = new JsonErrorCode("jsonErrorEnterWirelessNumber");
    public final static JsonErrorCode jsonErrorTokenAlreadyExists = new JsonErrorCode("jsonErrorTokenAlreadyExists");
    public final static JsonErrorCode jsonErrorUnknown367 = new JsonErrorCode("jsonErrorUnknown367");
    public final static JsonErrorCode jsonErrorUpgradeMessage = new JsonErrorCode("jsonErrorUpgradeMessage");
    public final static JsonErrorCode jsonErrorUnknown369 = new JsonErrorCode("jsonErrorUnknown369");
    public final static JsonErrorCode jsonErrorUnknown370 = new JsonErrorCode("jsonErrorUnknown370");
    public final static JsonErrorCode jsonErrorUnknown371 = new JsonErrorCode("jsonErrorUnknown371");
    public final static JsonErrorCode jsonErrorUnknown372 = new JsonErrorCode("jsonErrorUnknown372");
    public final static JsonErrorCode jsonErrorSSOInvalidEnterpise = new JsonErrorCode("jsonErrorSSOInvalidEnterpise");
    public final static JsonErrorCode jsonErrorSSONotEnabled = new JsonErrorCode("jsonErrorSSONotEnabled");
    public final static JsonErrorCode jsonErrorEnterpiseLogin_375 = new JsonErrorCode("jsonErrorEnterpiseLogin_375");
    public final static JsonErrorCode jsonErrorSSOInvalidResponse = new JsonErrorCode("jsonErrorSSOInvalidResponse");
    public final static JsonErrorCode jsonErrorUnknown377 = new JsonErrorCode("jsonErrorUnknown377");
    public final static JsonErrorCode jsonErrorSSOFailedToProcessResponse = new JsonErrorCode("jsonErrorSSOFailedToProcessResponse");
    public final static JsonErrorCode jsonErrorUnknown379 = new JsonErrorCode("jsonErrorUnknown379");
    public final static JsonErrorCode jsonErrorSSOUserIsNotProvisioned = new JsonErrorCode("jsonErrorSSOUserIsNotProvisioned");
    public final static JsonErrorCode jsonErrorUnknown381 = new JsonErrorCode("jsonErrorUnknown381");
    public final static JsonErrorCode jsonErrorUnknown382 = new JsonErrorCode("jsonErrorUnknown382");
    public final static JsonErrorCode jsonErrorUnknown383 = new JsonErrorCode("jsonErrorUnknown383");
    public final static JsonErrorCode jsonErrorUnknown384 = new JsonErrorCode("jsonErrorUnknown384");
    public final static JsonErrorCode jsonErrorUnknown385 = new JsonErrorCode("jsonErrorUnknown385");
    public final static JsonErrorCode jsonErrorUnknown386 = new JsonErrorCode("jsonErrorUnknown386");
    public final static JsonErrorCode jsonErrorUnknown387 = new JsonErrorCode("jsonErrorUnknown387");
    public final static JsonErrorCode jsonErrorUnknown388 = new JsonErrorCode("jsonErrorUnknown388");
    public final static JsonErrorCode jsonErrorUnknown389 = new JsonErrorCode("jsonErrorUnknown389");
    public final static JsonErrorCode jsonErrorUnknown390 = new JsonErrorCode("jsonErrorUnknown390");
    public final static JsonErrorCode jsonErrorUnknown391 = new JsonErrorCode("jsonErrorUnknown391");
    public final static JsonErrorCode jsonErrorUnknown392 = new JsonErrorCode("jsonErrorUnknown392");
    public final static JsonErrorCode jsonErrorUnknown393 = new JsonErrorCode("jsonErrorUnknown393");
    public final static JsonErrorCode jsonErrorUnknown394 = new JsonErrorCode("jsonErrorUnknown394");
    public final static JsonErrorCode jsonErrorUnknown395 = new JsonErrorCode("jsonErrorUnknown395");
    public final static JsonErrorCode jsonErrorUnknown396 = new JsonErrorCode("jsonErrorUnknown396");
    public final static JsonErrorCode jsonErrorUnknown397 = new JsonErrorCode("jsonErrorUnknown397");
    public final static JsonErrorCode jsonErrorUnknown398 = new JsonErrorCode("jsonErrorUnknown398");
    public final static JsonErrorCode jsonErrorUnknown399 = new JsonErrorCode("jsonErrorUnknown399");
    /**
     * Restarts numbering from a native value, so the codes from here on do not depend on how many
     * codes the long run above contains.
     */
    public final static JsonErrorCode jsonBadRequest = new JsonErrorCode("jsonBadRequest", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonBadRequest_get());
    public final static JsonErrorCode jsonInvalidUsernameParameterInURL = new JsonErrorCode("jsonInvalidUsernameParameterInURL");
    /**
     * Another native anchor: jsonInvalidUsernameParameterInURL keeps jsonBadRequest's value plus
     * one, and jsonUsernameIsNotFound and jsonSystemError2 continue from this constant's value.
     */
    public final static JsonErrorCode jsonMessagingServiceNotAvailable = new JsonErrorCode("jsonMessagingServiceNotAvailable", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonMessagingServiceNotAvailable_get());
    public final static JsonErrorCode jsonUsernameIsNotFound = new JsonErrorCode("jsonUsernameIsNotFound");
    public final static JsonErrorCode jsonSystemError2 = new JsonErrorCode("jsonSystemError2");
    public final static JsonErrorCode jsonInvalidRecipients = new JsonErrorCode("jsonInvalidRecipients", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonInvalidRecipients_get());
    public final static JsonErrorCode jsonInvalidGroup = new JsonErrorCode("jsonInvalidGroup");
    public final static JsonErrorCode jsonNotAllowedToSendSecureMessage = new JsonErrorCode("jsonNotAllowedToSendSecureMessage");
    public final static JsonErrorCode jsonNotAllowedToSendNonsecureMessage = new JsonErrorCode("jsonNotAllowedToSendNonsecureMessage");
    /**
     * From here through jsonSuccess, each constant takes its own native value, so none of them
     * depends on the one before it.
     */
    public final static JsonErrorCode jsonErrorFreemiumMessageToSMSUser = new JsonErrorCode("jsonErrorFreemiumMessageToSMSUser", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonErrorFreemiumMessageToSMSUser_get());
    public final static JsonErrorCode jsonError500 = new JsonErrorCode("jsonError500", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonError500_get());
    public final static JsonErrorCode jsonError501 = new JsonErrorCode("jsonError501", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonError501_get());
    /**
     * The last anchor: the six codes after it are numbered from this constant's native value plus
     * one upward, in the order listed.
     */
    public final static JsonErrorCode jsonSuccess = new JsonErrorCode("jsonSuccess", JRegistrationInfoModuleJNI.JRegistrationInfo_jsonSuccess_get());
    public final static JsonErrorCode jsonRegistrationRequired = new JsonErrorCode("jsonRegistrationRequired");
    public final static JsonErrorCode jsonChangePasswordRequired = new JsonErrorCode("jsonChangePasswordRequired");
    public final static JsonErrorCode jsonPasswordExpiredChangeRequired = new JsonErrorCode("jsonPasswordExpiredChangeRequired");
    public final static JsonErrorCode jsonSuccessUnused = new JsonErrorCode("jsonSuccessUnused");
    public final static JsonErrorCode jsonOTPResent = new JsonErrorCode("jsonOTPResent");
    public final static JsonErrorCode jsonUpgradeRecommended = new JsonErrorCode("jsonUpgradeRecommended");

    /**
     * Number matching the native code; getCode() turns it back into a constant through swigToEnum.
     */
    public final int swigValue() {
      return swigValue;
    }

    /**
     * Gives the declared name, e.g. "jsonOK", which is distinct from the text returned by
     * getJsonCode() or getJsonDescription().
     */
    public String toString() {
      return swigName;
    }

    /**
     * Same two-step lookup as RegistrationType.swigToEnum. Because this list restarts its
     * numbering at several anchors, position rarely equals value, so most lookups are likely to
     * take the linear scan.
     */
    public static JsonErrorCode swigToEnum(int swigValue) {
      // Succeeds only for a value that equals its own array index; any other value falls through
      // to the scan.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      // Returns the first constant in array order with the requested number, so an accidental
      // duplicate number would hide every later constant that shares it.
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      // Thrown for any native code not assigned to a constant, so getCode() never returns null.
      throw new IllegalArgumentException("No enum " + JsonErrorCode.class + " with value " + swigValue);
    }

    /**
     * Takes the current counter and bumps it, which ties the number to the declaration order.
     */
    private JsonErrorCode(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Fixes this constant's number and sets the counter so the next auto-numbered constant gets
     * this value plus one.
     */
    private JsonErrorCode(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Alias constructor: copies another constant's number, and counting resumes just after it.
     */
    private JsonErrorCode(String swigName, JsonErrorCode swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Must list every constant, after their declarations, for swigToEnum to find them. Its order
     * also breaks ties between duplicate numbers, because the scan returns the first match.
     */
    private static JsonErrorCode[] swigValues = { jsonUnknown, jsonOK, jsonInvalidAccount, jsonRegServiceNotAvailable, jsonFailedToSendOTP, jsonSystemError, jsonAccountAlreadyExists, jsonUserNotProvisioned, jsonAccountSuspended, jsonTermsAndConditionsNotAccepted, jsonInvalidNewPassword, jsonAccountNotFound, jsonInvalidPassword, jsonFailedToSendPassword, jsonFailedToSetPassword, jsonErrorUnknown314, jsonErrorAccountReloginRequired, jsonErrorAccountLocked, jsonErrorUnknown317, jsonErrorUnknown318, jsonErrorAppAccountNotAuthorized, jsonErrorAccountOptedOut, jsonErrorUserIsOptedOut, jsonErrorAccountOptinPending, jsonErrorUnknown323, jsonErrorUnknown324, jsonErrorUnknown325, jsonErrorUnknown326, jsonErrorUnknown327, jsonErrorUnknown328, jsonErrorUnknown329, jsonErrorMaxRecptsExceed20K, jsonErrorMaxRecptsExceed500, jsonErrorSenderNotNotMemberRcptList, jsonErrorUserNotSecure, jsonErrorUserNotProvForNonSecure, jsonErrorSecureKeyNotFound, jsonErrorAppAccountAccessDenied, jsonErrorInvalideSize, jsonErrorConfirmationNumber, jsonErrorRecentlyUsedPassword, jsonErrorLogoutRequired, jsonErrorWipeUserDatabase, jsonErrorPassComplexityLow, jsonErrorUnknown343, jsonErrorUnknown344, jsonErrorUnknown345, jsonErrorUnknown346, jsonErrorUnknown347, jsonErrorUnknown348, jsonErrorUnknown349, jsonErrorUnknown350, jsonErrorUnknown351, jsonErrorUnknown352, jsonErrorUnknown353, jsonErrorUnknown354, jsonErrorUnknown355, jsonErrorUnknown356, jsonErrorUnknown357, jsonErrorUnknown358, jsonErrorUnknown359, jsonErrorUnknown360, jsonErrorUnknown361, jsonErrorUnknown362, jsonErrorUnknown363, jsonErrorNotWiFiUser, jsonErrorEnterWirelessNumber, jsonErrorTokenAlreadyExists, jsonErrorUnknown367, jsonErrorUpgradeMessage, jsonErrorUnknown369, jsonErrorUnknown370, jsonErrorUnknown371, jsonErrorUnknown372, jsonErrorSSOInvalidEnterpise, jsonErrorSSONotEnabled, jsonErrorEnterpiseLogin_375, jsonErrorSSOInvalidResponse, jsonErrorUnknown377, jsonErrorSSOFailedToProcessResponse, jsonErrorUnknown379, jsonErrorSSOUserIsNotProvisioned, jsonErrorUnknown381, jsonErrorUnknown382, jsonErrorUnknown383, jsonErrorUnknown384, jsonErrorUnknown385, jsonErrorUnknown386, jsonErrorUnknown387, jsonErrorUnknown388, jsonErrorUnknown389, jsonErrorUnknown390, jsonErrorUnknown391, jsonErrorUnknown392, jsonErrorUnknown393, jsonErrorUnknown394, jsonErrorUnknown395, jsonErrorUnknown396, jsonErrorUnknown397, jsonErrorUnknown398, jsonErrorUnknown399, jsonBadRequest, jsonInvalidUsernameParameterInURL, jsonMessagingServiceNotAvailable, jsonUsernameIsNotFound, jsonSystemError2, jsonInvalidRecipients, jsonInvalidGroup, jsonNotAllowedToSendSecureMessage, jsonNotAllowedToSendNonsecureMessage, jsonErrorFreemiumMessageToSMSUser, jsonError500, jsonError501, jsonSuccess, jsonRegistrationRequired, jsonChangePasswordRequired, jsonPasswordExpiredChangeRequired, jsonSuccessUnused, jsonOTPResent, jsonUpgradeRecommended };
    /**
     * Java initializes static fields top to bottom, so all the constants above are numbered before
     * this zero assignment runs. After that only the private constructors could read it.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Reads the native int and converts it. A value not in RegistrationType throws
   * IllegalArgumentException instead of returning null.
   */
  public RegistrationType getType() {
    return RegistrationType.swigToEnum(JRegistrationInfoModuleJNI.JRegistrationInfo_getType(swigCPtr, this));
  }

  /**
   * Same conversion for the result code; an unrecognized native code throws
   * IllegalArgumentException.
   */
  public JsonErrorCode getCode() {
    return JsonErrorCode.swigToEnum(JRegistrationInfoModuleJNI.JRegistrationInfo_getCode(swigCPtr, this));
  }

  /**
   * String read from the native object on each call through JNI, like the other String getters
   * below.
   */
  public String getUser() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getUser(swigCPtr, this);
  }

  public String getPassword() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getPassword(swigCPtr, this);
  }

  /**
   * Code text as held natively, separate from the enum returned by getCode(), which is matched
   * only by number.
   */
  public String getJsonCode() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getJsonCode(swigCPtr, this);
  }

  /**
   * Description text held with the code; no check in this class relates it to getCode().
   */
  public String getJsonDescription() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getJsonDescription(swigCPtr, this);
  }

  public String getTermsConditionsURL() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getTermsConditionsURL(swigCPtr, this);
  }

  /**
   * Address and port are both returned as Strings, exactly as held natively; no parsing or
   * validation happens here.
   */
  public String getSipIP() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getSipIP(swigCPtr, this);
  }

  public String getSipPort() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getSipPort(swigCPtr, this);
  }

  public String getFirstname() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getFirstname(swigCPtr, this);
  }

  public String getLastname() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getLastname(swigCPtr, this);
  }

  /**
   * Plain int from native code, passed through unchanged.
   */
  public int getMediaMaxSize() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getMediaMaxSize(swigCPtr, this);
  }

  /**
   * Each call wraps a fresh native pointer in a new VecListUsersT, or returns null when native
   * code returns 0.
   */
  public VecListUsersT getListUsers() {
    long cPtr = JRegistrationInfoModuleJNI.JRegistrationInfo_getListUsers(swigCPtr, this);
    // The true flag makes the returned VecListUsersT the owner of that native list, so it is
    // responsible for freeing it, independent of this wrapper's delete().
    return (cPtr == 0) ? null : new VecListUsersT(cPtr, true);
  }

  /**
   * Int passed straight through from the native object with no conversion.
   */
  public int customData() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_customData(swigCPtr, this);
  }

  /**
   * Read-only form text from the native object; as with the other getters, nothing is cached on
   * the Java side.
   */
  public String getSSOLoginFormText() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getSSOLoginFormText(swigCPtr, this);
  }

  /**
   * Companion to getSSOLoginFormText, fetched the same way on each call.
   */
  public String getSSOLogoutFormText() {
    return JRegistrationInfoModuleJNI.JRegistrationInfo_getSSOLogoutFormText(swigCPtr, this);
  }

}

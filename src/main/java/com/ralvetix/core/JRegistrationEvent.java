/*
 * Wraps a native registration event and decodes it into Java types. getType and getAction turn the
 * native int into a constant of the nested Type or Action class, and getErrorCode returns a long.
 * getRegistrationInfo and getRefPtr return new owning wrappers, or null when the native side
 * returns address 0. Type and Action are enum-like classes whose constants number themselves in
 * declaration order, starting from a base value read from native code; swigToEnum maps a native
 * int back to its constant. delete, also run by finalize, frees an owned native event once and
 * sets its address to 0.
 */
package com.ralvetix.core;

public class JRegistrationEvent {
  /**
   * Native address of the wrapped event; 0 means there is none or it was already deleted, and
   * every getter passes it to native code unchanged.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native event; getRefPtr and getRegistrationInfo set
   * ownership to true for the wrappers they return.
   */
  protected transient boolean swigCMemOwn;

  protected JRegistrationEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JRegistrationEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and finalize cannot both reach the native free; because
   * the flag is cleared first, a repeated call does nothing.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        JRegistrationEventModuleJNI.delete_JRegistrationEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns a separate wrapper, marked as owner, around whatever address the native call gives
   * back; deleting either wrapper leaves the other's address field untouched.
   */
  public JRegistrationEvent getRefPtr() {
    long cPtr = JRegistrationEventModuleJNI.JRegistrationEvent_getRefPtr(swigCPtr, this);
    return (cPtr == 0) ? null : new JRegistrationEvent(cPtr, true);
  }

  public JRegistrationEvent.Type getType() {
    // If the native int matches no Type value, swigToEnum throws IllegalArgumentException.
    return JRegistrationEvent.Type.swigToEnum(JRegistrationEventModuleJNI.JRegistrationEvent_getType(swigCPtr, this));
  }

  public JRegistrationEvent.Action getAction() {
    // Throws IllegalArgumentException if native code returns an int that no Action constant
    // carries.
    return JRegistrationEvent.Action.swigToEnum(JRegistrationEventModuleJNI.JRegistrationEvent_getAction(swigCPtr, this));
  }

  public long getErrorCode() {
    return JRegistrationEventModuleJNI.JRegistrationEvent_getErrorCode(swigCPtr, this);
  }

  /**
   * The returned wrapper owns its address, so its own delete or finalize frees that native object
   * independently of this event.
   */
  public JRegistrationInfo getRegistrationInfo() {
    long cPtr = JRegistrationEventModuleJNI.JRegistrationEvent_getRegistrationInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new JRegistrationInfo(cPtr, true);
  }

  /**
   * Enum-like class: each constant carries a name and an int value, and only the private
   * constructors can create instances.
   */
  public final static class Type {
    /**
     * Only this first constant reads its value from native code; each following constant takes the
     * next integer. If the native value is 0, SessionExpired is 1 and RequireOTP is 11; if it is
     * 5, they are 6 and 16.
     */
    public final static JRegistrationEvent.Type ActionCompletion = new JRegistrationEvent.Type("ActionCompletion", JRegistrationEventModuleJNI.JRegistrationEvent_ActionCompletion_get());
    public final static JRegistrationEvent.Type SessionExpired = new JRegistrationEvent.Type("SessionExpired");
    public final static JRegistrationEvent.Type RemoteWipeNeeded = new JRegistrationEvent.Type("RemoteWipeNeeded");
    public final static JRegistrationEvent.Type LogoutRequiredAfterStateChanged = new JRegistrationEvent.Type("LogoutRequiredAfterStateChanged");
    public final static JRegistrationEvent.Type AccountSwitchedToSMS = new JRegistrationEvent.Type("AccountSwitchedToSMS");
    public final static JRegistrationEvent.Type PreparePin = new JRegistrationEvent.Type("PreparePin");
    public final static JRegistrationEvent.Type SwitchToIP = new JRegistrationEvent.Type("SwitchToIP");
    public final static JRegistrationEvent.Type PreparePinAfterBackground = new JRegistrationEvent.Type("PreparePinAfterBackground");
    public final static JRegistrationEvent.Type BackgroundSync = new JRegistrationEvent.Type("BackgroundSync");
    public final static JRegistrationEvent.Type LogoutRequiredAfterSSOStateChanged = new JRegistrationEvent.Type("LogoutRequiredAfterSSOStateChanged");
    public final static JRegistrationEvent.Type AccountDBWipeSuccess = new JRegistrationEvent.Type("AccountDBWipeSuccess");
    public final static JRegistrationEvent.Type RequireOTP = new JRegistrationEvent.Type("RequireOTP");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Tries the value as an array index first, which succeeds when values run 0, 1, 2 and so on in
     * declaration order; otherwise it scans every constant. Example: with a native base of 5,
     * swigToEnum(5) checks swigValues[5], which is PreparePin holding 10, misses, and then the
     * scan returns ActionCompletion at index 0.
     */
    public static JRegistrationEvent.Type swigToEnum(int swigValue) {
      if(swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for(int i = 0; i < swigValues.length; i++)
        if(swigValues[i].swigValue == swigValue)
          return swigValues[i];
      // Values that no constant carries, negatives included, end here.
      throw new IllegalArgumentException("No enum " + JRegistrationEvent.Type.class + " with value " + swigValue);
    }

    /**
     * Takes the next free value and advances the counter, so a constant's value depends on its
     * position after the last constant given an explicit value.
     */
    private Type(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    /**
     * Sets an explicit value and restarts the counter just above it.
     */
    private Type(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Copies another constant's value and continues numbering after it; no constant in this class
     * uses this form.
     */
    private Type(String swigName, JRegistrationEvent.Type swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Must stay below the constant declarations: static fields initialize in text order, so an
     * array declared earlier would hold nulls. Its order matches the declaration order, which lets
     * the index shortcut in swigToEnum work when values start at 0.
     */
    private static JRegistrationEvent.Type[] swigValues = { ActionCompletion, SessionExpired, RemoteWipeNeeded, LogoutRequiredAfterStateChanged, AccountSwitchedToSMS, PreparePin, SwitchToIP, PreparePinAfterBackground, BackgroundSync, LogoutRequiredAfterSSOStateChanged, AccountDBWipeSuccess, RequireOTP };
    /**
     * This initializer runs after all constants are built, so resetting to 0 here does not disturb
     * their numbering; until it runs, the field holds Java's default 0.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Uses the same numbering scheme as Type: ActionNone takes its value from native code, and the
   * other 42 constants count up from it in declaration order.
   */
  public final static class Action {
    /**
     * With a native value of 0, ActionLogin is 4 and ActionMax is 42; with 10, they are 14 and 52.
     */
    public final static JRegistrationEvent.Action ActionNone = new JRegistrationEvent.Action("ActionNone", JRegistrationEventModuleJNI.JRegistrationEvent_ActionNone_get());
    public final static JRegistrationEvent.Action ActionRequestOTP = new JRegistrationEvent.Action("ActionRequestOTP");
    public final static JRegistrationEvent.Action ActionGetTermsAndConditions = new JRegistrationEvent.Action("ActionGetTermsAndConditions");
    public final static JRegistrationEvent.Action ActionRegisterAccount = new JRegistrationEvent.Action("ActionRegisterAccount");
    public final static JRegistrationEvent.Action ActionLogin = new JRegistrationEvent.Action("ActionLogin");
    public final static JRegistrationEvent.Action ActionLogingIn = new JRegistrationEvent.Action("ActionLogingIn");
    public final static JRegistrationEvent.Action ActionResetPassword = new JRegistrationEvent.Action("ActionResetPassword");
    public final static JRegistrationEvent.Action ActionChangePassword = new JRegistrationEvent.Action("ActionChangePassword");
    public final static JRegistrationEvent.Action ActionRegisterDevice = new JRegistrationEvent.Action("ActionRegisterDevice");
    public final static JRegistrationEvent.Action ActionUnregisterDevice = new JRegistrationEvent.Action("ActionUnregisterDevice");
    public final static JRegistrationEvent.Action ActionGetUserInfo = new JRegistrationEvent.Action("ActionGetUserInfo");
    public final static JRegistrationEvent.Action ActionSetUserInfo = new JRegistrationEvent.Action("ActionSetUserInfo");
    public final static JRegistrationEvent.Action ActionRequestOptIn = new JRegistrationEvent.Action("ActionRequestOptIn");
    public final static JRegistrationEvent.Action ActionRequestConfirmationNumber = new JRegistrationEvent.Action("ActionRequestConfirmationNumber");
    public final static JRegistrationEvent.Action ActionValidateConfirmationNumber = new JRegistrationEvent.Action("ActionValidateConfirmationNumber");
    public final static JRegistrationEvent.Action ActionChangePasswordWithConfirmationNumber = new JRegistrationEvent.Action("ActionChangePasswordWithConfirmationNumber");
    public final static JRegistrationEvent.Action ActionRequestSwitchToSMS = new JRegistrationEvent.Action("ActionRequestSwitchToSMS");
    public final static JRegistrationEvent.Action ActionRequestSwitchToSMSConsentAccepted = new JRegistrationEvent.Action("ActionRequestSwitchToSMSConsentAccepted");
    public final static JRegistrationEvent.Action ActionRemoteWipeCompleted = new JRegistrationEvent.Action("ActionRemoteWipeCompleted");
    public final static JRegistrationEvent.Action ActionRequestListUsersByEmails = new JRegistrationEvent.Action("ActionRequestListUsersByEmails");
    public final static JRegistrationEvent.Action ActionRequestListUsersByMDNs = new JRegistrationEvent.Action("ActionRequestListUsersByMDNs");
    public final static JRegistrationEvent.Action ActionRequestVerifyUser = new JRegistrationEvent.Action("ActionRequestVerifyUser");
    public final static JRegistrationEvent.Action ActionRequestGetRemoteWipeStatus = new JRegistrationEvent.Action("ActionRequestGetRemoteWipeStatus");
    public final static JRegistrationEvent.Action ActionUpdateMessageOptions = new JRegistrationEvent.Action("ActionUpdateMessageOptions");
    public final static JRegistrationEvent.Action ActionUpdateUserDetails = new JRegistrationEvent.Action("ActionUpdateUserDetails");
    public final static JRegistrationEvent.Action ActionUpdateUserStatus = new JRegistrationEvent.Action("ActionUpdateUserStatus");
    public final static JRegistrationEvent.Action ActionUpdateAlertSound = new JRegistrationEvent.Action("ActionUpdateAlertSound");
    public final static JRegistrationEvent.Action ActionUpdateAutoForward = new JRegistrationEvent.Action("ActionUpdateAutoForward");
    public final static JRegistrationEvent.Action ActionRequestGetUserPreferences = new JRegistrationEvent.Action("ActionRequestGetUserPreferences");
    public final static JRegistrationEvent.Action ActionGetUserInfoFromBackground = new JRegistrationEvent.Action("ActionGetUserInfoFromBackground");
    public final static JRegistrationEvent.Action ActionRequestIncrementalSync = new JRegistrationEvent.Action("ActionRequestIncrementalSync");
    public final static JRegistrationEvent.Action ActionSSOLogin = new JRegistrationEvent.Action("ActionSSOLogin");
    public final static JRegistrationEvent.Action ActionSSOLoginRefreshTime = new JRegistrationEvent.Action("ActionSSOLoginRefreshTime");
    public final static JRegistrationEvent.Action ActionSSOLoginRefreshFinished = new JRegistrationEvent.Action("ActionSSOLoginRefreshFinished");
    public final static JRegistrationEvent.Action ActionSSOLogout = new JRegistrationEvent.Action("ActionSSOLogout");
    public final static JRegistrationEvent.Action ActionLogout = new JRegistrationEvent.Action("ActionLogout");
    public final static JRegistrationEvent.Action ActionLoginOffline = new JRegistrationEvent.Action("ActionLoginOffline");
    public final static JRegistrationEvent.Action ActionMaxFreemiumMessagesCountExeeded = new JRegistrationEvent.Action("ActionMaxFreemiumMessagesCountExeeded");
    public final static JRegistrationEvent.Action ActionRequestUpdatedUserPreferences = new JRegistrationEvent.Action("ActionRequestUpdatedUserPreferences");
    public final static JRegistrationEvent.Action ActionNewOTP = new JRegistrationEvent.Action("ActionNewOTP");
    public final static JRegistrationEvent.Action ActionResendOTP = new JRegistrationEvent.Action("ActionResendOTP");
    public final static JRegistrationEvent.Action ActionValidateOTP = new JRegistrationEvent.Action("ActionValidateOTP");
    /**
     * ActionMax is numbered like any other constant, one past ActionValidateOTP, and swigToEnum
     * returns it for that value.
     */
    public final static JRegistrationEvent.Action ActionMax = new JRegistrationEvent.Action("ActionMax");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Uses the same lookup as Type.swigToEnum: the index shortcut, then a linear scan over all 43
     * constants, then IllegalArgumentException.
     */
    public static JRegistrationEvent.Action swigToEnum(int swigValue) {
      if(swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for(int i = 0; i < swigValues.length; i++)
        if(swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + JRegistrationEvent.Action.class + " with value " + swigValue);
    }

    private Action(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private Action(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private Action(String swigName, JRegistrationEvent.Action swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * The order must follow the declarations above for the index shortcut to work, and a constant
     * left out of this array could never be returned by swigToEnum.
     */
    private static JRegistrationEvent.Action[] swigValues = { ActionNone, ActionRequestOTP, ActionGetTermsAndConditions, ActionRegisterAccount, ActionLogin, ActionLogingIn, ActionResetPassword, ActionChangePassword, ActionRegisterDevice, ActionUnregisterDevice, ActionGetUserInfo, ActionSetUserInfo, ActionRequestOptIn, ActionRequestConfirmationNumber, ActionValidateConfirmationNumber, ActionChangePasswordWithConfirmationNumber, ActionRequestSwitchToSMS, ActionRequestSwitchToSMSConsentAccepted, ActionRemoteWipeCompleted, ActionRequestListUsersByEmails, ActionRequestListUsersByMDNs, ActionRequestVerifyUser, ActionRequestGetRemoteWipeStatus, ActionUpdateMessageOptions, ActionUpdateUserDetails, ActionUpdateUserStatus, ActionUpdateAlertSound, ActionUpdateAutoForward, ActionRequestGetUserPreferences, ActionGetUserInfoFromBackground, ActionRequestIncrementalSync, ActionSSOLogin, ActionSSOLoginRefreshTime, ActionSSOLoginRefreshFinished, ActionSSOLogout, ActionLogout, ActionLoginOffline, ActionMaxFreemiumMessagesCountExeeded, ActionRequestUpdatedUserPreferences, ActionNewOTP, ActionResendOTP, ActionValidateOTP, ActionMax };
    /**
     * Reset to 0 only after the constants are numbered, as in Type.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}

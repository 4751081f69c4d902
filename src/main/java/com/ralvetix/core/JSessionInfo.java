/*
 * Wraps a native session object reached through JSessionInfoModuleJNI. Each accessor hands the
 * stored native address and this object to a JNI call and returns the result. Integer codes are
 * turned into the nested enum-like classes through their swigToEnum lookups. The address and an
 * ownership flag are the only state: delete() frees the native object once when this wrapper owns
 * it, and finalize() calls delete() as a fallback. Accessors that return vectors or preferences
 * wrap a fresh native pointer in a new object marked as its owner.
 */
package com.ralvetix.core;

public class JSessionInfo {
  /**
   * Address of the native object, or 0 once delete() has run. getCPtr() exposes it to other
   * wrappers in the package, and every accessor passes it to native code; transient keeps it out
   * of Java serialization.
   */
  private transient long swigCPtr;
  /**
   * True while this wrapper is responsible for freeing the native object; delete() clears it
   * before freeing, so the free happens at most once.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Adopts an existing native pointer. cMemoryOwn decides whether delete() will free it, so pass
   * true only when nothing else will free the same object.
   */
  protected JSessionInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to address 0, so callers can pass an absent object to native code without
   * a null check of their own.
   */
  protected static long getCPtr(JSessionInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Runs delete() when the collector reclaims the wrapper, so an owned native object is still
   * freed if callers never call delete(). The annotation silences the warning for overriding the
   * deprecated finalize.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and repeatable: the first call frees the native object only if this wrapper owns
   * it, and every call leaves the address at 0. Later calls and the finalizer therefore do
   * nothing; a wrapper built with (p, false) just forgets p without freeing it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free, so no later call can reach the free a
        // second time.
        swigCMemOwn = false;
        JSessionInfoModuleJNI.delete_JSessionInfo(swigCPtr);
      }
      // Zeroed for non-owning wrappers too, so the object stops holding an address it no longer
      // vouches for.
      swigCPtr = 0;
    }
  }
  
  /**
   * The native call returns an integer code that SessionSecurity.swigToEnum maps to a constant; a
   * code with no matching constant throws IllegalArgumentException. Passing this alongside the
   * address keeps the wrapper reachable for the length of the call.
   */
  public SessionSecurity sessionSecurity() {
    return SessionSecurity.swigToEnum(JSessionInfoModuleJNI.JSessionInfo_sessionSecurity(swigCPtr, this));
  }
  
  public MessageSecurity messageSecurity() {
    return MessageSecurity.swigToEnum(JSessionInfoModuleJNI.JSessionInfo_messageSecurity(swigCPtr, this));
  }
  
  /**
   * Each string accessor calls native code anew and returns what JNI hands back; nothing is cached
   * on the Java side.
   */
  public String getUsername() {
    return JSessionInfoModuleJNI.JSessionInfo_getUsername(swigCPtr, this);
  }
  
  public String enterpriseId() {
    return JSessionInfoModuleJNI.JSessionInfo_enterpriseId(swigCPtr, this);
  }
  
  public String getMDN() {
    return JSessionInfoModuleJNI.JSessionInfo_getMDN(swigCPtr, this);
  }
  
  public String getUserEmail() {
    return JSessionInfoModuleJNI.JSessionInfo_getUserEmail(swigCPtr, this);
  }
  
  public int getProfileType() {
    return JSessionInfoModuleJNI.JSessionInfo_getProfileType(swigCPtr, this);
  }
  
  public String getUserAccount() {
    return JSessionInfoModuleJNI.JSessionInfo_getUserAccount(swigCPtr, this);
  }
  
  public PinSecurity pinSecurity() {
    return PinSecurity.swigToEnum(JSessionInfoModuleJNI.JSessionInfo_pinSecurity(swigCPtr, this));
  }
  
  public int pinTimeout() {
    return JSessionInfoModuleJNI.JSessionInfo_pinTimeout(swigCPtr, this);
  }
  
  /**
   * Ownership true marks the new vector wrapper as owner of the native vector this call returns,
   * so each call yields a separate Java object.
   */
  public VecPinSecurityT pinTimeoutOptions() {
    return new VecPinSecurityT(JSessionInfoModuleJNI.JSessionInfo_pinTimeoutOptions(swigCPtr, this), true);
  }
  
  public int pinExpiration() {
    return JSessionInfoModuleJNI.JSessionInfo_pinExpiration(swigCPtr, this);
  }
  
  public VecPinSecurityT pinExpirationOptions() {
    return new VecPinSecurityT(JSessionInfoModuleJNI.JSessionInfo_pinExpirationOptions(swigCPtr, this), true);
  }
  
  public int pinLockoutFirstRetryCount() {
    return JSessionInfoModuleJNI.JSessionInfo_pinLockoutFirstRetryCount(swigCPtr, this);
  }
  
  public int pinLockoutSecondRetryCount() {
    return JSessionInfoModuleJNI.JSessionInfo_pinLockoutSecondRetryCount(swigCPtr, this);
  }
  
  public int pinLockoutThirdRetryCount() {
    return JSessionInfoModuleJNI.JSessionInfo_pinLockoutThirdRetryCount(swigCPtr, this);
  }
  
  public int pinLockoutFirstDuration() {
    return JSessionInfoModuleJNI.JSessionInfo_pinLockoutFirstDuration(swigCPtr, this);
  }
  
  public int pinLockoutSecondDuration() {
    return JSessionInfoModuleJNI.JSessionInfo_pinLockoutSecondDuration(swigCPtr, this);
  }
  
  /**
   * PinLockoutAction has a single constant, so any other code returned here makes swigToEnum
   * throw.
   */
  public PinLockoutAction pinLockoutThirdAction() {
    return PinLockoutAction.swigToEnum(JSessionInfoModuleJNI.JSessionInfo_pinLockoutThirdAction(swigCPtr, this));
  }
  
  public String getSipIP() {
    return JSessionInfoModuleJNI.JSessionInfo_getSipIP(swigCPtr, this);
  }
  
  public String getSipPort() {
    return JSessionInfoModuleJNI.JSessionInfo_getSipPort(swigCPtr, this);
  }
  
  /**
   * Flags are read from native code on every call, so a changed native session shows up without
   * rebuilding this wrapper.
   */
  public boolean isBnc() {
    return JSessionInfoModuleJNI.JSessionInfo_isBnc(swigCPtr, this);
  }
  
  public boolean isAdmin() {
    return JSessionInfoModuleJNI.JSessionInfo_isAdmin(swigCPtr, this);
  }
  
  public boolean isSuperAdmin() {
    return JSessionInfoModuleJNI.JSessionInfo_isSuperAdmin(swigCPtr, this);
  }
  
  public boolean isSecure() {
    return JSessionInfoModuleJNI.JSessionInfo_isSecure(swigCPtr, this);
  }
  
  public boolean isWifi() {
    return JSessionInfoModuleJNI.JSessionInfo_isWifi(swigCPtr, this);
  }
  
  public boolean isSMARSH() {
    return JSessionInfoModuleJNI.JSessionInfo_isSMARSH(swigCPtr, this);
  }
  
  public boolean isFreemium() {
    return JSessionInfoModuleJNI.JSessionInfo_isFreemium(swigCPtr, this);
  }
  
  public boolean isAppAccessible() {
    return JSessionInfoModuleJNI.JSessionInfo_isAppAccessible(swigCPtr, this);
  }
  
  public boolean is3ppPseudoMDN() {
    return JSessionInfoModuleJNI.JSessionInfo_is3ppPseudoMDN(swigCPtr, this);
  }
  
  public boolean isUnauthorized() {
    return JSessionInfoModuleJNI.JSessionInfo_isUnauthorized(swigCPtr, this);
  }
  
  public int getMediaMaxSize() {
    return JSessionInfoModuleJNI.JSessionInfo_getMediaMaxSize(swigCPtr, this);
  }
  
  public int maxScheduleDuration() {
    return JSessionInfoModuleJNI.JSessionInfo_maxScheduleDuration(swigCPtr, this);
  }
  
  public int deleteOnReadDuration() {
    return JSessionInfoModuleJNI.JSessionInfo_deleteOnReadDuration(swigCPtr, this);
  }
  
  /**
   * Like the PIN option vectors, the result is a new owning wrapper on every call.
   */
  public VecMsgExpirationIntervalsT msgExpirationIntervals() {
    return new VecMsgExpirationIntervalsT(JSessionInfoModuleJNI.JSessionInfo_msgExpirationIntervals(swigCPtr, this), true);
  }
  
  public int minIntervalBetweenScheduledAndExpirationDates() {
    return JSessionInfoModuleJNI.JSessionInfo_minIntervalBetweenScheduledAndExpirationDates(swigCPtr, this);
  }
  
  /**
   * An address of 0 from native code becomes null rather than a wrapper around 0, so callers must
   * check for null. Otherwise the new JUserPreference is marked as owner of the returned object.
   */
  public JUserPreference getUserPreferences() {
    long cPtr = JSessionInfoModuleJNI.JSessionInfo_getUserPreferences(swigCPtr, this);
    return (cPtr == 0) ? null : new JUserPreference(cPtr, true);
  }
  
  public boolean isCABEnabled() {
    return JSessionInfoModuleJNI.JSessionInfo_isCABEnabled(swigCPtr, this);
  }
  
  public String getCharacterSet() {
    return JSessionInfoModuleJNI.JSessionInfo_getCharacterSet(swigCPtr, this);
  }
  
  public boolean isCorporate() {
    return JSessionInfoModuleJNI.JSessionInfo_isCorporate(swigCPtr, this);
  }
  
  public int directoryServiceEnabled() {
    return JSessionInfoModuleJNI.JSessionInfo_directoryServiceEnabled(swigCPtr, this);
  }
  
  /**
   * Maps the native code through UserProvisionType.swigToEnum, which can also return the constants
   * whose values were counted rather than read from native code.
   */
  public UserProvisionType getProvisionSource() {
    return UserProvisionType.swigToEnum(JSessionInfoModuleJNI.JSessionInfo_getProvisionSource(swigCPtr, this));
  }
  
  /**
   * Enum-like set of profile kinds. Each constant's integer value is read from native code when
   * the class initializes, and toString returns the Java identifier given to its constructor.
   */
  public final static class BncUserProfileType {
    public final static BncUserProfileType bncUnauthorized = new BncUserProfileType("bncUnauthorized", JSessionInfoModuleJNI.JSessionInfo_bncUnauthorized_get());
    public final static BncUserProfileType bncUser = new BncUserProfileType("bncUser", JSessionInfoModuleJNI.JSessionInfo_bncUser_get());
    public final static BncUserProfileType bncAdmin = new BncUserProfileType("bncAdmin", JSessionInfoModuleJNI.JSessionInfo_bncAdmin_get());
    public final static BncUserProfileType bncFullAdmin = new BncUserProfileType("bncFullAdmin", JSessionInfoModuleJNI.JSessionInfo_bncFullAdmin_get());
    public final static BncUserProfileType bncSecure = new BncUserProfileType("bncSecure", JSessionInfoModuleJNI.JSessionInfo_bncSecure_get());
    public final static BncUserProfileType bncSuperAdmin = new BncUserProfileType("bncSuperAdmin", JSessionInfoModuleJNI.JSessionInfo_bncSuperAdmin_get());
    public final static BncUserProfileType bncWiFi = new BncUserProfileType("bncWiFi", JSessionInfoModuleJNI.JSessionInfo_bncWiFi_get());
    public final static BncUserProfileType bncSMARSH = new BncUserProfileType("bncSMARSH", JSessionInfoModuleJNI.JSessionInfo_bncSMARSH_get());
    public final static BncUserProfileType bncFreemium = new BncUserProfileType("bncFreemium", JSessionInfoModuleJNI.JSessionInfo_bncFreemium_get());
    public final static BncUserProfileType bncAppAccess = new BncUserProfileType("bncAppAccess", JSessionInfoModuleJNI.JSessionInfo_bncAppAccess_get());
    public final static BncUserProfileType bnc3ppPseudoMDN = new BncUserProfileType("bnc3ppPseudoMDN", JSessionInfoModuleJNI.JSessionInfo_bnc3ppPseudoMDN_get());
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * Tries the value as an array index first and accepts it only if the constant stored there
     * carries that same value. Otherwise it scans all constants in order, returns the first match
     * and throws IllegalArgumentException when none matches. For example, if the native values
     * were 0 through 10, a lookup of 4 returns bncSecure directly, while 11 fails the bounds
     * check, finds no match in the scan and throws.
     */
    public static BncUserProfileType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + BncUserProfileType.class + " with value " + swigValue);
    }
    
    /**
     * Gives the constant the current counter value and advances the counter by one.
     */
    private BncUserProfileType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }
    
    /**
     * Records an explicit value and sets the counter to one past it, so a later name-only constant
     * would follow it numerically.
     */
    private BncUserProfileType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    /**
     * Copies another constant's value, letting two names share one code; swigToEnum then returns
     * whichever of them comes first in swigValues.
     */
    private BncUserProfileType(String swigName, BncUserProfileType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * Lookup table for swigToEnum. Its order decides which index the fast path checks, so a new
     * constant must be added here as well as declared above.
     */
    private static BncUserProfileType[] swigValues = { bncUnauthorized, bncUser, bncAdmin, bncFullAdmin, bncSecure, bncSuperAdmin, bncWiFi, bncSMARSH, bncFreemium, bncAppAccess, bnc3ppPseudoMDN };
    /**
     * Counter for the name-only constructor. Static initializers run in textual order, so this = 0
     * runs only after the constants above are built and does not change values already assigned.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Holds one constant, whose value comes from native code when the class initializes.
   */
  public final static class PinLockoutAction {
    public final static PinLockoutAction PinLockoutActionWipe = new PinLockoutAction("PinLockoutActionWipe", JSessionInfoModuleJNI.JSessionInfo_PinLockoutActionWipe_get());
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * With one constant, the index path applies only when that value is 0; any other value is
     * still found by the one-step scan.
     */
    public static PinLockoutAction swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + PinLockoutAction.class + " with value " + swigValue);
    }
    
    private PinLockoutAction(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }
    
    private PinLockoutAction(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private PinLockoutAction(String swigName, PinLockoutAction swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * One entry, so a value absent here always ends in the exception below.
     */
    private static PinLockoutAction[] swigValues = { PinLockoutActionWipe };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Two constants, both valued from native code when the class initializes.
   */
  public final static class PinSecurity {
    public final static PinSecurity PinSecurityUnsecure = new PinSecurity("PinSecurityUnsecure", JSessionInfoModuleJNI.JSessionInfo_PinSecurityUnsecure_get());
    public final static PinSecurity PinSecuritySecure = new PinSecurity("PinSecuritySecure", JSessionInfoModuleJNI.JSessionInfo_PinSecuritySecure_get());
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * For example, if the native values were 0 and 1, codes 0 and 1 resolve by index, while -1
     * fails the bounds check, matches nothing in the scan and throws.
     */
    public static PinSecurity swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + PinSecurity.class + " with value " + swigValue);
    }
    
    private PinSecurity(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }
    
    private PinSecurity(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private PinSecurity(String swigName, PinSecurity swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * Order matches the declarations above, which keeps the index path usable when native values
     * count up from 0.
     */
    private static PinSecurity[] swigValues = { PinSecurityUnsecure, PinSecuritySecure };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Three constants, each valued from native code when the class initializes.
   */
  public final static class MessageSecurity {
    public final static MessageSecurity MessageSecurityNone = new MessageSecurity("MessageSecurityNone", JSessionInfoModuleJNI.JSessionInfo_MessageSecurityNone_get());
    public final static MessageSecurity MessageSecuritySecureOnly = new MessageSecurity("MessageSecuritySecureOnly", JSessionInfoModuleJNI.JSessionInfo_MessageSecuritySecureOnly_get());
    public final static MessageSecurity MessageSecuritySecureUnsecure = new MessageSecurity("MessageSecuritySecureUnsecure", JSessionInfoModuleJNI.JSessionInfo_MessageSecuritySecureUnsecure_get());
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * If the native values were 1, 2 and 3, a lookup of 1 checks index 1, finds
     * MessageSecuritySecureOnly carrying 2, rejects it and scans to return MessageSecurityNone. A
     * lookup of 3 is past the array bounds and is also found by the scan.
     */
    public static MessageSecurity swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + MessageSecurity.class + " with value " + swigValue);
    }
    
    private MessageSecurity(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }
    
    private MessageSecurity(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private MessageSecurity(String swigName, MessageSecurity swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * Any constant declared above but left out of this table can never be returned by swigToEnum.
     */
    private static MessageSecurity[] swigValues = { MessageSecurityNone, MessageSecuritySecureOnly, MessageSecuritySecureUnsecure };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Two constants, both valued from native code when the class initializes.
   */
  public final static class SessionSecurity {
    public final static SessionSecurity SessionSecurityUnsecure = new SessionSecurity("SessionSecurityUnsecure", JSessionInfoModuleJNI.JSessionInfo_SessionSecurityUnsecure_get());
    public final static SessionSecurity SessionSecuritySecure = new SessionSecurity("SessionSecuritySecure", JSessionInfoModuleJNI.JSessionInfo_SessionSecuritySecure_get());
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * Same two-step lookup as the other nested classes: index check first, then a linear scan,
     * then IllegalArgumentException.
     */
    public static SessionSecurity swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + SessionSecurity.class + " with value " + swigValue);
    }
    
    private SessionSecurity(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }
    
    private SessionSecurity(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private SessionSecurity(String swigName, SessionSecurity swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * Order here, not the numeric values, decides which slot the index path inspects.
     */
    private static SessionSecurity[] swigValues = { SessionSecurityUnsecure, SessionSecuritySecure };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Mixes native and counted values: user3PP and userLDAP take values from native code, and each
   * name-only constant takes one more than the constant before it. For example, if user3PP were 0
   * and userLDAP were 5, userDLS would be 1, userChild 6 and userUnknown 7.
   */
  public final static class UserProvisionType {
    public final static UserProvisionType user3PP = new UserProvisionType("user3PP", JSessionInfoModuleJNI.JSessionInfo_user3PP_get());
    public final static UserProvisionType userDLS = new UserProvisionType("userDLS");
    public final static UserProvisionType userLDAP = new UserProvisionType("userLDAP", JSessionInfoModuleJNI.JSessionInfo_userLDAP_get());
    public final static UserProvisionType userChild = new UserProvisionType("userChild");
    public final static UserProvisionType userUnknown = new UserProvisionType("userUnknown");
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * Counted values follow the native ones, so they can drift from their array index. In the
     * example above, userChild (6) sits at index 3 and is found only by the scan.
     */
    public static UserProvisionType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + UserProvisionType.class + " with value " + swigValue);
    }
    
    /**
     * Used by userDLS, userChild and userUnknown. It reads the counter left by the previous
     * constructor, so reordering the declarations changes these values.
     */
    private UserProvisionType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }
    
    private UserProvisionType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private UserProvisionType(String swigName, UserProvisionType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * Must list the five constants in declaration order for the index path to work as in the
     * example above.
     */
    private static UserProvisionType[] swigValues = { user3PP, userDLS, userLDAP, userChild, userUnknown };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}

/*
 * Declares static native entry points for one native session-information object and two native int
 * vectors. The class holds no state, and every method is implemented in native code.
 * Instance-style methods take the target's native address as a long, followed by its Java wrapper.
 * The new_ methods return an address as a long, and the delete_ methods take only an address.
 * Methods ending in _get take no arguments and return native constant values. Calling any of them
 * before the native library that implements them is loaded throws UnsatisfiedLinkError.
 */
package com.ralvetix.core;

public class JSessionInfoModuleJNI {
  /**
   * Each _get call crosses into native code and returns a bare int. Java code that wants a
   * constant reads it through the accessor, and nothing here caches the values.
   */
  public final static native int JSessionInfo_PinSecurityUnsecure_get();
  public final static native int JSessionInfo_PinSecuritySecure_get();
  public final static native int JSessionInfo_SessionSecurityUnsecure_get();
  public final static native int JSessionInfo_SessionSecuritySecure_get();
  public final static native int JSessionInfo_MessageSecurityNone_get();
  public final static native int JSessionInfo_MessageSecuritySecureOnly_get();
  public final static native int JSessionInfo_MessageSecuritySecureUnsecure_get();
  public final static native int JSessionInfo_PinLockoutActionWipe_get();
  /**
   * The bnc and user constants below follow the same pattern. Comparing against the accessor's
   * result, rather than a copied literal, keeps Java in step with the native definitions.
   */
  public final static native int JSessionInfo_bncFullAdmin_get();
  public final static native int JSessionInfo_bncSuperAdmin_get();
  public final static native int JSessionInfo_bncAdmin_get();
  public final static native int JSessionInfo_bncUser_get();
  public final static native int JSessionInfo_bnc3ppPseudoMDN_get();
  public final static native int JSessionInfo_bncAppAccess_get();
  public final static native int JSessionInfo_bncWiFi_get();
  public final static native int JSessionInfo_bncUnauthorized_get();
  public final static native int JSessionInfo_bncSMARSH_get();
  public final static native int JSessionInfo_bncSecure_get();
  public final static native int JSessionInfo_bncFreemium_get();
  public final static native int JSessionInfo_user3PP_get();
  public final static native int JSessionInfo_userLDAP_get();
  /**
   * jarg1 is the session's native address and jarg1_ is its wrapper. Passing the wrapper keeps it
   * reachable, so it cannot be finalized and release the object while the native call runs. These
   * three return a raw long, the same form the new_Vec constructors return, not a Java object.
   */
  public final static native long JSessionInfo_msgExpirationIntervals(long jarg1, JSessionInfo jarg1_);
  public final static native long JSessionInfo_pinExpirationOptions(long jarg1, JSessionInfo jarg1_);
  public final static native long JSessionInfo_pinTimeoutOptions(long jarg1, JSessionInfo jarg1_);
  /**
   * These return plain ints, and no mapping to the _get constants happens on the Java side.
   */
  public final static native int JSessionInfo_messageSecurity(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_sessionSecurity(long jarg1, JSessionInfo jarg1_);
  /**
   * Native code computes each boolean on every call and Java caches nothing, so repeated queries
   * repeat the native call.
   */
  public final static native boolean JSessionInfo_isFreemium(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isBnc(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isSecure(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isSMARSH(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isUnauthorized(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_is3ppPseudoMDN(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isAppAccessible(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isWifi(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isAdmin(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isSuperAdmin(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_getProfileType(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_getProvisionSource(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isCorporate(long jarg1, JSessionInfo jarg1_);
  public final static native boolean JSessionInfo_isCABEnabled(long jarg1, JSessionInfo jarg1_);
  /**
   * Counts and durations pass through unchanged as signed 32-bit ints, with no unit conversion
   * here.
   */
  public final static native int JSessionInfo_pinExpiration(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_pinSecurity(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_pinTimeout(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_pinLockoutThirdAction(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_pinLockoutFirstRetryCount(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_pinLockoutFirstDuration(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_pinLockoutSecondRetryCount(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_pinLockoutSecondDuration(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_pinLockoutThirdRetryCount(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_maxScheduleDuration(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_deleteOnReadDuration(long jarg1, JSessionInfo jarg1_);
  /**
   * getSipPort returns a String, while JSipProfile.getPort in this package returns an int, so
   * comparing the two needs parsing.
   */
  public final static native String JSessionInfo_getSipIP(long jarg1, JSessionInfo jarg1_);
  public final static native String JSessionInfo_getSipPort(long jarg1, JSessionInfo jarg1_);
  public final static native String JSessionInfo_getMDN(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_getMediaMaxSize(long jarg1, JSessionInfo jarg1_);
  public final static native String JSessionInfo_getUserAccount(long jarg1, JSessionInfo jarg1_);
  public final static native String JSessionInfo_getCharacterSet(long jarg1, JSessionInfo jarg1_);
  public final static native String JSessionInfo_getUserEmail(long jarg1, JSessionInfo jarg1_);
  /**
   * This returns a long, not a wrapper object, as msgExpirationIntervals and its two neighbours
   * do.
   */
  public final static native long JSessionInfo_getUserPreferences(long jarg1, JSessionInfo jarg1_);
  /**
   * This returns an int rather than a boolean, so callers interpret the value themselves.
   */
  public final static native int JSessionInfo_directoryServiceEnabled(long jarg1, JSessionInfo jarg1_);
  public final static native String JSessionInfo_enterpriseId(long jarg1, JSessionInfo jarg1_);
  public final static native String JSessionInfo_getUsername(long jarg1, JSessionInfo jarg1_);
  public final static native int JSessionInfo_minIntervalBetweenScheduledAndExpirationDates(long jarg1, JSessionInfo jarg1_);
  /**
   * This takes only the address. Compare JSipEvent.delete, which makes its own delete_ call at
   * most once and zeroes its stored address afterwards.
   */
  public final static native void delete_JSessionInfo(long jarg1);
  /**
   * The three constructors differ by suffix: _0 takes no arguments, _1 takes another vector's
   * address and wrapper, and _2 takes two ints. Each returns the new vector's address as a long.
   */
  public final static native long new_VecPinSecurityT__SWIG_0();
  public final static native long new_VecPinSecurityT__SWIG_1(long jarg1, VecPinSecurityT jarg1_);
  public final static native long new_VecPinSecurityT__SWIG_2(int jarg1, int jarg2);
  /**
   * doSize returns an int while reserve and capacity use long, so a count above Integer.MAX_VALUE
   * cannot come back through doSize.
   */
  public final static native int VecPinSecurityT_doSize(long jarg1, VecPinSecurityT jarg1_);
  public final static native boolean VecPinSecurityT_isEmpty(long jarg1, VecPinSecurityT jarg1_);
  public final static native void VecPinSecurityT_clear(long jarg1, VecPinSecurityT jarg1_);
  /**
   * _0 passes one int and _1 passes two, and in both the vector's address and wrapper come first.
   */
  public final static native void VecPinSecurityT_doAdd__SWIG_0(long jarg1, VecPinSecurityT jarg1_, int jarg2);
  public final static native void VecPinSecurityT_doAdd__SWIG_1(long jarg1, VecPinSecurityT jarg1_, int jarg2, int jarg3);
  /**
   * doRemove and doSet each return an int from native code. doRemoveRange returns nothing and
   * takes two ints after the vector.
   */
  public final static native int VecPinSecurityT_doRemove(long jarg1, VecPinSecurityT jarg1_, int jarg2);
  public final static native void VecPinSecurityT_doRemoveRange(long jarg1, VecPinSecurityT jarg1_, int jarg2, int jarg3);
  public final static native int VecPinSecurityT_doGet(long jarg1, VecPinSecurityT jarg1_, int jarg2);
  public final static native int VecPinSecurityT_doSet(long jarg1, VecPinSecurityT jarg1_, int jarg2, int jarg3);
  public final static native void VecPinSecurityT_reserve(long jarg1, VecPinSecurityT jarg1_, long jarg2);
  public final static native long VecPinSecurityT_capacity(long jarg1, VecPinSecurityT jarg1_);
  public final static native void delete_VecPinSecurityT(long jarg1);
  /**
   * These fifteen declarations repeat the VecPinSecurityT set name for name, differing only in the
   * wrapper parameter type. A signature change to one set normally needs the matching change in
   * the other.
   */
  public final static native long new_VecMsgExpirationIntervalsT__SWIG_0();
  public final static native long new_VecMsgExpirationIntervalsT__SWIG_1(long jarg1, VecMsgExpirationIntervalsT jarg1_);
  public final static native long new_VecMsgExpirationIntervalsT__SWIG_2(int jarg1, int jarg2);
  public final static native int VecMsgExpirationIntervalsT_doSize(long jarg1, VecMsgExpirationIntervalsT jarg1_);
  public final static native boolean VecMsgExpirationIntervalsT_isEmpty(long jarg1, VecMsgExpirationIntervalsT jarg1_);
  public final static native void VecMsgExpirationIntervalsT_clear(long jarg1, VecMsgExpirationIntervalsT jarg1_);
  public final static native void VecMsgExpirationIntervalsT_doAdd__SWIG_0(long jarg1, VecMsgExpirationIntervalsT jarg1_, int jarg2);
  public final static native void VecMsgExpirationIntervalsT_doAdd__SWIG_1(long jarg1, VecMsgExpirationIntervalsT jarg1_, int jarg2, int jarg3);
  public final static native int VecMsgExpirationIntervalsT_doRemove(long jarg1, VecMsgExpirationIntervalsT jarg1_, int jarg2);
  public final static native void VecMsgExpirationIntervalsT_doRemoveRange(long jarg1, VecMsgExpirationIntervalsT jarg1_, int jarg2, int jarg3);
  public final static native int VecMsgExpirationIntervalsT_doGet(long jarg1, VecMsgExpirationIntervalsT jarg1_, int jarg2);
  public final static native int VecMsgExpirationIntervalsT_doSet(long jarg1, VecMsgExpirationIntervalsT jarg1_, int jarg2, int jarg3);
  public final static native void VecMsgExpirationIntervalsT_reserve(long jarg1, VecMsgExpirationIntervalsT jarg1_, long jarg2);
  public final static native long VecMsgExpirationIntervalsT_capacity(long jarg1, VecMsgExpirationIntervalsT jarg1_);
  /**
   * This takes only the address, like the other delete_ declarations in this class.
   */
  public final static native void delete_VecMsgExpirationIntervalsT(long jarg1);
}

/*
 * Declares the static native entry points behind the registration-info, user-info and user-list
 * wrapper types. None of these methods has a Java body, so each must be bound in a loaded native
 * library before it is called, or the call fails with UnsatisfiedLinkError. Instance calls take a
 * raw native address as a long, followed by the matching wrapper object. A wrapper method
 * therefore forwards its stored address together with itself. Constant getters, constructors and
 * deleters take no wrapper, and constructors hand back the new object's address as a long.
 */
package com.ralvetix.core;

public class JRegistrationInfoModuleJNI {
  /**
   * Both return plain ints with no Java enum around them, so callers work with the raw native
   * values.
   */
  public static final native int JRegistrationInfo_getType(long jarg1, JRegistrationInfo jarg1_);
  public static final native int JRegistrationInfo_getCode(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getUser(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getPassword(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getFirstname(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getLastname(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getTermsConditionsURL(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getJsonDescription(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getJsonCode(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getSSOLoginFormText(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getSSOLogoutFormText(long jarg1, JRegistrationInfo jarg1_);
  /**
   * Returns a native address rather than a Java object, so the caller has to wrap it in a
   * VecListUsersT itself before using the list operations declared below.
   */
  public static final native long JRegistrationInfo_getListUsers(long jarg1, JRegistrationInfo jarg1_);
  public static final native int JRegistrationInfo_getMediaMaxSize(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getSipIP(long jarg1, JRegistrationInfo jarg1_);
  public static final native String JRegistrationInfo_getSipPort(long jarg1, JRegistrationInfo jarg1_);
  /**
   * Takes the address alone with no wrapper, because it ends the native object's life; any wrapper
   * still holding that address must not forward it afterwards.
   */
  public static final native void delete_JRegistrationInfo(long jarg1);
  public static final native int JRegistrationInfo_customData(long jarg1, JRegistrationInfo jarg1_);
  /**
   * These constant getters take no arguments and fetch each value from the native side on every
   * call, so no copy of the codes is compiled into Java.
   */
  public static final native int JRegistrationInfo_ertUnknown_get();
  public static final native int JRegistrationInfo_jsonSuccess_get();
  public static final native int JRegistrationInfo_jsonUnknown_get();
  public static final native int JRegistrationInfo_jsonError500_get();
  public static final native int JRegistrationInfo_jsonError501_get();
  public static final native int JRegistrationInfo_jsonBadRequest_get();
  public static final native int JRegistrationInfo_jsonInvalidAccount_get();
  public static final native int JRegistrationInfo_jsonOK_get();
  public static final native int JRegistrationInfo_jsonInvalidRecipients_get();
  public static final native int JRegistrationInfo_jsonMessagingServiceNotAvailable_get();
  public static final native int JRegistrationInfo_jsonErrorFreemiumMessageToSMSUser_get();
  /**
   * Field accessors come in get/set pairs on one native object: the setter passes a Java String
   * across, and the getter returns the current field as a String.
   */
  public static final native String JUserInfo__mdn_get(long jarg1, JUserInfo jarg1_);
  public static final native void JUserInfo__mdn_set(long jarg1, JUserInfo jarg1_, String jarg2);
  public static final native String JUserInfo__email_get(long jarg1, JUserInfo jarg1_);
  public static final native void JUserInfo__email_set(long jarg1, JUserInfo jarg1_, String jarg2);
  /**
   * There are two construction forms, one with no arguments and one taking two Strings. Both
   * return the new object's address, which a wrapper must store and later pass to
   * delete_JUserInfo.
   */
  public static final native long new_JUserInfo__SWIG_0();
  public static final native long new_JUserInfo__SWIG_1(String jarg1, String jarg2);
  public static final native void delete_JUserInfo(long jarg1);
  /**
   * List operations address elements by an int index and pass elements as an address plus a
   * wrapper. doRemove, doGet and doSet return a long address, not an object.
   */
  public static final native long VecListUsersT_doRemove(long jarg1, VecListUsersT jarg1_, int jarg2);
  public static final native long VecListUsersT_doGet(long jarg1, VecListUsersT jarg1_, int jarg2);
  public static final native long VecListUsersT_doSet(long jarg1, VecListUsersT jarg1_, int jarg2, long jarg3, JUserInfo jarg3_);
  /**
   * One doAdd form takes only an element; the other takes an int before the element.
   */
  public static final native void VecListUsersT_doAdd__SWIG_0(long jarg1, VecListUsersT jarg1_, long jarg2, JUserInfo jarg2_);
  public static final native void VecListUsersT_doAdd__SWIG_1(long jarg1, VecListUsersT jarg1_, int jarg2, long jarg3, JUserInfo jarg3_);
  /**
   * Size comes back as an int, while capacity and reserve use long values.
   */
  public static final native int VecListUsersT_doSize(long jarg1, VecListUsersT jarg1_);
  public static final native long VecListUsersT_capacity(long jarg1, VecListUsersT jarg1_);
  public static final native void VecListUsersT_reserve(long jarg1, VecListUsersT jarg1_, long jarg2);
  /**
   * There are three construction forms: an empty list, one built from another list's address and
   * wrapper, and one built from an int plus one JUserInfo.
   */
  public static final native long new_VecListUsersT__SWIG_0();
  public static final native long new_VecListUsersT__SWIG_1(long jarg1, VecListUsersT jarg1_);
  public static final native long new_VecListUsersT__SWIG_2(int jarg1, long jarg2, JUserInfo jarg2_);
  public static final native void VecListUsersT_clear(long jarg1, VecListUsersT jarg1_);
  /**
   * Removes between two int indices in a single native call instead of repeated doRemove calls.
   */
  public static final native void VecListUsersT_doRemoveRange(long jarg1, VecListUsersT jarg1_, int jarg2, int jarg3);
  public static final native boolean VecListUsersT_isEmpty(long jarg1, VecListUsersT jarg1_);
  /**
   * Releases a list by its address only, in the same way as the other delete functions.
   */
  public static final native void delete_VecListUsersT(long jarg1);
}

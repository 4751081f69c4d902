/*
 * Declares the native entry points for several kinds of native object: contacts, a vector of
 * contacts, presence records, a vector of presence records and a vector of mobile number strings.
 * It also declares int constants for presence, routing and status values. Every method is static
 * and native, so all behaviour lives in the loaded native library, and native objects cross the
 * boundary as long addresses. Calls that act on an existing object take its address followed by
 * its Java wrapper. Each new_ function returns a fresh address, and each delete_ function takes an
 * address back to free it.
 */
package com.ralvetix.core;

public class JContactModuleJNI {
  /**
   * Turns an int presence status into text; the next declaration maps text back to an int.
   */
  public final static native String JContact_PresenceStatusToString(int jarg1);
  public final static native int JContact_StringToPresenceStatus(String jarg1);
  /**
   * Builds a native contact from ten strings and two booleans and returns its address. The
   * arguments match only by position, so two swapped strings would still compile, since all ten
   * have type String.
   */
  public final static native long JContact_newContact(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, String jarg10, boolean jarg11, boolean jarg12);
  /**
   * Takes nine strings and no flags, otherwise like newContact, and returns the new contact's
   * address.
   */
  public final static native long JContact_newContactToSync(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9);
  /**
   * Frees the native contact at the given address, so that address must not be passed to any other
   * function afterwards.
   */
  public final static native void delete_JContact(long jarg1);
  /**
   * Both contacts are passed as address plus wrapper; the equality rule itself is native.
   */
  public final static native boolean JContact_equals(long jarg1, JContact jarg1_, long jarg2, JContact jarg2_);
  /**
   * Each getter from here on takes the contact's address, then its wrapper, and returns a value
   * read from the native contact.
   */
  public final static native String JContact_getContactId(long jarg1, JContact jarg1_);
  public final static native String JContact_getFirstName(long jarg1, JContact jarg1_);
  public final static native String JContact_getLastName(long jarg1, JContact jarg1_);
  public final static native String JContact_getDisplayName(long jarg1, JContact jarg1_);
  public final static native String JContact_getAlias(long jarg1, JContact jarg1_);
  public final static native String JContact_getCompany(long jarg1, JContact jarg1_);
  public final static native String JContact_getMobile(long jarg1, JContact jarg1_);
  public final static native String JContact_getEmail(long jarg1, JContact jarg1_);
  public final static native String JContact_getAddress(long jarg1, JContact jarg1_);
  public final static native String JContact_getNotes(long jarg1, JContact jarg1_);
  public final static native String JContact_getRingtone(long jarg1, JContact jarg1_);
  /**
   * Among the contact functions, only ringtone, vibration and the contact image can be changed;
   * every other field is only read here.
   */
  public final static native void JContact_setRingtone(long jarg1, JContact jarg1_, String jarg2);
  public final static native boolean JContact_getVibration(long jarg1, JContact jarg1_);
  public final static native void JContact_setVibration(long jarg1, JContact jarg1_, boolean jarg2);
  public final static native boolean JContact_isSecure(long jarg1, JContact jarg1_);
  public final static native boolean JContact_isCorporate(long jarg1, JContact jarg1_);
  public final static native boolean JContact_own(long jarg1, JContact jarg1_);
  /**
   * Returned as a plain int, the same type that PresenceStatusToString accepts.
   */
  public final static native int JContact_getPresenceStatus(long jarg1, JContact jarg1_);
  public final static native String JContact_getCustomStatusText(long jarg1, JContact jarg1_);
  public final static native int JContact_getRoutingStatus(long jarg1, JContact jarg1_);
  public final static native String JContact_getRoutingTo(long jarg1, JContact jarg1_);
  public final static native String JContact_getSyncId(long jarg1, JContact jarg1_);
  public final static native String JContact_toString(long jarg1, JContact jarg1_);
  public final static native boolean JContact_hasContactImage(long jarg1, JContact jarg1_);
  /**
   * Returns the image as an address rather than an object, so a caller must wrap it itself;
   * hasContactImage can be checked first.
   */
  public final static native long JContact_getContactImage(long jarg1, JContact jarg1_);
  /**
   * The image is passed as its address plus its wrapper, in the same way as the contact.
   */
  public final static native void JContact_setContactImage(long jarg1, JContact jarg1_, long jarg2, JContactImage jarg2_);
  public final static native boolean JContact_clearContactImage(long jarg1, JContact jarg1_);
  public final static native int JContact_getStatus(long jarg1, JContact jarg1_);
  /**
   * The three contact vector constructors are told apart by a numbered suffix. The first takes
   * nothing, the second takes another vector's address, and the third takes an int count with one
   * contact.
   */
  public final static native long new_VecContactPtrT__SWIG_0();
  public final static native long new_VecContactPtrT__SWIG_1(long jarg1, VecContactPtrT jarg1_);
  public final static native long new_VecContactPtrT__SWIG_2(int jarg1, long jarg2, JContact jarg2_);
  /**
   * capacity and reserve use long sizes, while doSize and every index argument use int. This means
   * positions above the int range cannot be reached through these functions.
   */
  public final static native long VecContactPtrT_capacity(long jarg1, VecContactPtrT jarg1_);
  public final static native void VecContactPtrT_reserve(long jarg1, VecContactPtrT jarg1_, long jarg2);
  public final static native boolean VecContactPtrT_isEmpty(long jarg1, VecContactPtrT jarg1_);
  public final static native void VecContactPtrT_clear(long jarg1, VecContactPtrT jarg1_);
  /**
   * The two add overloads differ in that the first takes only the contact, while the second also
   * takes an int position before it.
   */
  public final static native void VecContactPtrT_doAdd__SWIG_0(long jarg1, VecContactPtrT jarg1_, long jarg2, JContact jarg2_);
  public final static native void VecContactPtrT_doAdd__SWIG_1(long jarg1, VecContactPtrT jarg1_, int jarg2, long jarg3, JContact jarg3_);
  public final static native int VecContactPtrT_doSize(long jarg1, VecContactPtrT jarg1_);
  /**
   * Element access hands back the contact's address, and a caller must wrap that address to use it
   * as an object.
   */
  public final static native long VecContactPtrT_doGet(long jarg1, VecContactPtrT jarg1_, int jarg2);
  public final static native long VecContactPtrT_doSet(long jarg1, VecContactPtrT jarg1_, int jarg2, long jarg3, JContact jarg3_);
  public final static native long VecContactPtrT_doRemove(long jarg1, VecContactPtrT jarg1_, int jarg2);
  /**
   * Removes a range given as two int positions, and the native side decides which ends are
   * included.
   */
  public final static native void VecContactPtrT_doRemoveRange(long jarg1, VecContactPtrT jarg1_, int jarg2, int jarg3);
  public final static native void delete_VecContactPtrT(long jarg1);
  /**
   * Each constant getter returns the native int value at call time; no value is cached in a Java
   * field.
   */
  public final static native int PresenceStatusAvailable_get();
  public final static native int PresenceStatusOffline_get();
  /**
   * ContactPresence has three constructors: one with no arguments, one with four values, and one
   * that copies from another presence given by address.
   */
  public final static native long new_ContactPresence__SWIG_0();
  /**
   * The argument types int, String, int, String follow the same order as the field accessors
   * below: presence, routingTo, routing, statusText.
   */
  public final static native long new_ContactPresence__SWIG_1(int jarg1, String jarg2, int jarg3, String jarg4);
  public final static native long new_ContactPresence__SWIG_2(long jarg1, ContactPresence jarg1_);
  public final static native void delete_ContactPresence(long jarg1);
  /**
   * Each field of the presence record has its own native set and get call.
   */
  public final static native void ContactPresence__presence_set(long jarg1, ContactPresence jarg1_, int jarg2);
  public final static native int ContactPresence__presence_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__routingTo_set(long jarg1, ContactPresence jarg1_, String jarg2);
  public final static native String ContactPresence__routingTo_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__routing_set(long jarg1, ContactPresence jarg1_, int jarg2);
  public final static native int ContactPresence__routing_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__statusText_set(long jarg1, ContactPresence jarg1_, String jarg2);
  public final static native String ContactPresence__statusText_get(long jarg1, ContactPresence jarg1_);
  /**
   * The presence vector offers the same operations as the contact vector, but its elements are
   * presence records.
   */
  public final static native long new_ContactsPresenceT__SWIG_0();
  public final static native long new_ContactsPresenceT__SWIG_1(long jarg1, ContactsPresenceT jarg1_);
  public final static native long new_ContactsPresenceT__SWIG_2(int jarg1, long jarg2, ContactPresence jarg2_);
  public final static native long ContactsPresenceT_capacity(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_reserve(long jarg1, ContactsPresenceT jarg1_, long jarg2);
  public final static native boolean ContactsPresenceT_isEmpty(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_clear(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_doAdd__SWIG_0(long jarg1, ContactsPresenceT jarg1_, long jarg2, ContactPresence jarg2_);
  public final static native void ContactsPresenceT_doAdd__SWIG_1(long jarg1, ContactsPresenceT jarg1_, int jarg2, long jarg3, ContactPresence jarg3_);
  public final static native int ContactsPresenceT_doSize(long jarg1, ContactsPresenceT jarg1_);
  public final static native long ContactsPresenceT_doGet(long jarg1, ContactsPresenceT jarg1_, int jarg2);
  public final static native long ContactsPresenceT_doSet(long jarg1, ContactsPresenceT jarg1_, int jarg2, long jarg3, ContactPresence jarg3_);
  public final static native long ContactsPresenceT_doRemove(long jarg1, ContactsPresenceT jarg1_, int jarg2);
  public final static native void ContactsPresenceT_doRemoveRange(long jarg1, ContactsPresenceT jarg1_, int jarg2, int jarg3);
  public final static native void delete_ContactsPresenceT(long jarg1);
  /**
   * Routing and status constants, read in the same way as the presence constants.
   */
  public final static native int RoutingStatusAuto_get();
  public final static native int RoutingStatusDivert_get();
  public final static native int RoutingStatusNone_get();
  public final static native int StatusActive_get();
  public final static native int StatusUnknown_get();
  /**
   * In the mobile vector, elements cross the boundary as Java Strings, so get, set and remove
   * return a String instead of an address.
   */
  public final static native long new_ContactsMobileT__SWIG_0();
  public final static native long new_ContactsMobileT__SWIG_1(long jarg1, ContactsMobileT jarg1_);
  /**
   * Takes an int count together with a single string.
   */
  public final static native long new_ContactsMobileT__SWIG_2(int jarg1, String jarg2);
  public final static native long ContactsMobileT_capacity(long jarg1, ContactsMobileT jarg1_);
  public final static native void ContactsMobileT_reserve(long jarg1, ContactsMobileT jarg1_, long jarg2);
  public final static native boolean ContactsMobileT_isEmpty(long jarg1, ContactsMobileT jarg1_);
  public final static native void ContactsMobileT_clear(long jarg1, ContactsMobileT jarg1_);
  public final static native void ContactsMobileT_doAdd__SWIG_0(long jarg1, ContactsMobileT jarg1_, String jarg2);
  public final static native void ContactsMobileT_doAdd__SWIG_1(long jarg1, ContactsMobileT jarg1_, int jarg2, String jarg3);
  public final static native int ContactsMobileT_doSize(long jarg1, ContactsMobileT jarg1_);
  public final static native String ContactsMobileT_doGet(long jarg1, ContactsMobileT jarg1_, int jarg2);
  public final static native String ContactsMobileT_doSet(long jarg1, ContactsMobileT jarg1_, int jarg2, String jarg3);
  public final static native String ContactsMobileT_doRemove(long jarg1, ContactsMobileT jarg1_, int jarg2);
  public final static native void ContactsMobileT_doRemoveRange(long jarg1, ContactsMobileT jarg1_, int jarg2, int jarg3);
  /**
   * Frees the native string vector at the given address.
   */
  public final static native void delete_ContactsMobileT(long jarg1);
}

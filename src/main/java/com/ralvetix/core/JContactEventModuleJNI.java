/*
 * Declares the static native entry points through which Java proxy classes reach native
 * contact-event objects; every method here is a bare native declaration with no Java body.
 * Instance operations take a long holding the native object's address, followed by the matching
 * Java proxy. Object results come back as long addresses that callers must wrap in a proxy
 * themselves. Four list types (mobile strings, presence records, contact pointers and group
 * pointers) share one set of constructor, capacity, add, get, remove, set and size calls. The
 * event accessors at the end read a native event through its address, and enum-like values are
 * fetched from native code rather than written in Java.
 */
package com.ralvetix.core;

public class JContactEventModuleJNI {
  /**
   * Field accessors for a native presence record come in get/set pairs; each takes the record's
   * address and its proxy, and each setter hands its new int or String to the native object.
   */
  public final static native int ContactPresence__presence_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__presence_set(long jarg1, ContactPresence jarg1_, int jarg2);
  public final static native String ContactPresence__routingTo_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__routingTo_set(long jarg1, ContactPresence jarg1_, String jarg2);
  public final static native int ContactPresence__routing_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__routing_set(long jarg1, ContactPresence jarg1_, int jarg2);
  public final static native String ContactPresence__statusText_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__statusText_set(long jarg1, ContactPresence jarg1_, String jarg2);
  /**
   * Three constructors return the address of a new native record: one takes no arguments, one
   * takes an int, a String, an int and a String (the same types, in the same order, as the four
   * field accessors above), and one takes an existing record's address and proxy.
   */
  public final static native long new_ContactPresence__SWIG_0();
  public final static native long new_ContactPresence__SWIG_1(int jarg1, String jarg2, int jarg3, String jarg4);
  public final static native long new_ContactPresence__SWIG_2(long jarg1, ContactPresence jarg1_);
  /**
   * Frees the native record at the given address, so that address must not be passed to any other
   * call afterwards.
   */
  public final static native void delete_ContactPresence(long jarg1);
  /**
   * A list of Strings whose constructors follow the record pattern, the last taking an int and a
   * String; capacity and reserve use long sizes while positions and doSize use int.
   */
  public final static native long new_ContactsMobileT__SWIG_0();
  public final static native long new_ContactsMobileT__SWIG_1(long jarg1, ContactsMobileT jarg1_);
  public final static native long new_ContactsMobileT__SWIG_2(int jarg1, String jarg2);
  public final static native long ContactsMobileT_capacity(long jarg1, ContactsMobileT jarg1_);
  public final static native void ContactsMobileT_reserve(long jarg1, ContactsMobileT jarg1_, long jarg2);
  public final static native void ContactsMobileT_clear(long jarg1, ContactsMobileT jarg1_);
  /**
   * Two add forms: the first takes only the element, the second takes an int position before the
   * element.
   */
  public final static native void ContactsMobileT_doAdd__SWIG_0(long jarg1, ContactsMobileT jarg1_, String jarg2);
  public final static native void ContactsMobileT_doAdd__SWIG_1(long jarg1, ContactsMobileT jarg1_, int jarg2, String jarg3);
  /**
   * Get, remove and set each return a String element from the native list, while doRemoveRange
   * takes two int positions.
   */
  public final static native String ContactsMobileT_doGet(long jarg1, ContactsMobileT jarg1_, int jarg2);
  public final static native String ContactsMobileT_doRemove(long jarg1, ContactsMobileT jarg1_, int jarg2);
  public final static native void ContactsMobileT_doRemoveRange(long jarg1, ContactsMobileT jarg1_, int jarg2, int jarg3);
  public final static native String ContactsMobileT_doSet(long jarg1, ContactsMobileT jarg1_, int jarg2, String jarg3);
  public final static native int ContactsMobileT_doSize(long jarg1, ContactsMobileT jarg1_);
  public final static native boolean ContactsMobileT_isEmpty(long jarg1, ContactsMobileT jarg1_);
  public final static native void delete_ContactsMobileT(long jarg1);
  /**
   * The same list operations for presence records: each element travels as an address plus its
   * ContactPresence proxy, and get, remove and set hand back a bare address that the caller must
   * wrap.
   */
  public final static native long new_ContactsPresenceT__SWIG_0();
  public final static native long new_ContactsPresenceT__SWIG_1(long jarg1, ContactsPresenceT jarg1_);
  public final static native long new_ContactsPresenceT__SWIG_2(int jarg1, long jarg2, ContactPresence jarg2_);
  public final static native long ContactsPresenceT_capacity(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_reserve(long jarg1, ContactsPresenceT jarg1_, long jarg2);
  public final static native void ContactsPresenceT_clear(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_doAdd__SWIG_0(long jarg1, ContactsPresenceT jarg1_, long jarg2, ContactPresence jarg2_);
  public final static native void ContactsPresenceT_doAdd__SWIG_1(long jarg1, ContactsPresenceT jarg1_, int jarg2, long jarg3, ContactPresence jarg3_);
  public final static native long ContactsPresenceT_doGet(long jarg1, ContactsPresenceT jarg1_, int jarg2);
  public final static native long ContactsPresenceT_doRemove(long jarg1, ContactsPresenceT jarg1_, int jarg2);
  public final static native void ContactsPresenceT_doRemoveRange(long jarg1, ContactsPresenceT jarg1_, int jarg2, int jarg3);
  public final static native long ContactsPresenceT_doSet(long jarg1, ContactsPresenceT jarg1_, int jarg2, long jarg3, ContactPresence jarg3_);
  public final static native int ContactsPresenceT_doSize(long jarg1, ContactsPresenceT jarg1_);
  public final static native boolean ContactsPresenceT_isEmpty(long jarg1, ContactsPresenceT jarg1_);
  public final static native void delete_ContactsPresenceT(long jarg1);
  /**
   * Each getter returns one native integer constant, read at run time so Java holds no copy of the
   * numeric value; they cover event types, one action, contact status, presence status and routing
   * status.
   */
  public final static native int JContactEvent_None_get();
  public final static native int JContactEvent_DeleteContact_get();
  public final static native int JContactEvent_DeleteGroup_get();
  public final static native int JContactEvent_Contacts_get();
  public final static native int JContactEvent_Groups_get();
  public final static native int JContactEvent_Presence_get();
  public final static native int JContactEvent_CABContacts_get();
  public final static native int JContactEvent_ActionNone_get();
  public final static native int StatusUnknown_get();
  public final static native int StatusActive_get();
  public final static native int PresenceStatusOffline_get();
  public final static native int PresenceStatusAvailable_get();
  public final static native int RoutingStatusNone_get();
  public final static native int RoutingStatusDivert_get();
  public final static native int RoutingStatusAuto_get();
  /**
   * A list of contact pointers, with a JContact proxy passed beside each element address; doGet,
   * doRemove and doSet return raw addresses.
   */
  public final static native long new_VecContactPtrT__SWIG_0();
  public final static native long new_VecContactPtrT__SWIG_1(long jarg1, VecContactPtrT jarg1_);
  public final static native long new_VecContactPtrT__SWIG_2(int jarg1, long jarg2, JContact jarg2_);
  public final static native long VecContactPtrT_capacity(long jarg1, VecContactPtrT jarg1_);
  public final static native void VecContactPtrT_reserve(long jarg1, VecContactPtrT jarg1_, long jarg2);
  public final static native void VecContactPtrT_clear(long jarg1, VecContactPtrT jarg1_);
  public final static native void VecContactPtrT_doAdd__SWIG_0(long jarg1, VecContactPtrT jarg1_, long jarg2, JContact jarg2_);
  public final static native void VecContactPtrT_doAdd__SWIG_1(long jarg1, VecContactPtrT jarg1_, int jarg2, long jarg3, JContact jarg3_);
  public final static native long VecContactPtrT_doGet(long jarg1, VecContactPtrT jarg1_, int jarg2);
  public final static native long VecContactPtrT_doRemove(long jarg1, VecContactPtrT jarg1_, int jarg2);
  public final static native void VecContactPtrT_doRemoveRange(long jarg1, VecContactPtrT jarg1_, int jarg2, int jarg3);
  public final static native long VecContactPtrT_doSet(long jarg1, VecContactPtrT jarg1_, int jarg2, long jarg3, JContact jarg3_);
  public final static native int VecContactPtrT_doSize(long jarg1, VecContactPtrT jarg1_);
  public final static native boolean VecContactPtrT_isEmpty(long jarg1, VecContactPtrT jarg1_);
  public final static native void delete_VecContactPtrT(long jarg1);
  /**
   * The same operations for a list of group pointers, using JGroup proxies for elements.
   */
  public final static native long new_VecGroupPtrT__SWIG_0();
  public final static native long new_VecGroupPtrT__SWIG_1(long jarg1, VecGroupPtrT jarg1_);
  public final static native long new_VecGroupPtrT__SWIG_2(int jarg1, long jarg2, JGroup jarg2_);
  public final static native long VecGroupPtrT_capacity(long jarg1, VecGroupPtrT jarg1_);
  public final static native void VecGroupPtrT_reserve(long jarg1, VecGroupPtrT jarg1_, long jarg2);
  public final static native void VecGroupPtrT_clear(long jarg1, VecGroupPtrT jarg1_);
  public final static native void VecGroupPtrT_doAdd__SWIG_0(long jarg1, VecGroupPtrT jarg1_, long jarg2, JGroup jarg2_);
  public final static native void VecGroupPtrT_doAdd__SWIG_1(long jarg1, VecGroupPtrT jarg1_, int jarg2, long jarg3, JGroup jarg3_);
  public final static native long VecGroupPtrT_doGet(long jarg1, VecGroupPtrT jarg1_, int jarg2);
  public final static native long VecGroupPtrT_doRemove(long jarg1, VecGroupPtrT jarg1_, int jarg2);
  public final static native void VecGroupPtrT_doRemoveRange(long jarg1, VecGroupPtrT jarg1_, int jarg2, int jarg3);
  public final static native long VecGroupPtrT_doSet(long jarg1, VecGroupPtrT jarg1_, int jarg2, long jarg3, JGroup jarg3_);
  public final static native int VecGroupPtrT_doSize(long jarg1, VecGroupPtrT jarg1_);
  public final static native boolean VecGroupPtrT_isEmpty(long jarg1, VecGroupPtrT jarg1_);
  public final static native void delete_VecGroupPtrT(long jarg1);
  /**
   * Event readers: type and action come back as plain ints; contacts, groups, properties, the
   * image and the reference come back as addresses; sync counts and the error code come back as
   * longs.
   */
  public final static native int JContactEvent_getType(long jarg1, JContactEvent jarg1_);
  public final static native int JContactEvent_getAction(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getContacts(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getContact(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getGroups(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getGroup(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getProperties(long jarg1, JContactEvent jarg1_);
  public final static native String JContactEvent_getContactImageId(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getContactImage(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getSyncElementsTotal(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getSyncElementsCount(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getErrorCode(long jarg1, JContactEvent jarg1_);
  public final static native String JContactEvent_getErrorDescription(long jarg1, JContactEvent jarg1_);
  public final static native int JContactEvent_getValue1(long jarg1, JContactEvent jarg1_);
  public final static native int JContactEvent_getValue2(long jarg1, JContactEvent jarg1_);
  public final static native long JContactEvent_getRefPtr(long jarg1, JContactEvent jarg1_);
  /**
   * Frees the native event at the given address.
   */
  public final static native void delete_JContactEvent(long jarg1);
}

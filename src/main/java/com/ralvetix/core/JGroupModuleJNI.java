/*
 * Declares the static native entry points for groups, for four native sequence types (group
 * vectors, presence lists, mobile string lists and contact vectors) and for the ContactPresence
 * record. Objects are named by their address as a long. Calls on an existing object pass that
 * address with its Java wrapper, constructors return a new address, and delete_ calls take the
 * address alone. The argument-free int getters supply constant values to Java. Nothing here loads
 * the library, so it must be loaded before any of these calls run.
 */
package com.ralvetix.core;

public class JGroupModuleJNI {
  /**
   * JGroup reads these three when its Privacy and GroupStatus enums initialize, so touching either
   * enum before the library is loaded fails.
   */
  public final static native int JGroup_PrivacyPrivate_get();
  public final static native int JGroup_StatusActive_get();
  public final static native int JGroup_StatusUnknown_get();
  /**
   * Privacy arrives as the int from Privacy.swigValue(); a result of 0 becomes null in
   * JGroup.newGroup.
   */
  public final static native long JGroup_newGroup(String jarg1, int jarg2, String jarg3, String jarg4, String jarg5, boolean jarg6);
  /**
   * Returns a raw int that JGroup turns into a Privacy constant.
   */
  public final static native int JGroup_getPrivacy(long jarg1, JGroup jarg1_);
  public final static native String JGroup_getName(long jarg1, JGroup jarg1_);
  public final static native String JGroup_getSharedId(long jarg1, JGroup jarg1_);
  public final static native String JGroup_getListId(long jarg1, JGroup jarg1_);
  public final static native String JGroup_getDescription(long jarg1, JGroup jarg1_);
  public final static native int JGroup_getStatus(long jarg1, JGroup jarg1_);
  /**
   * The contact goes over as its address together with its wrapper, as in removeContact and
   * hasContact.
   */
  public final static native void JGroup_addContact(long jarg1, JGroup jarg1_, long jarg2, JContact jarg2_);
  public final static native void JGroup_removeContactById(long jarg1, JGroup jarg1_, String jarg2);
  public final static native void JGroup_removeContact(long jarg1, JGroup jarg1_, long jarg2, JContact jarg2_);
  public final static native void JGroup_removeAllContacts(long jarg1, JGroup jarg1_);
  /**
   * Count and index are long here, while the vector calls below take int positions.
   */
  public final static native long JGroup_getContactsCount(long jarg1, JGroup jarg1_);
  /**
   * Returns a vector address that JGroup wraps without ownership.
   */
  public final static native long JGroup_getContacts(long jarg1, JGroup jarg1_);
  public final static native long JGroup_getContactAtIndex(long jarg1, JGroup jarg1_, long jarg2);
  public final static native boolean JGroup_hasContact(long jarg1, JGroup jarg1_, long jarg2, JContact jarg2_);
  public final static native boolean JGroup_isSecure(long jarg1, JGroup jarg1_);
  public final static native String JGroup_toString(long jarg1, JGroup jarg1_);
  public final static native void delete_JGroup(long jarg1);
  /**
   * Group vector calls follow the same set as the file-info vector: doAdd__SWIG_0 takes no index,
   * doAdd__SWIG_1 takes an int position, and doGet, doSet and doRemove return a long.
   */
  public final static native void VecGroupPtrT_clear(long jarg1, VecGroupPtrT jarg1_);
  public final static native void VecGroupPtrT_doAdd__SWIG_0(long jarg1, VecGroupPtrT jarg1_, long jarg2, JGroup jarg2_);
  public final static native void VecGroupPtrT_doAdd__SWIG_1(long jarg1, VecGroupPtrT jarg1_, int jarg2, long jarg3, JGroup jarg3_);
  public final static native long VecGroupPtrT_doGet(long jarg1, VecGroupPtrT jarg1_, int jarg2);
  public final static native long VecGroupPtrT_doSet(long jarg1, VecGroupPtrT jarg1_, int jarg2, long jarg3, JGroup jarg3_);
  public final static native long VecGroupPtrT_doRemove(long jarg1, VecGroupPtrT jarg1_, int jarg2);
  /**
   * Takes two int bounds; doSize reports an int, while reserve and capacity use long.
   */
  public final static native void VecGroupPtrT_doRemoveRange(long jarg1, VecGroupPtrT jarg1_, int jarg2, int jarg3);
  public final static native int VecGroupPtrT_doSize(long jarg1, VecGroupPtrT jarg1_);
  public final static native boolean VecGroupPtrT_isEmpty(long jarg1, VecGroupPtrT jarg1_);
  public final static native void VecGroupPtrT_reserve(long jarg1, VecGroupPtrT jarg1_, long jarg2);
  public final static native long VecGroupPtrT_capacity(long jarg1, VecGroupPtrT jarg1_);
  /**
   * Three constructors: no arguments, another vector given by address and wrapper, or an int plus
   * one group.
   */
  public final static native long new_VecGroupPtrT__SWIG_0();
  public final static native long new_VecGroupPtrT__SWIG_1(long jarg1, VecGroupPtrT jarg1_);
  public final static native long new_VecGroupPtrT__SWIG_2(int jarg1, long jarg2, JGroup jarg2_);
  public final static native void delete_VecGroupPtrT(long jarg1);
  /**
   * Plain constants for presence and routing values, fetched from native code on each call.
   */
  public final static native int PresenceStatusOffline_get();
  public final static native int PresenceStatusAvailable_get();
  public final static native int RoutingStatusNone_get();
  public final static native int RoutingStatusDivert_get();
  public final static native int RoutingStatusAuto_get();
  /**
   * Three ways to build a presence record: empty, from four values, or from another record given
   * by address.
   */
  public final static native long new_ContactPresence__SWIG_0();
  /**
   * The argument types int, String, int, String match the presence, routingTo, routing and
   * statusText fields below, in that order.
   */
  public final static native long new_ContactPresence__SWIG_1(int jarg1, String jarg2, int jarg3, String jarg4);
  public final static native long new_ContactPresence__SWIG_2(long jarg1, ContactPresence jarg1_);
  /**
   * Each field has a set and get pair working on the record's address; presence and routing travel
   * as ints.
   */
  public final static native void ContactPresence__presence_set(long jarg1, ContactPresence jarg1_, int jarg2);
  public final static native int ContactPresence__presence_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__routingTo_set(long jarg1, ContactPresence jarg1_, String jarg2);
  public final static native String ContactPresence__routingTo_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__routing_set(long jarg1, ContactPresence jarg1_, int jarg2);
  public final static native int ContactPresence__routing_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__statusText_set(long jarg1, ContactPresence jarg1_, String jarg2);
  public final static native String ContactPresence__statusText_get(long jarg1, ContactPresence jarg1_);
  public final static native void delete_ContactPresence(long jarg1);
  /**
   * Presence list calls mirror the vector sets, with ContactPresence elements passed as address
   * and wrapper.
   */
  public final static native long ContactsPresenceT_capacity(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_clear(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_doAdd__SWIG_0(long jarg1, ContactsPresenceT jarg1_, long jarg2, ContactPresence jarg2_);
  public final static native void ContactsPresenceT_doAdd__SWIG_1(long jarg1, ContactsPresenceT jarg1_, int jarg2, long jarg3, ContactPresence jarg3_);
  public final static native long ContactsPresenceT_doGet(long jarg1, ContactsPresenceT jarg1_, int jarg2);
  public final static native long ContactsPresenceT_doSet(long jarg1, ContactsPresenceT jarg1_, int jarg2, long jarg3, ContactPresence jarg3_);
  public final static native long ContactsPresenceT_doRemove(long jarg1, ContactsPresenceT jarg1_, int jarg2);
  public final static native void ContactsPresenceT_doRemoveRange(long jarg1, ContactsPresenceT jarg1_, int jarg2, int jarg3);
  public final static native int ContactsPresenceT_doSize(long jarg1, ContactsPresenceT jarg1_);
  public final static native boolean ContactsPresenceT_isEmpty(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_reserve(long jarg1, ContactsPresenceT jarg1_, long jarg2);
  public final static native long new_ContactsPresenceT__SWIG_0();
  public final static native long new_ContactsPresenceT__SWIG_1(long jarg1, ContactsPresenceT jarg1_);
  public final static native long new_ContactsPresenceT__SWIG_2(int jarg1, long jarg2, ContactPresence jarg2_);
  public final static native void delete_ContactsPresenceT(long jarg1);
  /**
   * Mobile list elements are Strings, so doGet, doSet and doRemove return a String, and adds take
   * a String instead of an address.
   */
  public final static native long ContactsMobileT_capacity(long jarg1, ContactsMobileT jarg1_);
  public final static native void ContactsMobileT_clear(long jarg1, ContactsMobileT jarg1_);
  public final static native void ContactsMobileT_doAdd__SWIG_0(long jarg1, ContactsMobileT jarg1_, String jarg2);
  public final static native void ContactsMobileT_doAdd__SWIG_1(long jarg1, ContactsMobileT jarg1_, int jarg2, String jarg3);
  public final static native String ContactsMobileT_doGet(long jarg1, ContactsMobileT jarg1_, int jarg2);
  public final static native String ContactsMobileT_doSet(long jarg1, ContactsMobileT jarg1_, int jarg2, String jarg3);
  public final static native String ContactsMobileT_doRemove(long jarg1, ContactsMobileT jarg1_, int jarg2);
  public final static native void ContactsMobileT_doRemoveRange(long jarg1, ContactsMobileT jarg1_, int jarg2, int jarg3);
  public final static native int ContactsMobileT_doSize(long jarg1, ContactsMobileT jarg1_);
  public final static native boolean ContactsMobileT_isEmpty(long jarg1, ContactsMobileT jarg1_);
  public final static native void ContactsMobileT_reserve(long jarg1, ContactsMobileT jarg1_, long jarg2);
  public final static native long new_ContactsMobileT__SWIG_0();
  public final static native long new_ContactsMobileT__SWIG_1(long jarg1, ContactsMobileT jarg1_);
  public final static native long new_ContactsMobileT__SWIG_2(int jarg1, String jarg2);
  public final static native void delete_ContactsMobileT(long jarg1);
  /**
   * Module-level status values, separate from the JGroup_StatusActive_get and
   * JGroup_StatusUnknown_get calls that JGroup's enum uses.
   */
  public final static native int StatusActive_get();
  public final static native int StatusUnknown_get();
  /**
   * Contact vector calls take JContact elements as address and wrapper; JGroup.getContacts wraps
   * one of these vectors.
   */
  public final static native void VecContactPtrT_clear(long jarg1, VecContactPtrT jarg1_);
  public final static native void VecContactPtrT_doAdd__SWIG_0(long jarg1, VecContactPtrT jarg1_, long jarg2, JContact jarg2_);
  public final static native void VecContactPtrT_doAdd__SWIG_1(long jarg1, VecContactPtrT jarg1_, int jarg2, long jarg3, JContact jarg3_);
  public final static native long VecContactPtrT_doGet(long jarg1, VecContactPtrT jarg1_, int jarg2);
  public final static native long VecContactPtrT_doSet(long jarg1, VecContactPtrT jarg1_, int jarg2, long jarg3, JContact jarg3_);
  public final static native long VecContactPtrT_doRemove(long jarg1, VecContactPtrT jarg1_, int jarg2);
  public final static native void VecContactPtrT_doRemoveRange(long jarg1, VecContactPtrT jarg1_, int jarg2, int jarg3);
  public final static native int VecContactPtrT_doSize(long jarg1, VecContactPtrT jarg1_);
  public final static native boolean VecContactPtrT_isEmpty(long jarg1, VecContactPtrT jarg1_);
  public final static native void VecContactPtrT_reserve(long jarg1, VecContactPtrT jarg1_, long jarg2);
  public final static native long VecContactPtrT_capacity(long jarg1, VecContactPtrT jarg1_);
  public final static native long new_VecContactPtrT__SWIG_0();
  public final static native long new_VecContactPtrT__SWIG_1(long jarg1, VecContactPtrT jarg1_);
  public final static native long new_VecContactPtrT__SWIG_2(int jarg1, long jarg2, JContact jarg2_);
  /**
   * Frees a contact vector by address alone; JGroup.getContacts creates its wrapper without
   * ownership.
   */
  public final static native void delete_VecContactPtrT(long jarg1);
}

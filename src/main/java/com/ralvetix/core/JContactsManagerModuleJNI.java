/*
 * Declares the Java side of a native contacts layer. It has four native list types
 * (ContactsMobileT holding Strings, VecContactPtrT holding JContact, VecGroupPtrT holding JGroup,
 * ContactsPresenceT holding ContactPresence), a ContactPresence record with four fields, integer
 * presence and routing constants, and the JContactsManager operations. Each operation takes the
 * target's address followed by its Java wrapper. Objects that come back are plain long addresses,
 * which the caller wraps itself. Strings and byte arrays cross as Java values, and each type pairs
 * new_ entries that return an address with a delete_ entry that takes one.
 */
package com.ralvetix.core;

/**
 * JNI entry points for the native contacts module, each bound by name and signature to a native
 * symbol. Renaming a method, reordering or retyping its parameters, or moving the class out of
 * com.ralvetix.core breaks that binding, and the break shows only as UnsatisfiedLinkError on the
 * first call. All methods are static, so every object is passed as a raw long address.
 */
public class JContactsManagerModuleJNI {
  /**
   * Returns the address of a new, empty native ContactsMobileT. That long is the only handle for
   * every later ContactsMobileT_ call and for delete_ContactsMobileT, so the wrapper that receives
   * it must keep it.
   */
  public final static native long new_ContactsMobileT__SWIG_0();
  /**
   * Copy variant: the source is passed both as its address and as its wrapper. The wrapper
   * argument keeps the source object reachable until the native call returns, so it cannot be
   * collected between reading its address and using it.
   */
  public final static native long new_ContactsMobileT__SWIG_1(long jarg1, ContactsMobileT jarg1_);
  /**
   * The numeric suffixes give each constructor variant its own symbol name. This variant takes an
   * int and a String instead of another list.
   */
  public final static native long new_ContactsMobileT__SWIG_2(int jarg1, String jarg2);
  /**
   * Like every instance call below, the address comes first and the owning wrapper second. Passing
   * a mismatched pair is not detected on the Java side.
   */
  public final static native void ContactsMobileT_clear(long jarg1, ContactsMobileT jarg1_);
  /**
   * The two doAdd variants differ only by the extra int argument placed before the String value.
   */
  public final static native void ContactsMobileT_doAdd__SWIG_0(long jarg1, ContactsMobileT jarg1_, String jarg2);
  public final static native void ContactsMobileT_doAdd__SWIG_1(long jarg1, ContactsMobileT jarg1_, int jarg2, String jarg3);
  /**
   * The result comes back as a new Java String, so later changes to the native list do not alter a
   * String already returned.
   */
  public final static native String ContactsMobileT_doGet(long jarg1, ContactsMobileT jarg1_, int jarg2);
  /**
   * Returns the removed element as a Java String, the same way doGet does.
   */
  public final static native String ContactsMobileT_doRemove(long jarg1, ContactsMobileT jarg1_, int jarg2);
  /**
   * Takes two int positions. No check on their order or range is made on the Java side.
   */
  public final static native void ContactsMobileT_doRemoveRange(long jarg1, ContactsMobileT jarg1_, int jarg2, int jarg3);
  /**
   * Returns a String as well as storing one, so a caller can read a value back from the same call.
   */
  public final static native String ContactsMobileT_doSet(long jarg1, ContactsMobileT jarg1_, int jarg2, String jarg3);
  /**
   * Size comes back as an int while capacity below comes back as a long. A list whose size exceeds
   * Integer.MAX_VALUE (2,147,483,647) cannot be reported exactly through this entry.
   */
  public final static native int ContactsMobileT_doSize(long jarg1, ContactsMobileT jarg1_);
  public final static native boolean ContactsMobileT_isEmpty(long jarg1, ContactsMobileT jarg1_);
  /**
   * The requested capacity is a long here, matching the long returned by ContactsMobileT_capacity.
   */
  public final static native void ContactsMobileT_reserve(long jarg1, ContactsMobileT jarg1_, long jarg2);
  public final static native long ContactsMobileT_capacity(long jarg1, ContactsMobileT jarg1_);
  /**
   * Takes only the address and no wrapper, so nothing in this call keeps a wrapper reachable while
   * it runs.
   */
  public final static native void delete_ContactsMobileT(long jarg1);
  public final static native long new_ContactPresence__SWIG_0();
  /**
   * The four arguments are int, String, int, String. That matches, in type and order, the
   * presence, routingTo, routing and statusText accessor pairs below.
   */
  public final static native long new_ContactPresence__SWIG_1(int jarg1, String jarg2, int jarg3, String jarg4);
  /**
   * Copy variant taking the source ContactPresence as an address and wrapper pair.
   */
  public final static native long new_ContactPresence__SWIG_2(long jarg1, ContactPresence jarg1_);
  /**
   * Each field has a set and get pair. The int fields presence and routing take plain ints, so any
   * value is accepted on the Java side, not only the constants declared near the end.
   */
  public final static native void ContactPresence__presence_set(long jarg1, ContactPresence jarg1_, int jarg2);
  public final static native int ContactPresence__presence_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__routingTo_set(long jarg1, ContactPresence jarg1_, String jarg2);
  /**
   * String fields are returned as new Java Strings on each get, so two gets give separate String
   * objects.
   */
  public final static native String ContactPresence__routingTo_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__routing_set(long jarg1, ContactPresence jarg1_, int jarg2);
  public final static native int ContactPresence__routing_get(long jarg1, ContactPresence jarg1_);
  public final static native void ContactPresence__statusText_set(long jarg1, ContactPresence jarg1_, String jarg2);
  public final static native String ContactPresence__statusText_get(long jarg1, ContactPresence jarg1_);
  public final static native void delete_ContactPresence(long jarg1);
  /**
   * VecContactPtrT follows the same shape as ContactsMobileT, but its elements are JContact
   * objects passed as an address plus a wrapper.
   */
  public final static native long new_VecContactPtrT__SWIG_0();
  public final static native long new_VecContactPtrT__SWIG_1(long jarg1, VecContactPtrT jarg1_);
  /**
   * The element passed here arrives as a JContact address with its wrapper, after the leading int.
   */
  public final static native long new_VecContactPtrT__SWIG_2(int jarg1, long jarg2, JContact jarg2_);
  public final static native void VecContactPtrT_clear(long jarg1, VecContactPtrT jarg1_);
  public final static native void VecContactPtrT_doAdd__SWIG_0(long jarg1, VecContactPtrT jarg1_, long jarg2, JContact jarg2_);
  public final static native void VecContactPtrT_doAdd__SWIG_1(long jarg1, VecContactPtrT jarg1_, int jarg2, long jarg3, JContact jarg3_);
  /**
   * Returns a raw address, not a JContact. The caller has to wrap it before calling any JContact
   * method.
   */
  public final static native long VecContactPtrT_doGet(long jarg1, VecContactPtrT jarg1_, int jarg2);
  /**
   * Returns the removed element as an address, in the same way doGet does.
   */
  public final static native long VecContactPtrT_doRemove(long jarg1, VecContactPtrT jarg1_, int jarg2);
  public final static native void VecContactPtrT_doRemoveRange(long jarg1, VecContactPtrT jarg1_, int jarg2, int jarg3);
  /**
   * Takes the new element as an address and wrapper pair and returns an address.
   */
  public final static native long VecContactPtrT_doSet(long jarg1, VecContactPtrT jarg1_, int jarg2, long jarg3, JContact jarg3_);
  public final static native int VecContactPtrT_doSize(long jarg1, VecContactPtrT jarg1_);
  public final static native boolean VecContactPtrT_isEmpty(long jarg1, VecContactPtrT jarg1_);
  public final static native void VecContactPtrT_reserve(long jarg1, VecContactPtrT jarg1_, long jarg2);
  public final static native long VecContactPtrT_capacity(long jarg1, VecContactPtrT jarg1_);
  public final static native void delete_VecContactPtrT(long jarg1);
  /**
   * Same shape as VecContactPtrT, with JGroup elements.
   */
  public final static native long new_VecGroupPtrT__SWIG_0();
  public final static native long new_VecGroupPtrT__SWIG_1(long jarg1, VecGroupPtrT jarg1_);
  public final static native long new_VecGroupPtrT__SWIG_2(int jarg1, long jarg2, JGroup jarg2_);
  public final static native void VecGroupPtrT_clear(long jarg1, VecGroupPtrT jarg1_);
  public final static native void VecGroupPtrT_doAdd__SWIG_0(long jarg1, VecGroupPtrT jarg1_, long jarg2, JGroup jarg2_);
  public final static native void VecGroupPtrT_doAdd__SWIG_1(long jarg1, VecGroupPtrT jarg1_, int jarg2, long jarg3, JGroup jarg3_);
  /**
   * Returns a JGroup address that the caller must wrap.
   */
  public final static native long VecGroupPtrT_doGet(long jarg1, VecGroupPtrT jarg1_, int jarg2);
  public final static native long VecGroupPtrT_doRemove(long jarg1, VecGroupPtrT jarg1_, int jarg2);
  public final static native void VecGroupPtrT_doRemoveRange(long jarg1, VecGroupPtrT jarg1_, int jarg2, int jarg3);
  public final static native long VecGroupPtrT_doSet(long jarg1, VecGroupPtrT jarg1_, int jarg2, long jarg3, JGroup jarg3_);
  public final static native int VecGroupPtrT_doSize(long jarg1, VecGroupPtrT jarg1_);
  public final static native boolean VecGroupPtrT_isEmpty(long jarg1, VecGroupPtrT jarg1_);
  public final static native void VecGroupPtrT_reserve(long jarg1, VecGroupPtrT jarg1_, long jarg2);
  public final static native long VecGroupPtrT_capacity(long jarg1, VecGroupPtrT jarg1_);
  public final static native void delete_VecGroupPtrT(long jarg1);
  /**
   * Same shape as the other lists, with ContactPresence elements passed as an address and wrapper.
   */
  public final static native long new_ContactsPresenceT__SWIG_0();
  public final static native long new_ContactsPresenceT__SWIG_1(long jarg1, ContactsPresenceT jarg1_);
  public final static native long new_ContactsPresenceT__SWIG_2(int jarg1, long jarg2, ContactPresence jarg2_);
  public final static native void ContactsPresenceT_clear(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_doAdd__SWIG_0(long jarg1, ContactsPresenceT jarg1_, long jarg2, ContactPresence jarg2_);
  public final static native void ContactsPresenceT_doAdd__SWIG_1(long jarg1, ContactsPresenceT jarg1_, int jarg2, long jarg3, ContactPresence jarg3_);
  /**
   * Returns the address of a ContactPresence element, not a copy in a Java object.
   */
  public final static native long ContactsPresenceT_doGet(long jarg1, ContactsPresenceT jarg1_, int jarg2);
  public final static native long ContactsPresenceT_doRemove(long jarg1, ContactsPresenceT jarg1_, int jarg2);
  public final static native void ContactsPresenceT_doRemoveRange(long jarg1, ContactsPresenceT jarg1_, int jarg2, int jarg3);
  public final static native long ContactsPresenceT_doSet(long jarg1, ContactsPresenceT jarg1_, int jarg2, long jarg3, ContactPresence jarg3_);
  public final static native int ContactsPresenceT_doSize(long jarg1, ContactsPresenceT jarg1_);
  public final static native boolean ContactsPresenceT_isEmpty(long jarg1, ContactsPresenceT jarg1_);
  public final static native void ContactsPresenceT_reserve(long jarg1, ContactsPresenceT jarg1_, long jarg2);
  public final static native long ContactsPresenceT_capacity(long jarg1, ContactsPresenceT jarg1_);
  public final static native void delete_ContactsPresenceT(long jarg1);
  /**
   * Each constant is fetched from native code when called. A method result is not a Java constant
   * expression, so these values cannot be used directly as switch case labels.
   */
  public final static native int PresenceStatusOffline_get();
  public final static native int PresenceStatusAvailable_get();
  /**
   * RoutingStatusNone belongs with RoutingStatusDivert_get and RoutingStatusAuto_get, which are
   * declared at the end of the class.
   */
  public final static native int RoutingStatusNone_get();
  public final static native int StatusUnknown_get();
  public final static native int StatusActive_get();
  /**
   * From here on, each JContactsManager entry takes the manager's address and wrapper first.
   * Lookups by mobile number, email or id take the key as a Java String.
   */
  public final static native boolean JContactsManager_isCABContactsWithMobileExist(long jarg1, JContactsManager jarg1_, String jarg2);
  /**
   * One of two deleteContactImage variants. This one takes a JContact; the __SWIG_1 variant takes
   * a String instead.
   */
  public final static native int JContactsManager_deleteContactImage__SWIG_0(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  /**
   * Returns a contact address; the caller wraps it.
   */
  public final static native long JContactsManager_cabContactForMobileNumber(long jarg1, JContactsManager jarg1_, String jarg2);
  /**
   * All nine values are Strings passed by position. Swapping two of them still compiles and is
   * only caught, if at all, by the native side.
   */
  public final static native int JContactsManager_addContactToUAB(long jarg1, JContactsManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String jarg9, String jarg10);
  public final static native int JContactsManager_startAddingContactToUAB(long jarg1, JContactsManager jarg1_, boolean jarg2);
  /**
   * The contacts travel as one VecContactPtrT address plus its wrapper, not as a Java collection.
   */
  public final static native int JContactsManager_prepareToAddMultipleContactsToUAB(long jarg1, JContactsManager jarg1_, long jarg2, VecContactPtrT jarg2_);
  public final static native int JContactsManager_incrementalAddContactsToUAB(long jarg1, JContactsManager jarg1_, long jarg2, VecContactPtrT jarg2_);
  /**
   * Both flags are positional booleans, so swapping them compiles without error.
   */
  public final static native int JContactsManager_finishAddingContactToUAB(long jarg1, JContactsManager jarg1_, boolean jarg2, boolean jarg3);
  public final static native boolean JContactsManager_isContactsWithMobileExist(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native boolean JContactsManager_needToDownloadAccountImage(long jarg1, JContactsManager jarg1_);
  /**
   * String variant of deleteContactImage, bound to its own symbol through the __SWIG_1 suffix.
   */
  public final static native int JContactsManager_deleteContactImage__SWIG_1(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native boolean JContactsManager_isContactsWithEmailExist(long jarg1, JContactsManager jarg1_, String jarg2);
  /**
   * The result is a raw contact address that the caller wraps before use.
   */
  public final static native long JContactsManager_findContactWithMobile(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native long JContactsManager_findContactWithId(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native int JContactsManager_startDloadContactPhotoThumbnail(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  public final static native int JContactsManager_resumeDloadPhotoToContact(long jarg1, JContactsManager jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native int JContactsManager_startDloadPhotoToContact(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native int JContactsManager_updateCabContactLocal(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  public final static native int JContactsManager_updateContactLocal(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  public final static native int JContactsManager_updateContact(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  public final static native int JContactsManager_sendReqListGroups(long jarg1, JContactsManager jarg1_);
  public final static native int JContactsManager_sendReqListContacts(long jarg1, JContactsManager jarg1_);
  /**
   * Image data returns as a Java byte array living on the Java heap, independent of any native
   * buffer.
   */
  public final static native byte[] JContactsManager_loadAccountImage(long jarg1, JContactsManager jarg1_);
  public final static native int JContactsManager_sendReqCreateGroup(long jarg1, JContactsManager jarg1_, long jarg2, JGroup jarg2_);
  public final static native int JContactsManager_sendReqAddContact(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  /**
   * Besides the group, this call takes an extra int argument.
   */
  public final static native int JContactsManager_sendReqDeleteHiddenGroup(long jarg1, JContactsManager jarg1_, long jarg2, JGroup jarg2_, int jarg3);
  public final static native int JContactsManager_sendReqDeleteContact(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  /**
   * This class keeps no reference to the JEventsProxy after the call returns. The wrapper passed
   * is reachable only for the duration of this call.
   */
  public final static native void JContactsManager_setEventsProxy(long jarg1, JContactsManager jarg1_, long jarg2, JEventsProxy jarg2_);
  public final static native int JContactsManager_sendReqDeleteMultipleContacts(long jarg1, JContactsManager jarg1_, long jarg2, VecContactPtrT jarg2_);
  public final static native int JContactsManager_sendReqUpdateGroup(long jarg1, JContactsManager jarg1_, long jarg2, JGroup jarg2_);
  public final static native int JContactsManager_loadGroupContacts(long jarg1, JContactsManager jarg1_, long jarg2, JGroup jarg2_);
  public final static native void JContactsManager_detectedContactsAvailableForSync(long jarg1, JContactsManager jarg1_);
  public final static native int JContactsManager_sendReqDownloadAccountImage(long jarg1, JContactsManager jarg1_);
  /**
   * The group member count comes back as a long, while most operations here return an int.
   */
  public final static native long JContactsManager_getGroupContactsCount(long jarg1, JContactsManager jarg1_, long jarg2, JGroup jarg2_);
  public final static native byte[] JContactsManager_loadImageForContact(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  public final static native long JContactsManager_findCABContactWithId(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native long JContactsManager_searchCABContacts(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native int JContactsManager_sendReqListGroupMembers(long jarg1, JContactsManager jarg1_, long jarg2, JGroup jarg2_);
  public final static native int JContactsManager_getLastUABSyncStartTime(long jarg1, JContactsManager jarg1_);
  /**
   * Takes two JImage values, each as its own address and wrapper pair, in fixed order.
   */
  public final static native int JContactsManager_startUploadAccountImage(long jarg1, JContactsManager jarg1_, long jarg2, JImage jarg2_, long jarg3, JImage jarg3_);
  public final static native boolean JContactsManager_isAddressBookIsSyncing(long jarg1, JContactsManager jarg1_);
  public final static native int JContactsManager_sendReqDeleteAccountImage(long jarg1, JContactsManager jarg1_);
  public final static native int JContactsManager_loadThumbnailForContactImage(long jarg1, JContactsManager jarg1_, long jarg2, JContactImage jarg2_);
  /**
   * The contact pair comes before the group pair. Both are objects of different types, so swapping
   * them fails to compile.
   */
  public final static native int JContactsManager_sendReqRemoveContactFromGroup(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_, long jarg3, JGroup jarg3_);
  /**
   * The index is a long here, whereas the list types above index with int.
   */
  public final static native long JContactsManager_getCABContactAtIndex(long jarg1, JContactsManager jarg1_, long jarg2);
  public final static native long JContactsManager_findCABContactWithMobile(long jarg1, JContactsManager jarg1_, String jarg2);
  /**
   * Passes the image bytes from a Java array into native code.
   */
  public final static native int JContactsManager_saveAccountImage(long jarg1, JContactsManager jarg1_, byte[] jarg2);
  /**
   * Takes only the manager's address, with no wrapper.
   */
  public final static native void delete_JContactsManager(long jarg1);
  /**
   * Returns a long count, which pairs with the long index taken by getCABContactAtIndex.
   */
  public final static native long JContactsManager_getCABContactsCount(long jarg1, JContactsManager jarg1_);
  public final static native long JContactsManager_getContactsCount(long jarg1, JContactsManager jarg1_);
  /**
   * The contact is passed as an address and wrapper pair, followed by the image bytes as a Java
   * array.
   */
  public final static native int JContactsManager_saveImageForContact(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_, byte[] jarg3);
  public final static native int JContactsManager_sendReqAddContactToGroup(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_, long jarg3, JGroup jarg3_);
  /**
   * The contacts come as one VecContactPtrT and the target as one JGroup, each as an address plus
   * its wrapper.
   */
  public final static native int JContactsManager_sendReqAddContactToGroupMultiple(long jarg1, JContactsManager jarg1_, long jarg2, VecContactPtrT jarg2_, long jarg3, JGroup jarg3_);
  public final static native int JContactsManager_sendReqDeleteContactsFromGroup(long jarg1, JContactsManager jarg1_, long jarg2, VecContactPtrT jarg2_, long jarg3, JGroup jarg3_);
  /**
   * Returns a contact address built from a String number; the caller wraps it.
   */
  public final static native long JContactsManager_makeContactForNumber(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native long JContactsManager_findContactWithEmail(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native int JContactsManager_sendReqDeleteGroup(long jarg1, JContactsManager jarg1_, long jarg2, JGroup jarg2_);
  public final static native long JContactsManager_findGroupWithId(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native int JContactsManager_sendReqUpdateContact(long jarg1, JContactsManager jarg1_, long jarg2, JContact jarg2_);
  /**
   * Returns a raw address for the presence found for a mobile String; the caller wraps it.
   */
  public final static native long JContactsManager_getContactPresenceByMobile(long jarg1, JContactsManager jarg1_, String jarg2);
  /**
   * Like getCABContactAtIndex, the index is a long.
   */
  public final static native long JContactsManager_getContactAtIndex(long jarg1, JContactsManager jarg1_, long jarg2);
  /**
   * Needs no argument beyond the manager and returns a contact address.
   */
  public final static native long JContactsManager_getMe(long jarg1, JContactsManager jarg1_);
  /**
   * The contacts are passed as one VecContactPtrT address plus its wrapper.
   */
  public final static native int JContactsManager_sendReqAddContactsToBNC(long jarg1, JContactsManager jarg1_, long jarg2, VecContactPtrT jarg2_);
  public final static native long JContactsManager_getGroupsCount(long jarg1, JContactsManager jarg1_);
  /**
   * The index is a long, matching the long returned by getGroupsCount.
   */
  public final static native long JContactsManager_getGroupAtIndex(long jarg1, JContactsManager jarg1_, long jarg2);
  public final static native long JContactsManager_searchGroups(long jarg1, JContactsManager jarg1_, String jarg2);
  /**
   * Search results come back as a single long address rather than a Java array.
   */
  public final static native long JContactsManager_searchContacts(long jarg1, JContactsManager jarg1_, String jarg2);
  public final static native int JContactsManager_deleteAccountImage(long jarg1, JContactsManager jarg1_);
  /**
   * These routing constants pair with RoutingStatusNone_get and, like it, are read from native
   * code on each call.
   */
  public final static native int RoutingStatusDivert_get();
  public final static native int RoutingStatusAuto_get();
}

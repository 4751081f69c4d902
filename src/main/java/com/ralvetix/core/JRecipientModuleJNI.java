/*
 * Declares the native functions behind JRecipient and behind a native vector of recipient
 * pointers, VecRecipientPtrT. Recipient functions take the native address together with its Java
 * wrapper, and the factories return a new object's address, with 0 meaning that nothing was made.
 * The vector functions cover creation, capacity, reserve, size, clear, add, get, set, remove and
 * range removal, using int indices.
 */
package com.ralvetix.core;

public class JRecipientModuleJNI {
  public final static native void delete_JRecipient(long jarg1);
  public final static native boolean JRecipient_isIndividual(long jarg1, JRecipient jarg1_);
  public final static native long JRecipient_getCount(long jarg1, JRecipient jarg1_);
  public final static native String JRecipient_getId(long jarg1, JRecipient jarg1_);
  public final static native String JRecipient_getAddress(long jarg1, JRecipient jarg1_);
  public final static native String JRecipient_getDisplayName(long jarg1, JRecipient jarg1_);
  public final static native boolean JRecipient_isCorporate(long jarg1, JRecipient jarg1_);
  public final static native String JRecipient_toString(long jarg1, JRecipient jarg1_);
  public final static native boolean JRecipient_equals(long jarg1, JRecipient jarg1_, long jarg2, JRecipient jarg2_);
  /**
   * The __SWIG_0 and __SWIG_1 suffixes separate overloads: _0 takes an existing contact or group
   * wrapper, while _1 takes plain strings and, for groups, an extra long.
   */
  public final static native long JRecipient_newIndividualRecipient__SWIG_0(long jarg1, JContact jarg1_);
  public final static native long JRecipient_newGroupRecipient__SWIG_0(long jarg1, JGroup jarg1_);
  public final static native long JRecipient_newIndividualRecipient__SWIG_1(String jarg1, String jarg2, String jarg3);
  public final static native long JRecipient_newGroupRecipient__SWIG_1(String jarg1, String jarg2, String jarg3, long jarg4);
  /**
   * The vector entries follow the same pattern, with jarg1 as the vector's address and jarg1_ as
   * its Java wrapper.
   */
  public final static native void delete_VecRecipientPtrT(long jarg1);
  public final static native long new_VecRecipientPtrT__SWIG_0();
  public final static native long new_VecRecipientPtrT__SWIG_1(long jarg1, VecRecipientPtrT jarg1_);
  public final static native long VecRecipientPtrT_capacity(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_reserve(long jarg1, VecRecipientPtrT jarg1_, long jarg2);
  public final static native boolean VecRecipientPtrT_isEmpty(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_clear(long jarg1, VecRecipientPtrT jarg1_);
  /**
   * Takes an int, followed by a recipient given as both address and wrapper, and returns the new
   * vector's address.
   */
  public final static native long new_VecRecipientPtrT__SWIG_2(int jarg1, long jarg2, JRecipient jarg2_);
  public final static native int VecRecipientPtrT_doSize(long jarg1, VecRecipientPtrT jarg1_);
  public final static native void VecRecipientPtrT_doAdd__SWIG_0(long jarg1, VecRecipientPtrT jarg1_, long jarg2, JRecipient jarg2_);
  public final static native void VecRecipientPtrT_doAdd__SWIG_1(long jarg1, VecRecipientPtrT jarg1_, int jarg2, long jarg3, JRecipient jarg3_);
  /**
   * doRemove, doGet and doSet return a bare long rather than a wrapper, so the Java caller has to
   * wrap it; doSet takes the index first and the new recipient after it.
   */
  public final static native long VecRecipientPtrT_doRemove(long jarg1, VecRecipientPtrT jarg1_, int jarg2);
  public final static native long VecRecipientPtrT_doGet(long jarg1, VecRecipientPtrT jarg1_, int jarg2);
  public final static native long VecRecipientPtrT_doSet(long jarg1, VecRecipientPtrT jarg1_, int jarg2, long jarg3, JRecipient jarg3_);
  public final static native void VecRecipientPtrT_doRemoveRange(long jarg1, VecRecipientPtrT jarg1_, int jarg2, int jarg3);
}

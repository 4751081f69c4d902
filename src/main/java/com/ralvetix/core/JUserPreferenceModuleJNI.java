/*
 * Declares the native functions behind the recipient vector wrapper and the user preference
 * wrapper. Each instance call takes a raw native address followed by the Java wrapper object that
 * holds it. Constructors return new native addresses, and the delete functions take only an
 * address. The Java classes must therefore stop using an address once it has been passed to
 * delete.
 */
package com.ralvetix.core;

public class JUserPreferenceModuleJNI {
  public final static native void VecRecipientMdn_clear(long jarg1, VecRecipientMdn jarg1_);
  /**
   * Returns the address of a new native vector built from the vector at the given address.
   */
  public final static native long new_VecRecipientMdn__SWIG_1(long jarg1, VecRecipientMdn jarg1_);
  /**
   * Adds a string. The overload that also takes an int adds at that index instead of at the end.
   */
  public final static native void VecRecipientMdn_doAdd__SWIG_0(long jarg1, VecRecipientMdn jarg1_, String jarg2);
  public final static native void VecRecipientMdn_doAdd__SWIG_1(long jarg1, VecRecipientMdn jarg1_, int jarg2, String jarg3);
  public final static native String VecRecipientMdn_doGet(long jarg1, VecRecipientMdn jarg1_, int jarg2);
  /**
   * Replaces the element at the given index and returns a string from native code.
   */
  public final static native String VecRecipientMdn_doSet(long jarg1, VecRecipientMdn jarg1_, int jarg2, String jarg3);
  /**
   * Takes two int indexes that bound the elements to remove.
   */
  public final static native void VecRecipientMdn_doRemoveRange(long jarg1, VecRecipientMdn jarg1_, int jarg2, int jarg3);
  public final static native String VecRecipientMdn_doRemove(long jarg1, VecRecipientMdn jarg1_, int jarg2);
  /**
   * The element count comes back as an int, while reserve and capacity use a long.
   */
  public final static native int VecRecipientMdn_doSize(long jarg1, VecRecipientMdn jarg1_);
  public final static native boolean VecRecipientMdn_isEmpty(long jarg1, VecRecipientMdn jarg1_);
  public final static native void VecRecipientMdn_reserve(long jarg1, VecRecipientMdn jarg1_, long jarg2);
  public final static native long VecRecipientMdn_capacity(long jarg1, VecRecipientMdn jarg1_);
  public final static native void delete_VecRecipientMdn(long jarg1);
  /**
   * Returns the address of a new empty native vector. The overload below builds one from an int
   * count and a string.
   */
  public final static native long new_VecRecipientMdn__SWIG_0();
  public final static native long new_VecRecipientMdn__SWIG_2(int jarg1, String jarg2);
  /**
   * Each preference reader returns a string, int or boolean directly from the native record at the
   * given address.
   */
  public final static native String JUserPreference_phoneNumber(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_firstName(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_lastName(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_workPhone(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_homePhone(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_email(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_status(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_customMessage(long jarg1, JUserPreference jarg1_);
  public final static native int JUserPreference_msgExpirationInterval(long jarg1, JUserPreference jarg1_);
  public final static native boolean JUserPreference_deleteOnRead(long jarg1, JUserPreference jarg1_);
  public final static native boolean JUserPreference_enterpriseMsgOptionsEnabled(long jarg1, JUserPreference jarg1_);
  public final static native boolean JUserPreference_autoForwardMsgs(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_autoForwardMsgsTo(long jarg1, JUserPreference jarg1_);
  public final static native boolean JUserPreference_divertMsgs(long jarg1, JUserPreference jarg1_);
  public final static native String JUserPreference_divertMsgsTo(long jarg1, JUserPreference jarg1_);
  /**
   * Returns a recipient list address, or zero. JUserPreference turns zero into null and otherwise
   * wraps the address as an owned vector.
   */
  public final static native long JUserPreference_autoFowardMsgRecipientFor(long jarg1, JUserPreference jarg1_);
  /**
   * Setters return an int from native code, which JUserPreference passes straight back to its
   * callers.
   */
  public final static native int JUserPreference_setPhoneNumber(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setFirstName(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setLastName(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setWorkPhone(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setHomePhone(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setEmail(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setStatus(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setCustomMessage(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setMsgExpirationInterval(long jarg1, JUserPreference jarg1_, int jarg2);
  public final static native int JUserPreference_setDeleteOnRead(long jarg1, JUserPreference jarg1_, boolean jarg2);
  public final static native int JUserPreference_setAutoForwardMsgs(long jarg1, JUserPreference jarg1_, boolean jarg2);
  public final static native int JUserPreference_setAutoForwardMsgsTo(long jarg1, JUserPreference jarg1_, String jarg2);
  public final static native int JUserPreference_setDivertMsgs(long jarg1, JUserPreference jarg1_, boolean jarg2);
  public final static native int JUserPreference_setDivertMsgsTo(long jarg1, JUserPreference jarg1_, String jarg2);
  /**
   * Takes only the address. JUserPreference.delete zeroes its own copy after this call so that
   * address is not used again.
   */
  public final static native void delete_JUserPreference(long jarg1);
}

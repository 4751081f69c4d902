/*
 * Maps native contact status ints to Java constants and back. Each constant stores its int, and
 * swigToEnum finds a constant from an int, trying the array index first and then scanning every
 * constant.
 */
package com.ralvetix.core;

public enum ContactStatus {
  /**
   * StatusActive and StatusUnknown take their values from native code, while StatusInactive and
   * StatusDeleted follow StatusActive as +1 and +2.
   */
  StatusActive(JContactModuleJNI.StatusActive_get()),
  StatusInactive,
  StatusDeleted,
  StatusUnknown(JContactModuleJNI.StatusUnknown_get());

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Example: if StatusActive were 5, then 6 is past the four-element array, so the fast path fails
   * and the scan returns StatusInactive. An int matched by no constant throws
   * IllegalArgumentException.
   */
  public static ContactStatus swigToEnum(int swigValue) {
    ContactStatus[] swigValues = ContactStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ContactStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ContactStatus.class + " with value " + swigValue);
  }

  ContactStatus() {
    // Takes the counter's current value and advances it, so an unvalued constant is one past the
    // constant before it.
    this.swigValue = SwigNext.next++;
  }

  ContactStatus(int swigValue) {
    this.swigValue = swigValue;
    // Resets the counter, so unvalued constants declared next continue from this value.
    SwigNext.next = swigValue+1;
  }

  ContactStatus(ContactStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Holds the value given to the next constant declared without an explicit one
  private static class SwigNext {
    /**
     * Kept in a nested class because an enum constructor may not read the enum's own non-constant
     * static fields while its constants are being built.
     */
    private static int next;
  }
}

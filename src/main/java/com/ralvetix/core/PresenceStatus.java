/*
 * Maps native presence codes to Java constants. The first two take their numbers from native
 * getters, and each later constant takes one more than the constant before it. swigToEnum turns a
 * number back into a constant, trying the array index first and scanning otherwise.
 */
package com.ralvetix.core;

public enum PresenceStatus {
  PresenceStatusOffline(JContactModuleJNI.PresenceStatusOffline_get()),
  PresenceStatusAvailable(JContactModuleJNI.PresenceStatusAvailable_get()),
  /**
   * Takes the counter left by the previous constant; if Available were 1, Away would be 2, Busy 3,
   * DND 4 and BRB 5.
   */
  PresenceStatusAway,
  PresenceStatusBusy,
  PresenceStatusDND,
  PresenceStatusBRB;

  public final int swigValue() {
    return swigValue;
  }

  public static PresenceStatus swigToEnum(int swigValue) {
    PresenceStatus[] swigValues = PresenceStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (PresenceStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + PresenceStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private PresenceStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private PresenceStatus(int swigValue) {
    this.swigValue = swigValue;
    // Sets the counter so that the next constant without an argument continues from this value.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private PresenceStatus(PresenceStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}

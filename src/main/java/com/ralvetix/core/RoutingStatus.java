/*
 * Maps native routing codes to three Java constants, each numbered by a native getter when the
 * class loads. swigToEnum looks up a constant by its number, and swigValue returns that number.
 */
package com.ralvetix.core;

public enum RoutingStatus {
  RoutingStatusNone(JContactModuleJNI.RoutingStatusNone_get()),
  RoutingStatusAuto(JContactModuleJNI.RoutingStatusAuto_get()),
  RoutingStatusDivert(JContactModuleJNI.RoutingStatusDivert_get());

  public final int swigValue() {
    return swigValue;
  }

  public static RoutingStatus swigToEnum(int swigValue) {
    RoutingStatus[] swigValues = RoutingStatus.class.getEnumConstants();
    // Fast path: if the numbers match positions (None 0, Auto 1, Divert 2), the value 1 returns
    // index 1 at once. Otherwise the loop scans every constant.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RoutingStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // A number that no constant holds throws IllegalArgumentException rather than returning null.
    throw new IllegalArgumentException("No enum " + RoutingStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RoutingStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RoutingStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private RoutingStatus(RoutingStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}

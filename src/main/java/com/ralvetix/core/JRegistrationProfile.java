/*
 * Wraps a native registration profile, made up of domain, port, transport, phone number, device id
 * and user agent. The Java object stores only the native address and an ownership flag. Both
 * public constructors create a new native object and take ownership of it, and every getter reads
 * through JRegistrationProfileModuleJNI using that address. delete releases the native object
 * once, if this wrapper owns it, and then zeroes the address; finalize calls delete as a fallback.
 */
package com.ralvetix.core;

public class JRegistrationProfile {
  private transient long swigCPtr;
  /**
   * When true, delete must release the native object; when false, delete only forgets the address.
   */
  protected transient boolean swigCMemOwn;

  protected JRegistrationProfile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JRegistrationProfile obj) {
    // A null wrapper becomes address 0 for the native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the release, and the method is synchronized, so repeated or
   * concurrent delete and finalize calls release the object at most once. In every case swigCPtr
   * ends at 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JRegistrationProfileModuleJNI.delete_JRegistrationProfile(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JRegistrationProfile(String regDomain, int port, JRegistrationProfile.eTransport transport, String phoneNumber, String deviceId, String userAgent) {
    // Transport is reduced to its int through swigValue(), so a null transport throws
    // NullPointerException before any native call.
    this(JRegistrationProfileModuleJNI.new_JRegistrationProfile__SWIG_1(regDomain, port, transport.swigValue(), phoneNumber, deviceId, userAgent), true);
  }

  public JRegistrationProfile(JRegistrationProfile other) {
    // Passes the other profile's address, 0 when other is null, together with the other wrapper.
    this(JRegistrationProfileModuleJNI.new_JRegistrationProfile__SWIG_2(JRegistrationProfile.getCPtr(other), other), true);
  }

  public String getRegDomain() {
    // After delete, every getter passes address 0.
    return JRegistrationProfileModuleJNI.JRegistrationProfile_getRegDomain(swigCPtr, this);
  }

  public int getPort() {
    return JRegistrationProfileModuleJNI.JRegistrationProfile_getPort(swigCPtr, this);
  }

  public JRegistrationProfile.eTransport getTransport() {
    return JRegistrationProfile.eTransport.swigToEnum(JRegistrationProfileModuleJNI.JRegistrationProfile_getTransport(swigCPtr, this));
  }

  public String getPhoneNumber() {
    return JRegistrationProfileModuleJNI.JRegistrationProfile_getPhoneNumber(swigCPtr, this);
  }

  public String getDeviceId() {
    return JRegistrationProfileModuleJNI.JRegistrationProfile_getDeviceId(swigCPtr, this);
  }

  public String getUserAgent() {
    return JRegistrationProfileModuleJNI.JRegistrationProfile_getUserAgent(swigCPtr, this);
  }

  public final static class eTransport {
    public final static JRegistrationProfile.eTransport transportUnk = new JRegistrationProfile.eTransport("transportUnk");
    public final static JRegistrationProfile.eTransport transportUdp = new JRegistrationProfile.eTransport("transportUdp");
    public final static JRegistrationProfile.eTransport transportTcp = new JRegistrationProfile.eTransport("transportTcp");
    public final static JRegistrationProfile.eTransport transportTls = new JRegistrationProfile.eTransport("transportTls");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Fast path: when the value is a valid index whose constant holds that value, it is returned
     * directly, so swigToEnum(2) gives transportTcp. Otherwise it scans every constant, and a
     * value such as 7 that no constant holds throws IllegalArgumentException.
     */
    public static JRegistrationProfile.eTransport swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + eTransport.class + " with value " + swigValue);
    }

    private eTransport(String swigName) {
      this.swigName = swigName;
      // Static fields initialise in textual order, so the four constants run first while swigNext
      // still has its default of 0. They take the values 0, 1, 2 and 3, and only afterwards is
      // swigNext set back to 0.
      this.swigValue = swigNext++;
    }

    /**
     * Uses an explicit value, and numbering then continues from one past it.
     */
    private eTransport(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private eTransport(String swigName, JRegistrationProfile.eTransport swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private static JRegistrationProfile.eTransport[] swigValues = { transportUnk, transportUdp, transportTcp, transportTls };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}

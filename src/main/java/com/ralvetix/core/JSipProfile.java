/*
 * Wraps a native SIP profile: the Java instance holds the native address and an ownership flag.
 * Each getter hands both the address and itself to JSipProfileModuleJNI and returns a string, the
 * port as an int, or the transport mapped to eTransport. The public copy constructor asks native
 * code to build a profile from an existing one and owns the result. delete, reached directly or
 * through finalize, releases an owned profile once and zeroes the address, so later calls carry 0.
 */
package com.ralvetix.core;

@SuppressWarnings("all")
public class JSipProfile {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * This lets package code wrap an existing native address, and cMemoryOwn decides whether
     * delete will release it.
     */
    protected JSipProfile(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(JSipProfile obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() {
        delete();
    }

    /**
     * Ownership is cleared before the native release, so the release happens at most once. A later
     * delete sees address 0 and does nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                JSipProfileModuleJNI.delete_JSipProfile(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * A null profile passes address 0 to the native copy. The new wrapper always owns whatever
     * address native code returns.
     */
    public JSipProfile(JSipProfile profile) {
        this(JSipProfileModuleJNI.new_JSipProfile__SWIG_1(JSipProfile.getCPtr(profile), profile), true);
    }

    public String getSipDomain() {
        return JSipProfileModuleJNI.JSipProfile_getSipDomain(swigCPtr, this);
    }

    public int getPort() {
        return JSipProfileModuleJNI.JSipProfile_getPort(swigCPtr, this);
    }

    /**
     * eTransport.swigToEnum maps the native int and throws IllegalArgumentException for an unknown
     * code.
     */
    public eTransport getTransport() {
        return eTransport.swigToEnum(JSipProfileModuleJNI.JSipProfile_getTransport(swigCPtr, this));
    }

    public String getUserName() {
        return JSipProfileModuleJNI.JSipProfile_getUserName(swigCPtr, this);
    }

    public String getPassword() {
        return JSipProfileModuleJNI.JSipProfile_getPassword(swigCPtr, this);
    }

    public String getRealm() {
        return JSipProfileModuleJNI.JSipProfile_getRealm(swigCPtr, this);
    }

    public String getDeviceId() {
        return JSipProfileModuleJNI.JSipProfile_getDeviceId(swigCPtr, this);
    }

    public String getUriString() {
        return JSipProfileModuleJNI.JSipProfile_getUriString(swigCPtr, this);
    }

    public String getShortUriString() {
        return JSipProfileModuleJNI.JSipProfile_getShortUriString(swigCPtr, this);
    }

    public String getUriDomain() {
        return JSipProfileModuleJNI.JSipProfile_getUriDomain(swigCPtr, this);
    }

    public String uriStringForUsername(String userName) {
        return JSipProfileModuleJNI.JSipProfile_uriStringForUsername(swigCPtr, this, userName);
    }

    public String shortUriStringForUsername(String userName) {
        return JSipProfileModuleJNI.JSipProfile_shortUriStringForUsername(swigCPtr, this, userName);
    }

    /**
     * The one-argument constructor numbers these 0 to 3 in declaration order, matching their array
     * positions.
     */
    public static final class eTransport {
        public final static eTransport transportUnk = new eTransport("transportUnk");
        public final static eTransport transportUdp = new eTransport("transportUdp");
        public final static eTransport transportTcp = new eTransport("transportTcp");
        public final static eTransport transportTls = new eTransport("transportTls");

        public final int swigValue() {
            return swigValue;
        }

        public String toString() {
            return swigName;
        }

        /**
         * Code 2 passes the bounds check, and since swigValues[2] has value 2, transportTcp
         * returns at once. Code -1 skips the fast path, matches nothing in the scan, and throws.
         */
        public static eTransport swigToEnum(int swigValue) {
            if ((swigValue < swigValues.length) && (swigValue >= 0) && (swigValues[swigValue].swigValue == swigValue))
                return swigValues[swigValue];
            for (int i = 0; i < swigValues.length; i++)
                if (swigValues[i].swigValue == swigValue)
                    return swigValues[i];
            throw new IllegalArgumentException("No enum " + eTransport.class + " with value " + swigValue);
        }

        private eTransport(String swigName) {
            this.swigName = swigName;
            swigValue = swigNext++;
        }

        private eTransport(String swigName, int swigValue) {
            this.swigName = swigName;
            this.swigValue = swigValue;
            swigNext = swigValue + 1;
        }

        private eTransport(String swigName, eTransport swigEnum) {
            this.swigName = swigName;
            this.swigValue = swigEnum.swigValue;
            swigNext = this.swigValue + 1;
        }

        private static eTransport[] swigValues = {transportUnk, transportUdp, transportTcp, transportTls};
        /**
         * This initializes after the four constants, so resetting it to 0 leaves their values 0 to
         * 3 untouched.
         */
        private static int swigNext = 0;
        private final int swigValue;
        private final String swigName;
    }

}

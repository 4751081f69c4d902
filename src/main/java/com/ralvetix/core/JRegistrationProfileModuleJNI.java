/*
 * Native entry points behind JRegistrationProfile: two constructors that return a new object's
 * address, six getters that take the address and the wrapper, and one release call. Transport
 * crosses as an int, which the wrapper turns into eTransport through swigToEnum, so any value no
 * constant holds raises IllegalArgumentException there.
 */
package com.ralvetix.core;

public class JRegistrationProfileModuleJNI {
	/**
	 * Arguments follow the Java constructor's order, with transport already reduced to its int
	 * value.
	 */
	public final static native long new_JRegistrationProfile__SWIG_1(
			String jarg1, int jarg2, int jarg3, String jarg4, String jarg5,
			String jarg6);

	public final static native long new_JRegistrationProfile__SWIG_2(
			long jarg1, JRegistrationProfile jarg1_);

	public final static native String JRegistrationProfile_getRegDomain(
			long jarg1, JRegistrationProfile jarg1_);

	public final static native int JRegistrationProfile_getPort(long jarg1,
			JRegistrationProfile jarg1_);

	public final static native int JRegistrationProfile_getTransport(
			long jarg1, JRegistrationProfile jarg1_);

	public final static native String JRegistrationProfile_getPhoneNumber(
			long jarg1, JRegistrationProfile jarg1_);

	public final static native String JRegistrationProfile_getDeviceId(
			long jarg1, JRegistrationProfile jarg1_);

	public final static native String JRegistrationProfile_getUserAgent(
			long jarg1, JRegistrationProfile jarg1_);

	public final static native void delete_JRegistrationProfile(long jarg1);
}

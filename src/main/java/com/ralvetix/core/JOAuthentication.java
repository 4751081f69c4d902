/*
 * Holds a native authentication object through its address and exposes that object's URI and state
 * strings by passing the address to JOAuthenticationModuleJNI. The public constructors create a
 * new native object, either from an account index or as a copy of another wrapper. Each marks this
 * wrapper as the owner, so delete, or finalize, frees the native object once.
 */
package com.ralvetix.core;

public class JOAuthentication {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JOAuthentication(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JOAuthentication obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        JOAuthenticationModuleJNI.delete_JOAuthentication(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JOAuthentication(int accounIndex) {
    this(JOAuthenticationModuleJNI.new_JOAuthentication__SWIG_0(accounIndex), true);
  }

  public JOAuthentication(JOAuthentication src) {
    this(JOAuthenticationModuleJNI.new_JOAuthentication__SWIG_1(JOAuthentication.getCPtr(src), src), true);
  }

  public String getUri() {
    return JOAuthenticationModuleJNI.JOAuthentication_getUri(swigCPtr, this);
  }

  public String getState() {
    return JOAuthenticationModuleJNI.JOAuthentication_getState(swigCPtr, this);
  }

}

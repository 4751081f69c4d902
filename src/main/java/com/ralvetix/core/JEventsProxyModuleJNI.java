/*
 * Declares the native entry points used by JEventsProxy, plus static callbacks that native code
 * invokes to deliver events into a JEventsProxy. Each callback wraps the incoming event pointer in
 * a non-owning Java object, or passes null for pointer 0, and calls the matching on... method. The
 * static initializer calls swig_module_init once when the class loads, before any other method
 * here can run. Because that call is native, the native library must already be loaded or class
 * loading fails with UnsatisfiedLinkError.
 */
package com.ralvetix.core;

public class JEventsProxyModuleJNI
 {
  public final static native long new_JEventsProxy();

  public final static native void delete_JEventsProxy(long jarg1);

  /**
   * Links the native object at cptr to obj, so that native code can call back into obj's methods.
   */
  public final static native void JEventsProxy_director_connect(JEventsProxy obj, long cptr, boolean mem_own, boolean weak_global);

  /**
   * A true take_or_release matches swigTakeOwnership and a false one matches swigReleaseOwnership.
   */
  public final static native void JEventsProxy_change_ownership(JEventsProxy obj, long cptr, boolean take_or_release);

  public final static native void JEventsProxy_onSipEvent(long jarg1, JEventsProxy jarg1_, long jarg2, JSipEvent jarg2_);

  public final static native void JEventsProxy_onConversationEvent(long jarg1, JEventsProxy jarg1_, long jarg2, JMessageEvent jarg2_);

  public final static native void JEventsProxy_onContactEvent(long jarg1, JEventsProxy jarg1_, long jarg2, JContactEvent jarg2_);

  public final static native void JEventsProxy_onRegistrationEvent(long jarg1, JEventsProxy jarg1_, long jarg2, JRegistrationEvent jarg2_);

  public final static native void JEventsProxy_onCloudStorageEvent(long jarg1, JEventsProxy jarg1_, long jarg2, JCloudStorageEvent jarg2_);

  public final static native void JEventsProxy_onSipEventSwigExplicitJEventsProxy(long jarg1, JEventsProxy jarg1_, long jarg2, JSipEvent jarg2_);

  public final static native void JEventsProxy_onConversationEventSwigExplicitJEventsProxy(long jarg1, JEventsProxy jarg1_, long jarg2, JMessageEvent jarg2_);

  public final static native void JEventsProxy_onContactEventSwigExplicitJEventsProxy(long jarg1, JEventsProxy jarg1_, long jarg2, JContactEvent jarg2_);

  public final static native void JEventsProxy_onRegistrationEventSwigExplicitJEventsProxy(long jarg1, JEventsProxy jarg1_, long jarg2, JRegistrationEvent jarg2_);

  public final static native void JEventsProxy_onCloudStorageEventSwigExplicitJEventsProxy(long jarg1, JEventsProxy jarg1_, long jarg2, JCloudStorageEvent jarg2_);

  /**
   * The false flag means the Java wrapper never frees the native event, so freeing it stays with
   * native code.
   */
  public static void SwigDirector_JEventsProxy_onSipEvent(JEventsProxy self, long jarg1)
   {
    self.onSipEvent((jarg1 == 0) ? null : new JSipEvent(jarg1, false));
   }

  /**
   * Same wrapping as the SIP callback, with a non-owning JMessageEvent.
   */
  public static void SwigDirector_JEventsProxy_onConversationEvent(JEventsProxy self, long jarg1)
   {
    self.onConversationEvent((jarg1 == 0) ? null : new JMessageEvent(jarg1, false));
   }

  /**
   * Same wrapping, with a non-owning JContactEvent.
   */
  public static void SwigDirector_JEventsProxy_onContactEvent(JEventsProxy self, long jarg1)
   {
    self.onContactEvent((jarg1 == 0) ? null : new JContactEvent(jarg1, false));
   }

  /**
   * Same wrapping, with a non-owning JRegistrationEvent.
   */
  public static void SwigDirector_JEventsProxy_onRegistrationEvent(JEventsProxy self, long jarg1)
   {
    self.onRegistrationEvent((jarg1 == 0) ? null : new JRegistrationEvent(jarg1, false));
   }

  /**
   * Same wrapping, with a non-owning JCloudStorageEvent.
   */
  public static void SwigDirector_JEventsProxy_onCloudStorageEvent(JEventsProxy self, long jarg1)
   {
    self.onCloudStorageEvent((jarg1 == 0) ? null : new JCloudStorageEvent(jarg1, false));
   }

  private final static native void swig_module_init();

  /**
   * Runs once at class load.
   */
  static
   {
    swig_module_init();
   }
 }

/*
 * Native entry points for JFacade; instance calls take the native pointer together with its Java
 * wrapper, and long results are native pointers where 0 means none.
 */
package com.ralvetix.core;

public class JFacadeModuleJNI
 {
  /**
   * The four strings map in order to app id, API key, REST URL and log directory.
   */
  public final static native long JFacade_createInstance(String jarg1, String jarg2, String jarg3, String jarg4);

  public final static native long JFacade_getInstance();

  public final static native void delete_JFacade(long jarg1);

  public final static native long JFacade_getSIPManager(long jarg1, JFacade jarg1_);

  public final static native long JFacade_getConversationsManager(long jarg1, JFacade jarg1_);

  public final static native long JFacade_getContactsManager(long jarg1, JFacade jarg1_);

  public final static native long JFacade_getRegistrationManager(long jarg1, JFacade jarg1_);

  public final static native long JFacade_getSessionInfo(long jarg1, JFacade jarg1_);

  public final static native void JFacade_setEventsProxy(long jarg1, JFacade jarg1_, long jarg2, JEventsProxy jarg2_);

  public final static native long JFacade_getCloudStorageManager(long jarg1, JFacade jarg1_);
 }

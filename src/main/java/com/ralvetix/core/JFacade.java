/*
 * Java handle onto a native facade created from an app id, API key, REST URL and log directory.
 * getInstance fetches a facade from native code. Each getter asks native code for one component
 * and wraps the pointer in a non-owning Java object, or returns null when the pointer is 0.
 * setEventsProxy hands a JEventsProxy's native pointer to the facade, which is how events reach
 * Java overrides.
 */
package com.ralvetix.core;

@SuppressWarnings("unused")
public class JFacade
 {
  /**
   * True only while this wrapper must free the native facade; both factory methods set it false.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native facade address, or 0 once released.
   */
  private transient long swigCPtr;

  protected JFacade(long cPtr, boolean cMemoryOwn)
   {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
   }

  protected static long getCPtr(JFacade obj)
   {
    return (obj == null) ? 0 : obj.swigCPtr;
   }

  @SuppressWarnings( { "deprecation" })
  protected void finalize()
   {
    delete();
   }

  /**
   * Synchronized so explicit and finalizer calls cannot race; frees native memory only when owned.
   */
  public synchronized void delete()
   {
    if (swigCPtr != 0)
     {
      if (swigCMemOwn)
       {
        swigCMemOwn = false;
        JFacadeModuleJNI.delete_JFacade(swigCPtr);
       }
      swigCPtr = 0;
     }
   }

  /**
   * Returns null if native creation gives pointer 0; otherwise the wrapper does not own the
   * facade, so delete() only zeroes the pointer.
   */
  public static JFacade createInstance(String iAppId, String iApiKey, String iRestApiUrl, String iLogDirectory)
   {
    long cPtr = JFacadeModuleJNI.JFacade_createInstance(iAppId, iApiKey, iRestApiUrl, iLogDirectory);
    return (cPtr == 0) ? null : new JFacade(cPtr, false);
   }

  /**
   * Non-owning like createInstance; null when native code reports no facade.
   */
  public static JFacade getInstance()
   {
    long cPtr = JFacadeModuleJNI.JFacade_getInstance();
    return (cPtr == 0) ? null : new JFacade(cPtr, false);
   }

  /**
   * The manager wrapper is non-owning, so deleting it never frees the native manager.
   */
  public JSIPManager getSIPManager()
   {
    long cPtr = JFacadeModuleJNI.JFacade_getSIPManager(swigCPtr, this);
    return (cPtr == 0) ? null : new JSIPManager(cPtr, false);
   }

  public JConversationsManager getConversationsManager()
   {
    long cPtr = JFacadeModuleJNI.JFacade_getConversationsManager(swigCPtr, this);
    return (cPtr == 0) ? null : new JConversationsManager(cPtr, false);
   }

  public JContactsManager getContactsManager()
   {
    long cPtr = JFacadeModuleJNI.JFacade_getContactsManager(swigCPtr, this);
    return (cPtr == 0) ? null : new JContactsManager(cPtr, false);
   }

  public JRegistrationManager getRegistrationManager()
   {
    long cPtr = JFacadeModuleJNI.JFacade_getRegistrationManager(swigCPtr, this);
    return (cPtr == 0) ? null : new JRegistrationManager(cPtr, false);
   }

  public JSessionInfo getSessionInfo()
   {
    long cPtr = JFacadeModuleJNI.JFacade_getSessionInfo(swigCPtr, this);
    return (cPtr == 0) ? null : new JSessionInfo(cPtr, false);
   }

  /**
   * A null proxy is passed as pointer 0.
   */
  public void setEventsProxy(JEventsProxy iEventsProxy)
   {
    JFacadeModuleJNI.JFacade_setEventsProxy(swigCPtr, this, JEventsProxy.getCPtr(iEventsProxy), iEventsProxy);
   }

  public JCloudStorageManager getCloudStorageManager()
   {
    long cPtr = JFacadeModuleJNI.JFacade_getCloudStorageManager(swigCPtr, this);
    return (cPtr == 0) ? null : new JCloudStorageManager(cPtr, false);
   }

 }

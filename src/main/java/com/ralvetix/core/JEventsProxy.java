/*
 * Wraps a native event receiver so Java code can handle SIP, conversation, contact, registration
 * and cloud-storage events. The public constructor creates the native object and links it back to
 * this Java instance. Native code then reaches the on... methods through the static callbacks in
 * JEventsProxyModuleJNI, and subclasses override those methods to handle events. Every method
 * shares the native pointer and the ownership flag, and delete() frees the native object only
 * while this wrapper owns it.
 */
package com.ralvetix.core;

public class JEventsProxy
 {
  /**
   * True while this wrapper must free the native object; it is cleared before the free, so a
   * repeated delete() cannot free twice.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native object; 0 means none or already released.
   */
  private transient long swigCPtr;

  protected JEventsProxy(long cPtr, boolean cMemoryOwn)
   {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
   }

  /**
   * A null wrapper yields 0, so native calls receive a null pointer instead of Java throwing.
   */
  protected static long getCPtr(JEventsProxy obj)
   {
    return (obj == null) ? 0 : obj.swigCPtr;
   }

  /**
   * Runs delete() when the garbage collector reclaims this wrapper, in case no explicit delete()
   * happened.
   */
  @SuppressWarnings( { "deprecation" })
  protected void finalize()
   {
    delete();
   }

  /**
   * Synchronized so an explicit call and the finalizer cannot both free the pointer; afterwards
   * the pointer is 0 and further calls do nothing.
   */
  public synchronized void delete()
   {
    if (swigCPtr != 0)
     {
      if (swigCMemOwn)
       {
        swigCMemOwn = false;
        JEventsProxyModuleJNI.delete_JEventsProxy(swigCPtr);
       }
      swigCPtr = 0;
     }
   }

  /**
   * Clears ownership first, so the following delete() only zeroes the pointer and leaves the
   * native object alive.
   */
  protected void swigDirectorDisconnect()
   {
    swigCMemOwn = false;
    delete();
   }

  /**
   * After this, delete() no longer frees the native object, and the native side is told of the
   * same change.
   */
  public void swigReleaseOwnership()
   {
    swigCMemOwn = false;
    JEventsProxyModuleJNI.JEventsProxy_change_ownership(this, swigCPtr, false);
   }

  public void swigTakeOwnership()
   {
    swigCMemOwn = true;
    JEventsProxyModuleJNI.JEventsProxy_change_ownership(this, swigCPtr, true);
   }

  /**
   * The new native object is owned by this wrapper; the two trailing true values are the mem_own
   * and weak_global arguments of the connect call.
   */
  public JEventsProxy()
   {
    this(JEventsProxyModuleJNI.new_JEventsProxy(), true);
    JEventsProxyModuleJNI.JEventsProxy_director_connect(this, swigCPtr, true, true);
   }

  public void onSipEvent(JSipEvent sEvent)
   {
    // On an exact JEventsProxy the plain native entry is used; on a subclass the
    // ...SwigExplicitJEventsProxy entry is used instead, and the other on... methods below follow
    // the same rule.
    if (getClass() == JEventsProxy.class)
      JEventsProxyModuleJNI.JEventsProxy_onSipEvent(swigCPtr, this, JSipEvent.getCPtr(sEvent), sEvent);
    else
      JEventsProxyModuleJNI.JEventsProxy_onSipEventSwigExplicitJEventsProxy(swigCPtr, this, JSipEvent.getCPtr(sEvent), sEvent);
   }

  public void onConversationEvent(JMessageEvent mEvent)
   {
    if (getClass() == JEventsProxy.class)
      JEventsProxyModuleJNI.JEventsProxy_onConversationEvent(swigCPtr, this, JMessageEvent.getCPtr(mEvent), mEvent);
    else
      JEventsProxyModuleJNI.JEventsProxy_onConversationEventSwigExplicitJEventsProxy(swigCPtr, this, JMessageEvent.getCPtr(mEvent), mEvent);
   }

  public void onContactEvent(JContactEvent cEvent)
   {
    if (getClass() == JEventsProxy.class)
      JEventsProxyModuleJNI.JEventsProxy_onContactEvent(swigCPtr, this, JContactEvent.getCPtr(cEvent), cEvent);
    else
      JEventsProxyModuleJNI.JEventsProxy_onContactEventSwigExplicitJEventsProxy(swigCPtr, this, JContactEvent.getCPtr(cEvent), cEvent);
   }

  public void onRegistrationEvent(JRegistrationEvent rEvent)
   {
    if (getClass() == JEventsProxy.class)
      JEventsProxyModuleJNI.JEventsProxy_onRegistrationEvent(swigCPtr, this, JRegistrationEvent.getCPtr(rEvent), rEvent);
    else
      JEventsProxyModuleJNI.JEventsProxy_onRegistrationEventSwigExplicitJEventsProxy(swigCPtr, this, JRegistrationEvent.getCPtr(rEvent), rEvent);
   }

  public void onCloudStorageEvent(JCloudStorageEvent cEvent)
   {
    if (getClass() == JEventsProxy.class)
      JEventsProxyModuleJNI.JEventsProxy_onCloudStorageEvent(swigCPtr, this, JCloudStorageEvent.getCPtr(cEvent), cEvent);
    else
      JEventsProxyModuleJNI.JEventsProxy_onCloudStorageEventSwigExplicitJEventsProxy(swigCPtr, this, JCloudStorageEvent.getCPtr(cEvent), cEvent);
   }

 }

/*
 * Wraps a native cloud storage manager object held by address and forwards every operation to
 * static JNI methods, passing the address together with the wrapper itself. Wrappers are created
 * only by this package or subclasses through the protected constructor, which records whether the
 * Java side owns the native object. delete releases an owned object once and zeroes the address,
 * and finalize calls it as a fallback. Methods returning an int or String hand back the native
 * result unchanged, while createListCloudItemsResult gives the caller a new wrapper that owns the
 * native result.
 */
package com.ralvetix.core;

public class JCloudStorageManager {
  /**
   * True when this wrapper must free the native object; delete clears it before the native free,
   * so a second call cannot free the object again.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native object address; 0 means there is no object or it was already released.
   */
  private transient long swigCPtr;

  protected JCloudStorageManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this object's address to native code; a null wrapper maps to address
   * 0.
   */
  protected static long getCPtr(JCloudStorageManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both free the object; a non-owning
   * wrapper only forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JCloudStorageManagerModuleJNI.delete_JCloudStorageManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void onEvent(int event) {
    // Passing this as well as the address keeps the wrapper reachable for the whole native call,
    // so its finalizer cannot free the object mid-call; every method below follows the same
    // pattern.
    JCloudStorageManagerModuleJNI.JCloudStorageManager_onEvent(swigCPtr, this, event);
  }

  public int listClouds() {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_listClouds(swigCPtr, this);
  }

  public int listRegistrations() {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_listRegistrations__SWIG_0(swigCPtr, this);
  }

  public int listRegistrations(String cloudName) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_listRegistrations__SWIG_1(swigCPtr, this, cloudName);
  }

  public int registerForCloud(String cloudName) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_registerForCloud__SWIG_0(swigCPtr, this, cloudName);
  }

  public int registerForCloud(String cloudName, String clientId, String redirectUri) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_registerForCloud__SWIG_1(swigCPtr, this, cloudName, clientId, redirectUri);
  }

  public int renewRegistrationForCloud(String cloudName, String registrationId) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_renewRegistrationForCloud__SWIG_0(swigCPtr, this, cloudName, registrationId);
  }

  public int renewRegistrationForCloud(String cloudName, String registrationId, String clientId, String redirectUri) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_renewRegistrationForCloud__SWIG_1(swigCPtr, this, cloudName, registrationId, clientId, redirectUri);
  }

  public int unregisterFromCloud(String registrationId) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_unregisterFromCloud(swigCPtr, this, registrationId);
  }

  public JListCloudItemsResult createListCloudItemsResult(String providerId, String folderId, String continuationToken) {
    // A returned 0 means no result and maps to null; otherwise the new wrapper owns the native
    // result and frees it on delete or finalization.
    long cPtr = JCloudStorageManagerModuleJNI.JCloudStorageManager_createListCloudItemsResult(swigCPtr, this, providerId, folderId, continuationToken);
    return (cPtr == 0) ? null : new JListCloudItemsResult(cPtr, true);
  }

  public int removeCloudItemsResult(String resultId) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_removeCloudItemsResult(swigCPtr, this, resultId);
  }

  public int listCloudItems(String resultId) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_listCloudItems(swigCPtr, this, resultId);
  }

  public int uploadItem(String providerId, String itemPath, String itemName, String contentType, boolean overwrite, int ownership) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_uploadItem(swigCPtr, this, providerId, itemPath, itemName, contentType, overwrite, ownership);
  }

  public int uploadItemToCloudFolder(String providerId, String folderId, String itemPath, String itemName, String contentType) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_uploadItemToCloudFolder(swigCPtr, this, providerId, folderId, itemPath, itemName, contentType);
  }

  public int getItemShareLink(String providerId, String itemId, String linkType) {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_getItemShareLink(swigCPtr, this, providerId, itemId, linkType);
  }

  public int downloadItemThumbnail(JCloudItem cloudItem) {
    // A null cloudItem is sent as address 0, and the item wrapper is passed too, so it stays
    // reachable during the call.
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_downloadItemThumbnail(swigCPtr, this, JCloudItem.getCPtr(cloudItem), cloudItem);
  }

  public String authRedirectUri() {
    return JCloudStorageManagerModuleJNI.JCloudStorageManager_authRedirectUri(swigCPtr, this);
  }

  public void setEventsProxy(JEventsProxy eventsProxy) {
    // The proxy's own ownership flag is left unchanged here; a null proxy is sent as address 0.
    JCloudStorageManagerModuleJNI.JCloudStorageManager_setEventsProxy(swigCPtr, this, JEventsProxy.getCPtr(eventsProxy), eventsProxy);
  }

}

/*
 * Wraps a native result of listing cloud items, exposing its result, cloud and folder identifiers,
 * its search text, its paging state and its rows. Every accessor forwards the stored pointer and
 * this proxy to JListCloudItemsResultModuleJNI. The proxy owns the native result it constructs,
 * and delete frees that result once.
 */
package com.ralvetix.core;

public class JListCloudItemsResult {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JListCloudItemsResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JListCloudItemsResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free and the pointer is zeroed, so a later
   * call or finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JListCloudItemsResultModuleJNI.delete_JListCloudItemsResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates an owned native result; max_page_size is passed to the native constructor unchanged.
   */
  public JListCloudItemsResult(int max_page_size) {
    this(JListCloudItemsResultModuleJNI.new_JListCloudItemsResult(max_page_size), true);
  }

  public String getResultId() {
    return JListCloudItemsResultModuleJNI.JListCloudItemsResult_getResultId(swigCPtr, this);
  }

  public String getCloudId() {
    return JListCloudItemsResultModuleJNI.JListCloudItemsResult_getCloudId(swigCPtr, this);
  }

  public String getFolderId() {
    return JListCloudItemsResultModuleJNI.JListCloudItemsResult_getFolderId(swigCPtr, this);
  }

  public String getSearchText() {
    return JListCloudItemsResultModuleJNI.JListCloudItemsResult_getSearchText(swigCPtr, this);
  }

  public boolean supportsPaging() {
    return JListCloudItemsResultModuleJNI.JListCloudItemsResult_supportsPaging(swigCPtr, this);
  }

  public boolean hasToLoadNext() {
    return JListCloudItemsResultModuleJNI.JListCloudItemsResult_hasToLoadNext(swigCPtr, this);
  }

  public int fetchNext() {
    return JListCloudItemsResultModuleJNI.JListCloudItemsResult_fetchNext(swigCPtr, this);
  }

  public int itemsCount() {
    return JListCloudItemsResultModuleJNI.JListCloudItemsResult_itemsCount(swigCPtr, this);
  }

  public JCloudItem getItemAtRow(int row) {
    // A zero pointer becomes null; otherwise the new JCloudItem proxy is flagged as owning its
    // native object.
    long cPtr = JListCloudItemsResultModuleJNI.JListCloudItemsResult_getItemAtRow(swigCPtr, this, row);
    return (cPtr == 0) ? null : new JCloudItem(cPtr, true);
  }

}

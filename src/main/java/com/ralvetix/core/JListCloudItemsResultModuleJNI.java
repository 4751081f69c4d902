/*
 * Declares the native functions behind JListCloudItemsResult: one constructor, one destructor and
 * one accessor per proxy method.
 */
package com.ralvetix.core;

public class JListCloudItemsResultModuleJNI {
  /**
   * Returns the raw pointer that the Java constructor takes ownership of.
   */
  public final static native long new_JListCloudItemsResult(int jarg1);
  public final static native void delete_JListCloudItemsResult(long jarg1);
  /**
   * Accessors take the pointer and the proxy; the proxy reference keeps the object reachable, so
   * finalize cannot free it while the call runs.
   */
  public final static native String JListCloudItemsResult_getResultId(long jarg1, JListCloudItemsResult jarg1_);
  public final static native String JListCloudItemsResult_getCloudId(long jarg1, JListCloudItemsResult jarg1_);
  public final static native String JListCloudItemsResult_getFolderId(long jarg1, JListCloudItemsResult jarg1_);
  public final static native String JListCloudItemsResult_getSearchText(long jarg1, JListCloudItemsResult jarg1_);
  public final static native boolean JListCloudItemsResult_supportsPaging(long jarg1, JListCloudItemsResult jarg1_);
  public final static native boolean JListCloudItemsResult_hasToLoadNext(long jarg1, JListCloudItemsResult jarg1_);
  public final static native int JListCloudItemsResult_fetchNext(long jarg1, JListCloudItemsResult jarg1_);
  public final static native int JListCloudItemsResult_itemsCount(long jarg1, JListCloudItemsResult jarg1_);
  /**
   * Returns a pointer for the given row, or zero, which the proxy turns into null; jarg2 is the
   * row index.
   */
  public final static native long JListCloudItemsResult_getItemAtRow(long jarg1, JListCloudItemsResult jarg1_, int jarg2);
}

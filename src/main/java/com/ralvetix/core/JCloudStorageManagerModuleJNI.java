/*
 * Declares the static native entry points behind JCloudStorageManager; each takes the manager's
 * native address first, then the wrapper object itself, then the call's arguments. Object
 * arguments travel the same way, as an address plus their wrapper. The library implementing these
 * methods must be loaded before the first call, or the JVM throws UnsatisfiedLinkError.
 */
package com.ralvetix.core;

public class JCloudStorageManagerModuleJNI {
  /**
   * Frees the native manager at the given address; JCloudStorageManager.delete calls it once and
   * only for an owned object.
   */
  public final static native void delete_JCloudStorageManager(long jarg1);
  public final static native void JCloudStorageManager_onEvent(long jarg1, JCloudStorageManager jarg1_, int jarg2);
  public final static native int JCloudStorageManager_listClouds(long jarg1, JCloudStorageManager jarg1_);
  /**
   * Overloaded Java methods map to distinct native names with numbered suffixes, so each overload
   * binds to exactly one native symbol.
   */
  public final static native int JCloudStorageManager_listRegistrations__SWIG_0(long jarg1, JCloudStorageManager jarg1_);
  public final static native int JCloudStorageManager_listRegistrations__SWIG_1(long jarg1, JCloudStorageManager jarg1_, String jarg2);
  public final static native int JCloudStorageManager_registerForCloud__SWIG_0(long jarg1, JCloudStorageManager jarg1_, String jarg2);
  public final static native int JCloudStorageManager_registerForCloud__SWIG_1(long jarg1, JCloudStorageManager jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native int JCloudStorageManager_renewRegistrationForCloud__SWIG_0(long jarg1, JCloudStorageManager jarg1_, String jarg2, String jarg3);
  public final static native int JCloudStorageManager_renewRegistrationForCloud__SWIG_1(long jarg1, JCloudStorageManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native int JCloudStorageManager_unregisterFromCloud(long jarg1, JCloudStorageManager jarg1_, String jarg2);
  /**
   * Returns a native address instead of a wrapper; the caller turns 0 into null and anything else
   * into an owning JListCloudItemsResult.
   */
  public final static native long JCloudStorageManager_createListCloudItemsResult(long jarg1, JCloudStorageManager jarg1_, String jarg2, String jarg3, String jarg4);
  public final static native int JCloudStorageManager_removeCloudItemsResult(long jarg1, JCloudStorageManager jarg1_, String jarg2);
  public final static native int JCloudStorageManager_listCloudItems(long jarg1, JCloudStorageManager jarg1_, String jarg2);
  public final static native int JCloudStorageManager_uploadItem(long jarg1, JCloudStorageManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, boolean jarg6, int jarg7);
  public final static native int JCloudStorageManager_uploadItemToCloudFolder(long jarg1, JCloudStorageManager jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6);
  public final static native int JCloudStorageManager_getItemShareLink(long jarg1, JCloudStorageManager jarg1_, String jarg2, String jarg3, String jarg4);
  /**
   * The cloud item arrives both as its address, 0 when it is null, and as its wrapper object.
   */
  public final static native int JCloudStorageManager_downloadItemThumbnail(long jarg1, JCloudStorageManager jarg1_, long jarg2, JCloudItem jarg2_);
  public final static native String JCloudStorageManager_authRedirectUri(long jarg1, JCloudStorageManager jarg1_);
  public final static native void JCloudStorageManager_setEventsProxy(long jarg1, JCloudStorageManager jarg1_, long jarg2, JEventsProxy jarg2_);
}

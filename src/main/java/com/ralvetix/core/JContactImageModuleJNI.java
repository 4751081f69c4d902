/*
 * Declares the static native functions that JContactImage calls: two factories, one getter per
 * image attribute, an update from another image, a free function, and integer constant getters for
 * State and Properties values. Instance functions take the image address followed by its proxy.
 */
package com.ralvetix.core;

public class JContactImageModuleJNI {
  /**
   * Builds a native image from ten plain values, with the state passed as its int, and returns the
   * new address.
   */
  public final static native long JContactImage_newContactImage(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, int jarg7, long jarg8, String jarg9, boolean jarg10);
  /**
   * Takes the same leading strings as the factory above, but the thumbnail arrives as an address
   * plus proxy in place of size, state, transfer, contact and upload values.
   */
  public final static native long JContactImage_newContactImageForThumbnail(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, JThumbnail jarg6_);
  public final static native String JContactImage_getId(long jarg1, JContactImage jarg1_);
  public final static native String JContactImage_getContentType(long jarg1, JContactImage jarg1_);
  public final static native String JContactImage_getLocalUrl(long jarg1, JContactImage jarg1_);
  public final static native String JContactImage_getName(long jarg1, JContactImage jarg1_);
  public final static native long JContactImage_getSize(long jarg1, JContactImage jarg1_);
  /**
   * Returns the state as an int that JContactImage.State.swigToEnum converts.
   */
  public final static native int JContactImage_getState(long jarg1, JContactImage jarg1_);
  public final static native long JContactImage_getTransferred(long jarg1, JContactImage jarg1_);
  public final static native String JContactImage_getObjectId(long jarg1, JContactImage jarg1_);
  /**
   * Returns a thumbnail address; JContactImage turns zero into null and wraps any other value as
   * an owning JThumbnail.
   */
  public final static native long JContactImage_getThumbnail(long jarg1, JContactImage jarg1_);
  public final static native boolean JContactImage_hasThumbnail(long jarg1, JContactImage jarg1_);
  public final static native String JContactImage_getContactId(long jarg1, JContactImage jarg1_);
  public final static native boolean JContactImage_isUpload(long jarg1, JContactImage jarg1_);
  public final static native String JContactImage_getSizeAsString(long jarg1, JContactImage jarg1_);
  public final static native void JContactImage_updateWithContactImage(long jarg1, JContactImage jarg1_, long jarg2, JContactImage jarg2_, long jarg3);
  /**
   * Frees the native image; JContactImage.delete calls it only while that proxy owns the address.
   */
  public final static native void delete_JContactImage(long jarg1);
  /**
   * Only the first State value has a native getter, so the remaining State values are numbered on
   * the Java side.
   */
  public final static native int JContactImage_StateNotStarted_get();
  /**
   * One getter per Properties constant, each called while Properties initializes its static
   * fields.
   */
  public final static native int JContactImage_PropNone_get();
  public final static native int JContactImage_PropId_get();
  public final static native int JContactImage_PropContentType_get();
  public final static native int JContactImage_PropLocalUrl_get();
  public final static native int JContactImage_PropName_get();
  public final static native int JContactImage_PropSize_get();
  public final static native int JContactImage_PropState_get();
  public final static native int JContactImage_PropTransferred_get();
  public final static native int JContactImage_PropUrl_get();
  public final static native int JContactImage_PropMobile_get();
  public final static native int JContactImage_PropContactId_get();
  public final static native int JContactImage_PropUploadDir_get();
  public final static native int JContactImage_PropMetaInfo_get();
  public final static native int JContactImage_PropReferenceId_get();
  public final static native int JContactImage_PropThumbnail_get();
  public final static native int JContactImage_AllEntities_get();
  public final static native int JContactImage_AllRelations_get();
  public final static native int JContactImage_AllProperties_get();
}

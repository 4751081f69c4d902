/*
 * Declares the native calls behind thumbnail wrappers. Each reader takes the thumbnail's raw
 * native address plus its Java wrapper and returns a string or a number, and delete takes only the
 * address.
 */
package com.ralvetix.core;

public class JThumbnailModuleJNI {
  public final static native long JThumbnail_getImage(long jarg1, JThumbnail jarg1_);
  public final static native String JThumbnail_getContentType(long jarg1, JThumbnail jarg1_);
  public final static native long JThumbnail_getSize(long jarg1, JThumbnail jarg1_);
  public final static native long JThumbnail_getRetryCount(long jarg1, JThumbnail jarg1_);
  public final static native String JThumbnail_getId(long jarg1, JThumbnail jarg1_);
  public final static native String JThumbnail_getObjectId(long jarg1, JThumbnail jarg1_);
  public final static native int JThumbnail_getExpirationTime(long jarg1, JThumbnail jarg1_);
  public final static native void delete_JThumbnail(long jarg1);
  /**
   * Returns the native address of a new thumbnail built from a string and an image's native
   * address.
   */
  public final static native long JThumbnail_newThumbnailForImage(String jarg1, long jarg2, JImage jarg2_);
}

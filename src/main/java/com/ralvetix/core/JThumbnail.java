/*
 * Wraps a native thumbnail by address, with an ownership flag. Getters forward the address and
 * this wrapper to JThumbnailModuleJNI. getImage and the static newThumbnailForImage wrap returned
 * addresses as new owning objects, or give null for 0. delete, also run from finalize, releases an
 * owned thumbnail once.
 */
package com.ralvetix.core;

public class JThumbnail {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected JThumbnail(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(JThumbnail obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JThumbnailModuleJNI.delete_JThumbnail(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public String getId() {
    return JThumbnailModuleJNI.JThumbnail_getId(swigCPtr, this);
  }
  
  public String getContentType() {
    return JThumbnailModuleJNI.JThumbnail_getContentType(swigCPtr, this);
  }
  
  public int getExpirationTime() {
    return JThumbnailModuleJNI.JThumbnail_getExpirationTime(swigCPtr, this);
  }
  
  public long getSize() {
    return JThumbnailModuleJNI.JThumbnail_getSize(swigCPtr, this);
  }
  
  public long getRetryCount() {
    return JThumbnailModuleJNI.JThumbnail_getRetryCount(swigCPtr, this);
  }
  
  public String getObjectId() {
    return JThumbnailModuleJNI.JThumbnail_getObjectId(swigCPtr, this);
  }
  
  public JImage getImage() {
    long cPtr = JThumbnailModuleJNI.JThumbnail_getImage(swigCPtr, this);
    return (cPtr == 0) ? null : new JImage(cPtr, true);
  }
  
  /**
   * The image's address comes from JImage.getCPtr, and the image itself is passed too, which keeps
   * it reachable during the native call. A nonzero result is wrapped as an owning thumbnail.
   */
  public static JThumbnail newThumbnailForImage(String id, JImage image) {
    long cPtr = JThumbnailModuleJNI.JThumbnail_newThumbnailForImage(id, JImage.getCPtr(image), image);
    return (cPtr == 0) ? null : new JThumbnail(cPtr, true);
  }
  
}

/*
 * Wraps one native file-stream object, named by the address in swigCPtr, and exposes its size and
 * URL. Each static factory hands its arguments to JFileStreamModuleJNI and gets back an address,
 * returning null for 0 or else a wrapper that owns the native object. delete frees an owned object
 * once and zeroes the address, and finalize calls delete when the wrapper is collected.
 * ContentType gives each content kind an int, which newMemoryStream passes to native code.
 */
package com.ralvetix.core;

public class JFileStream {
  /**
   * Native address of the wrapped object; 0 means there is none or it has been released, and size
   * or url then hand 0 to native code.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper is responsible for freeing the native object; every factory here sets
   * it.
   */
  protected transient boolean swigCMemOwn;

  protected JFileStream(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JFileStream obj) {
    // Yields 0 for a null wrapper, so callers can pass an absent stream on to native code without
    // a NullPointerException.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so a call from finalize and an explicit call cannot both free the object;
   * ownership and the address are cleared, so any later call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JFileStreamModuleJNI.delete_JFileStream(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return JFileStreamModuleJNI.JFileStream_size(swigCPtr, this);
  }

  public String url() {
    return JFileStreamModuleJNI.JFileStream_url(swigCPtr, this);
  }

  public static JFileStream newFileStream(String originName, String data, long size) {
    long cPtr = JFileStreamModuleJNI.JFileStream_newFileStream__SWIG_0(originName, data, size);
    return (cPtr == 0) ? null : new JFileStream(cPtr, true);
  }

  public static JFileStream newFileStream(String originName, String data, long size, String ori) {
    long cPtr = JFileStreamModuleJNI.JFileStream_newFileStream__SWIG_1(originName, data, size, ori);
    return (cPtr == 0) ? null : new JFileStream(cPtr, true);
  }

  /**
   * A null type throws NullPointerException before any native call; ContentTypeImagePNG, for
   * example, goes over as 3.
   */
  public static JFileStream newMemoryStream(byte[] data, JFileStream.ContentType type, String dest) {
    long cPtr = JFileStreamModuleJNI.JFileStream_newMemoryStream(data, type.swigValue(), dest);
    return (cPtr == 0) ? null : new JFileStream(cPtr, true);
  }

  public static JFileStream newCloudFileStream(String originName, String data, long size, String url) {
    long cPtr = JFileStreamModuleJNI.JFileStream_newCloudFileStream(originName, data, size, url);
    return (cPtr == 0) ? null : new JFileStream(cPtr, true);
  }

  public final static class ContentType {
    public final static ContentType ContentTypeApplicationOctetStream = new ContentType("ContentTypeApplicationOctetStream");
    public final static ContentType ContentTypeApplicationGPX = new ContentType("ContentTypeApplicationGPX");
    public final static ContentType ContentTypeImageJPEG = new ContentType("ContentTypeImageJPEG");
    public final static ContentType ContentTypeImagePNG = new ContentType("ContentTypeImagePNG");
    public final static ContentType ContentTypeImageGIF = new ContentType("ContentTypeImageGIF");
    public final static ContentType ContentTypeImageTIFF = new ContentType("ContentTypeImageTIFF");
    public final static ContentType ContentTypeImageICO = new ContentType("ContentTypeImageICO");
    public final static ContentType ContentTypeImageBMP = new ContentType("ContentTypeImageBMP");
    public final static ContentType ContentTypeImageJPG = new ContentType("ContentTypeImageJPG");
    public final static ContentType ContentTypeVideoQUICKTIME = new ContentType("ContentTypeVideoQUICKTIME");
    public final static ContentType ContentTypeVideoMPEG = new ContentType("ContentTypeVideoMPEG");
    public final static ContentType ContentTypeVideoMP4 = new ContentType("ContentTypeVideoMP4");
    public final static ContentType ContentTypeTextVCARD = new ContentType("ContentTypeTextVCARD");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Tries the array slot equal to the value first, then scans all constants; 3 returns
     * ContentTypeImagePNG from the fast path, while 13 or -1 throws IllegalArgumentException.
     */
    public static ContentType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + ContentType.class + " with value " + swigValue);
    }

    /**
     * The constants are built before swigNext's initializer runs, so they count up from its
     * default 0 and get values 0 through 12 in declaration order; the initializer then sets
     * swigNext back to 0.
     */
    private ContentType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private ContentType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private ContentType(String swigName, ContentType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Listed in value order, which the fast path in swigToEnum relies on.
     */
    private static ContentType[] swigValues = { ContentTypeApplicationOctetStream, ContentTypeApplicationGPX, ContentTypeImageJPEG, ContentTypeImagePNG, ContentTypeImageGIF, ContentTypeImageTIFF, ContentTypeImageICO, ContentTypeImageBMP, ContentTypeImageJPG, ContentTypeVideoQUICKTIME, ContentTypeVideoMPEG, ContentTypeVideoMP4, ContentTypeTextVCARD };
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
  }

}

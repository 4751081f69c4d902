/*
 * Wraps one native contact image in a Java object that holds its address and a flag saying whether
 * it owns that native memory. Every getter forwards the stored address and this proxy to
 * JContactImageModuleJNI and returns the result, turning state ints into State and thumbnail
 * addresses into JThumbnail proxies. The two static factories build the native object and return
 * an owning proxy, or null when native code returns a zero address. Native memory is released by
 * delete, called directly or from finalize, and after that the stored address is zero.
 */
package com.ralvetix.core;

public class JContactImage {
  /**
   * Address of the native image; zero means there is none, either from the start or after delete.
   */
  private transient long swigCPtr;
  /**
   * True while this proxy is responsible for freeing the native image; delete clears it so the
   * native free runs at most once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Stores the address and ownership exactly as given; a proxy built with false never frees the
   * native object.
   */
  protected JContactImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns the raw address for native calls, or zero for a null proxy, so a null argument reaches
   * native code as an empty pointer instead of throwing here.
   */
  protected static long getCPtr(JContactImage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector finalizes the proxy, which frees the native image only
   * if this proxy still owns it.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two callers cannot both pass the ownership check; the flag is cleared before
   * the native free, and the address is zeroed whether or not this proxy owned it, so a second
   * call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JContactImageModuleJNI.delete_JContactImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The other image goes over as its address and its proxy, a null image arriving as address zero,
   * and props is forwarded unchanged.
   */
  public void updateWithContactImage(JContactImage anImage, long props) {
    JContactImageModuleJNI.JContactImage_updateWithContactImage(swigCPtr, this, JContactImage.getCPtr(anImage), anImage, props);
  }

  public String getId() {
    return JContactImageModuleJNI.JContactImage_getId(swigCPtr, this);
  }

  public String getContentType() {
    return JContactImageModuleJNI.JContactImage_getContentType(swigCPtr, this);
  }

  public String getLocalUrl() {
    return JContactImageModuleJNI.JContactImage_getLocalUrl(swigCPtr, this);
  }

  public String getName() {
    return JContactImageModuleJNI.JContactImage_getName(swigCPtr, this);
  }

  public long getSize() {
    return JContactImageModuleJNI.JContactImage_getSize(swigCPtr, this);
  }

  /**
   * Maps the native int to a State constant; an int that matches no constant makes swigToEnum
   * throw IllegalArgumentException.
   */
  public State getState() {
    return State.swigToEnum(JContactImageModuleJNI.JContactImage_getState(swigCPtr, this));
  }

  public long getTransferred() {
    return JContactImageModuleJNI.JContactImage_getTransferred(swigCPtr, this);
  }

  public String getObjectId() {
    return JContactImageModuleJNI.JContactImage_getObjectId(swigCPtr, this);
  }

  public boolean hasThumbnail() {
    return JContactImageModuleJNI.JContactImage_hasThumbnail(swigCPtr, this);
  }

  /**
   * Each call that gets a non-zero address returns a new JThumbnail proxy marked as owning that
   * native thumbnail.
   */
  public JThumbnail getThumbnail() {
    long cPtr = JContactImageModuleJNI.JContactImage_getThumbnail(swigCPtr, this);
    return (cPtr == 0) ? null : new JThumbnail(cPtr, true);
  }

  public String getContactId() {
    return JContactImageModuleJNI.JContactImage_getContactId(swigCPtr, this);
  }

  public boolean isUpload() {
    return JContactImageModuleJNI.JContactImage_isUpload(swigCPtr, this);
  }

  public String getSizeAsString() {
    return JContactImageModuleJNI.JContactImage_getSizeAsString(swigCPtr, this);
  }

  /**
   * aState must not be null, because its swigValue is read before the native call; a zero address
   * from native code yields null instead of a proxy.
   */
  public static JContactImage newContactImage(String anId, String aContentType, String aLocalUrl, String aName, String anObjectId, long aSize, State aState, long aTransferred, String aContactId, boolean anUploadDir) {
    long cPtr = JContactImageModuleJNI.JContactImage_newContactImage(anId, aContentType, aLocalUrl, aName, anObjectId, aSize, aState.swigValue(), aTransferred, aContactId, anUploadDir);
    return (cPtr == 0) ? null : new JContactImage(cPtr, true);
  }

  /**
   * The thumbnail goes to native code as its address and proxy; the result is null when native
   * code returns a zero address.
   */
  public static JContactImage newContactImageForThumbnail(String anId, String aContentType, String aLocalUrl, String aName, String anObjectId, JThumbnail thumbnail) {
    long cPtr = JContactImageModuleJNI.JContactImage_newContactImageForThumbnail(anId, aContentType, aLocalUrl, aName, anObjectId, JThumbnail.getCPtr(thumbnail), thumbnail);
    return (cPtr == 0) ? null : new JContactImage(cPtr, true);
  }

  /**
   * Only StateNotStarted reads its value from native code, and the rest take consecutive values
   * through swigNext, so if that value is 0, StateInProgress is 1 and StateUnsupported is 8.
   */
  public final static class State {
    public final static State StateNotStarted = new State("StateNotStarted", JContactImageModuleJNI.JContactImage_StateNotStarted_get());
    public final static State StateInProgress = new State("StateInProgress");
    public final static State StateFailed = new State("StateFailed");
    public final static State StatePaused = new State("StatePaused");
    public final static State StateCompleted = new State("StateCompleted");
    public final static State StateDeleted = new State("StateDeleted");
    public final static State StateResuming = new State("StateResuming");
    public final static State StateSuspended = new State("StateSuspended");
    public final static State StateUnsupported = new State("StateUnsupported");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Tries the array slot whose index equals the value first, which hits when a constant sits at
     * its own index, then scans all constants and returns the first match, and otherwise throws
     * IllegalArgumentException.
     */
    public static State swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + State.class + " with value " + swigValue);
    }

    private State(String swigName) {
      this.swigName = swigName;
      swigValue = swigNext++;
    }

    /**
     * Sets swigNext one past this value, so the next constant built with the name-only constructor
     * follows it.
     */
    private State(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private State(String swigName, State swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private static State[] swigValues = { StateNotStarted, StateInProgress, StateFailed, StatePaused, StateCompleted, StateDeleted, StateResuming, StateSuspended, StateUnsupported };
    /**
     * This initializer runs only after every constant above is built, so setting zero here leaves
     * their values untouched.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }


  public final static class Properties {
    /**
     * Every Properties value is read from native code, so swigToEnum takes its fast path only for
     * values equal to their index in swigValues and scans otherwise; if two values were equal, the
     * earlier constant in the array would win.
     */
    public final static Properties PropNone = new Properties("PropNone", JContactImageModuleJNI.JContactImage_PropNone_get());
    public final static Properties PropId = new Properties("PropId", JContactImageModuleJNI.JContactImage_PropId_get());
    public final static Properties PropContentType = new Properties("PropContentType", JContactImageModuleJNI.JContactImage_PropContentType_get());
    public final static Properties PropLocalUrl = new Properties("PropLocalUrl", JContactImageModuleJNI.JContactImage_PropLocalUrl_get());
    public final static Properties PropName = new Properties("PropName", JContactImageModuleJNI.JContactImage_PropName_get());
    public final static Properties PropSize = new Properties("PropSize", JContactImageModuleJNI.JContactImage_PropSize_get());
    public final static Properties PropState = new Properties("PropState", JContactImageModuleJNI.JContactImage_PropState_get());
    public final static Properties PropTransferred = new Properties("PropTransferred", JContactImageModuleJNI.JContactImage_PropTransferred_get());
    public final static Properties PropUrl = new Properties("PropUrl", JContactImageModuleJNI.JContactImage_PropUrl_get());
    public final static Properties PropMobile = new Properties("PropMobile", JContactImageModuleJNI.JContactImage_PropMobile_get());
    public final static Properties PropContactId = new Properties("PropContactId", JContactImageModuleJNI.JContactImage_PropContactId_get());
    public final static Properties PropUploadDir = new Properties("PropUploadDir", JContactImageModuleJNI.JContactImage_PropUploadDir_get());
    public final static Properties PropMetaInfo = new Properties("PropMetaInfo", JContactImageModuleJNI.JContactImage_PropMetaInfo_get());
    public final static Properties PropReferenceId = new Properties("PropReferenceId", JContactImageModuleJNI.JContactImage_PropReferenceId_get());
    public final static Properties PropThumbnail = new Properties("PropThumbnail", JContactImageModuleJNI.JContactImage_PropThumbnail_get());
    public final static Properties AllEntities = new Properties("AllEntities", JContactImageModuleJNI.JContactImage_AllEntities_get());
    public final static Properties AllRelations = new Properties("AllRelations", JContactImageModuleJNI.JContactImage_AllRelations_get());
    public final static Properties AllProperties = new Properties("AllProperties", JContactImageModuleJNI.JContactImage_AllProperties_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static Properties swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Properties.class + " with value " + swigValue);
    }

    private Properties(String swigName) {
      this.swigName = swigName;
      swigValue = swigNext++;
    }

    private Properties(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private Properties(String swigName, Properties swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private static Properties[] swigValues = { PropNone, PropId, PropContentType, PropLocalUrl, PropName, PropSize, PropState, PropTransferred, PropUrl, PropMobile, PropContactId, PropUploadDir, PropMetaInfo, PropReferenceId, PropThumbnail, AllEntities, AllRelations, AllProperties };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}

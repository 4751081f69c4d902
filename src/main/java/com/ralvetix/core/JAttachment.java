/*
 * Wraps a native attachment record behind the raw pointer swigCPtr. Each accessor hands that
 * pointer and the wrapper itself to a static native function in JAttachmentModuleJNI and returns
 * its result, turning int codes into the nested constant classes through swigToEnum. The two
 * static factories and getThumbnail turn a returned pointer into an owning wrapper, or into null
 * when it is 0. The wrapper frees native memory in delete only while swigCMemOwn is set, and
 * finalize calls delete as a last resort. The nested classes hold typed constants whose int values
 * come from numbers read from native code when each class initializes.
 */
package com.ralvetix.core;

public class JAttachment {
  /**
   * Address of the native object; 0 means there is none, either because 0 was passed in at
   * construction or because delete cleared it.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object; a wrapper built with false leaves freeing
   * to whoever owns that object.
   */
  protected transient boolean swigCMemOwn;

  protected JAttachment(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to pointer 0, so callers can pass an absent attachment straight through to native
   * calls.
   */
  protected static long getCPtr(JAttachment obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector reclaims the wrapper, so an owned native object is still freed
   * if delete was never called; the timing is up to the collector.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that delete and finalize running at once cannot free twice. Ownership is
   * cleared before the native delete and the pointer is zeroed afterwards, so a second call finds
   * 0 and does nothing. A non-owning wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JAttachmentModuleJNI.delete_JAttachment(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Passes the other attachment as a pointer plus its wrapper, with a null attachment becoming
   * pointer 0; state goes through unchanged as a long.
   */
  public void updateWithAttachment(JAttachment attachment, long state) {
    JAttachmentModuleJNI.JAttachment_updateWithAttachment(swigCPtr, this, JAttachment.getCPtr(attachment), attachment, state);
  }

  public String getId() {
    return JAttachmentModuleJNI.JAttachment_getId(swigCPtr, this);
  }

  public String getContentType() {
    return JAttachmentModuleJNI.JAttachment_getContentType(swigCPtr, this);
  }

  public String getDisplayName() {
    return JAttachmentModuleJNI.JAttachment_getDisplayName(swigCPtr, this);
  }

  public int getExpirationTime() {
    return JAttachmentModuleJNI.JAttachment_getExpirationTime(swigCPtr, this);
  }

  public String getLocalUrl() {
    return JAttachmentModuleJNI.JAttachment_getLocalUrl(swigCPtr, this);
  }

  public String getName() {
    return JAttachmentModuleJNI.JAttachment_getName(swigCPtr, this);
  }

  /**
   * Size and transferred come back as Java long values straight from native code, while
   * getSizeAsString asks native code for a text form instead of formatting it here.
   */
  public long getSize() {
    return JAttachmentModuleJNI.JAttachment_getSize(swigCPtr, this);
  }

  /**
   * Converts the native int via swigToEnum, which throws IllegalArgumentException if the code
   * matches no constant.
   */
  public JAttachment.AttachmentState getState() {
    return JAttachment.AttachmentState.swigToEnum(JAttachmentModuleJNI.JAttachment_getState(swigCPtr, this));
  }

  public long getTransferred() {
    return JAttachmentModuleJNI.JAttachment_getTransferred(swigCPtr, this);
  }

  public String getObjectId() {
    return JAttachmentModuleJNI.JAttachment_getObjectId(swigCPtr, this);
  }

  public boolean hasThumbnail() {
    return JAttachmentModuleJNI.JAttachment_hasThumbnail(swigCPtr, this);
  }

  /**
   * Each call builds a new owning wrapper around the returned pointer, so each result must be
   * deleted or left to its own finalize; a 0 pointer yields null.
   */
  public JThumbnail getThumbnail() {
    long cPtr = JAttachmentModuleJNI.JAttachment_getThumbnail(swigCPtr, this);
    return (cPtr == 0) ? null : new JThumbnail(cPtr, true);
  }

  public String getContribId() {
    return JAttachmentModuleJNI.JAttachment_getContribId(swigCPtr, this);
  }

  public boolean isUpload() {
    return JAttachmentModuleJNI.JAttachment_isUpload(swigCPtr, this);
  }

  public String getSizeAsString() {
    return JAttachmentModuleJNI.JAttachment_getSizeAsString(swigCPtr, this);
  }

  public JAttachment.AttachmentType getType() {
    return JAttachment.AttachmentType.swigToEnum(JAttachmentModuleJNI.JAttachment_getType(swigCPtr, this));
  }

  /**
   * Sends the state as its swigValue, so a null state throws NullPointerException before any
   * native call. The result is an owning wrapper, or null when native code returns 0.
   */
  public static JAttachment newAttachment(String id, String contentType, String name, int expiration, String url, String path, long size, JAttachment.AttachmentState state, long transferred, String contribId, boolean isFromMe) {
    long cPtr = JAttachmentModuleJNI.JAttachment_newAttachment(id, contentType, name, expiration, url, path, size, state.swigValue(), transferred, contribId, isFromMe);
    return (cPtr == 0) ? null : new JAttachment(cPtr, true);
  }

  /**
   * A null thumbnail is sent as pointer 0 through JThumbnail.getCPtr.
   */
  public static JAttachment newAttachmentForThumbnail(String id, String contentType, String name, String url, String path, JThumbnail thumbnail) {
    long cPtr = JAttachmentModuleJNI.JAttachment_newAttachmentForThumbnail(id, contentType, name, url, path, JThumbnail.getCPtr(thumbnail), thumbnail);
    return (cPtr == 0) ? null : new JAttachment(cPtr, true);
  }

/**
 * Typesafe constant class used in place of a Java enum, so each constant can carry an int value
 * taken from native code.
 */
public final static class AttachmentType {
    /**
     * Seeds the numbering: its value comes from native code, and the two-argument constructor sets
     * swigNext to that value plus one, so attachmentTypeCloud gets the next number.
     */
    public final static JAttachment.AttachmentType attachmentTypeLocal = new JAttachment.AttachmentType("attachmentTypeLocal", JAttachmentModuleJNI.JAttachment_attachmentTypeLocal_get());
    public final static JAttachment.AttachmentType attachmentTypeCloud = new JAttachment.AttachmentType("attachmentTypeCloud");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Tries the array slot equal to the value first, then scans all constants, then throws.
     * Example: if attachmentTypeLocal were 0, Cloud would be 1 and both lookups would hit the fast
     * path; if Local were 5, Cloud would be 6, both out of range, and the scan would find them.
     */
    public static AttachmentType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + AttachmentType.class + " with value " + swigValue);
    }

    /**
     * Takes the number after the previous constant by incrementing the shared counter.
     */
    private AttachmentType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private AttachmentType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    /**
     * Copies another constant's value, making an alias, and continues numbering after it.
     */
    private AttachmentType(String swigName, AttachmentType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Static fields initialize in textual order, so every constant is already built when this
     * array is filled, and the reset of swigNext to 0 below changes no constant's value.
     */
    private static AttachmentType[] swigValues = { attachmentTypeLocal, attachmentTypeCloud };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }


/**
 * Same scheme as AttachmentType: only attachmentStateNotStarted reads its value from native code,
 * and the seven others follow it in declaration order.
 */
public final static class AttachmentState {
    public final static JAttachment.AttachmentState attachmentStateNotStarted = new JAttachment.AttachmentState("attachmentStateNotStarted", JAttachmentModuleJNI.JAttachment_attachmentStateNotStarted_get());
    public final static JAttachment.AttachmentState attachmentStateInProgress = new JAttachment.AttachmentState("attachmentStateInProgress");
    public final static JAttachment.AttachmentState attachmentStateFailed = new JAttachment.AttachmentState("attachmentStateFailed");
    public final static JAttachment.AttachmentState attachmentStatePaused = new JAttachment.AttachmentState("attachmentStatePaused");
    public final static JAttachment.AttachmentState attachmentStateCompleted = new JAttachment.AttachmentState("attachmentStateCompleted");
    public final static JAttachment.AttachmentState attachmentStateResuming = new JAttachment.AttachmentState("attachmentStateResuming");
    public final static JAttachment.AttachmentState attachmentStateSuspended = new JAttachment.AttachmentState("attachmentStateSuspended");
    public final static JAttachment.AttachmentState attachmentStateUnsupported = new JAttachment.AttachmentState("attachmentStateUnsupported");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Example: if attachmentStateNotStarted were 3, attachmentStateFailed would be 5. Slot 5 holds
     * attachmentStateResuming with value 8, so the fast check fails and the scan finds
     * attachmentStateFailed at index 2.
     */
    public static AttachmentState swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + AttachmentState.class + " with value " + swigValue);
    }

    private AttachmentState(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private AttachmentState(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private AttachmentState(String swigName, AttachmentState swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Array order matches declaration order, which the fast path in swigToEnum relies on when
     * values equal indexes.
     */
    private static AttachmentState[] swigValues = { attachmentStateNotStarted, attachmentStateInProgress, attachmentStateFailed, attachmentStatePaused, attachmentStateCompleted, attachmentStateResuming, attachmentStateSuspended, attachmentStateUnsupported };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }


/**
 * Every constant here reads its own value from native code, so none depends on swigNext, and the
 * values need not be consecutive.
 */
public final static class AttachmentProperties {
    public final static JAttachment.AttachmentProperties AttachmentPropNone = new JAttachment.AttachmentProperties("AttachmentPropNone", JAttachmentModuleJNI.JAttachment_AttachmentPropNone_get());
    public final static JAttachment.AttachmentProperties AttachmentPropId = new JAttachment.AttachmentProperties("AttachmentPropId", JAttachmentModuleJNI.JAttachment_AttachmentPropId_get());
    public final static JAttachment.AttachmentProperties AttachmentPropContentType = new JAttachment.AttachmentProperties("AttachmentPropContentType", JAttachmentModuleJNI.JAttachment_AttachmentPropContentType_get());
    public final static JAttachment.AttachmentProperties AttachmentPropDisplayName = new JAttachment.AttachmentProperties("AttachmentPropDisplayName", JAttachmentModuleJNI.JAttachment_AttachmentPropDisplayName_get());
    public final static JAttachment.AttachmentProperties AttachmentPropExpirationTime = new JAttachment.AttachmentProperties("AttachmentPropExpirationTime", JAttachmentModuleJNI.JAttachment_AttachmentPropExpirationTime_get());
    public final static JAttachment.AttachmentProperties AttachmentPropLocalUrl = new JAttachment.AttachmentProperties("AttachmentPropLocalUrl", JAttachmentModuleJNI.JAttachment_AttachmentPropLocalUrl_get());
    public final static JAttachment.AttachmentProperties AttachmentPropName = new JAttachment.AttachmentProperties("AttachmentPropName", JAttachmentModuleJNI.JAttachment_AttachmentPropName_get());
    public final static JAttachment.AttachmentProperties AttachmentPropSize = new JAttachment.AttachmentProperties("AttachmentPropSize", JAttachmentModuleJNI.JAttachment_AttachmentPropSize_get());
    public final static JAttachment.AttachmentProperties AttachmentPropState = new JAttachment.AttachmentProperties("AttachmentPropState", JAttachmentModuleJNI.JAttachment_AttachmentPropState_get());
    public final static JAttachment.AttachmentProperties AttachmentPropTransferred = new JAttachment.AttachmentProperties("AttachmentPropTransferred", JAttachmentModuleJNI.JAttachment_AttachmentPropTransferred_get());
    public final static JAttachment.AttachmentProperties AttachmentPropUrl = new JAttachment.AttachmentProperties("AttachmentPropUrl", JAttachmentModuleJNI.JAttachment_AttachmentPropUrl_get());
    public final static JAttachment.AttachmentProperties AttachmentPropContribId = new JAttachment.AttachmentProperties("AttachmentPropContribId", JAttachmentModuleJNI.JAttachment_AttachmentPropContribId_get());
    public final static JAttachment.AttachmentProperties AttachmentPropUploadDir = new JAttachment.AttachmentProperties("AttachmentPropUploadDir", JAttachmentModuleJNI.JAttachment_AttachmentPropUploadDir_get());
    public final static JAttachment.AttachmentProperties AttachmentPropMetaInfo = new JAttachment.AttachmentProperties("AttachmentPropMetaInfo", JAttachmentModuleJNI.JAttachment_AttachmentPropMetaInfo_get());
    public final static JAttachment.AttachmentProperties AttachmentPropType = new JAttachment.AttachmentProperties("AttachmentPropType", JAttachmentModuleJNI.JAttachment_AttachmentPropType_get());
    public final static JAttachment.AttachmentProperties AttachmentPropTimestamp = new JAttachment.AttachmentProperties("AttachmentPropTimestamp", JAttachmentModuleJNI.JAttachment_AttachmentPropTimestamp_get());
    public final static JAttachment.AttachmentProperties AttachmentPropReferenceId = new JAttachment.AttachmentProperties("AttachmentPropReferenceId", JAttachmentModuleJNI.JAttachment_AttachmentPropReferenceId_get());
    public final static JAttachment.AttachmentProperties AttachmentPropThumbnail = new JAttachment.AttachmentProperties("AttachmentPropThumbnail", JAttachmentModuleJNI.JAttachment_AttachmentPropThumbnail_get());
    public final static JAttachment.AttachmentProperties AttachmentAllEntities = new JAttachment.AttachmentProperties("AttachmentAllEntities", JAttachmentModuleJNI.JAttachment_AttachmentAllEntities_get());
    public final static JAttachment.AttachmentProperties AttachmentAllRelations = new JAttachment.AttachmentProperties("AttachmentAllRelations", JAttachmentModuleJNI.JAttachment_AttachmentAllRelations_get());
    public final static JAttachment.AttachmentProperties AttachmentAllProperties = new JAttachment.AttachmentProperties("AttachmentAllProperties", JAttachmentModuleJNI.JAttachment_AttachmentAllProperties_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * When values do not equal array indexes, each lookup falls back to a linear scan over the 21
     * constants. If two constants share a value, the one in the slot matching that value wins;
     * otherwise the earliest in the array wins.
     */
    public static AttachmentProperties swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + AttachmentProperties.class + " with value " + swigValue);
    }

    private AttachmentProperties(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private AttachmentProperties(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private AttachmentProperties(String swigName, AttachmentProperties swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private static AttachmentProperties[] swigValues = { AttachmentPropNone, AttachmentPropId, AttachmentPropContentType, AttachmentPropDisplayName, AttachmentPropExpirationTime, AttachmentPropLocalUrl, AttachmentPropName, AttachmentPropSize, AttachmentPropState, AttachmentPropTransferred, AttachmentPropUrl, AttachmentPropContribId, AttachmentPropUploadDir, AttachmentPropMetaInfo, AttachmentPropType, AttachmentPropTimestamp, AttachmentPropReferenceId, AttachmentPropThumbnail, AttachmentAllEntities, AttachmentAllRelations, AttachmentAllProperties };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}

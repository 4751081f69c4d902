/*
 * Declares the static native entry points behind JAttachment and VecAttachmentPtrT, whose bodies
 * are native code. Instance calls take the object's pointer followed by its wrapper. Each long
 * result that stands for an object is a pointer that the caller wraps, with 0 meaning none. The
 * int getters supply the values that seed the nested constant classes of JAttachment when those
 * classes initialize.
 */
package com.ralvetix.core;

@SuppressWarnings("unused")
public class JAttachmentModuleJNI {
  /**
   * The wrapper argument after each pointer keeps that Java object reachable during the call, so
   * its finalize cannot free the native object underneath it.
   */
  public final static native void JAttachment_updateWithAttachment(long jarg1, JAttachment jarg1_, long jarg2, JAttachment jarg2_, long jarg3);
  public final static native String JAttachment_getId(long jarg1, JAttachment jarg1_);
  public final static native String JAttachment_getContentType(long jarg1, JAttachment jarg1_);
  public final static native String JAttachment_getDisplayName(long jarg1, JAttachment jarg1_);
  public final static native int JAttachment_getExpirationTime(long jarg1, JAttachment jarg1_);
  public final static native String JAttachment_getLocalUrl(long jarg1, JAttachment jarg1_);
  public final static native String JAttachment_getName(long jarg1, JAttachment jarg1_);
  public final static native long JAttachment_getSize(long jarg1, JAttachment jarg1_);
  public final static native int JAttachment_getState(long jarg1, JAttachment jarg1_);
  public final static native long JAttachment_getTransferred(long jarg1, JAttachment jarg1_);
  public final static native String JAttachment_getObjectId(long jarg1, JAttachment jarg1_);
  public final static native boolean JAttachment_hasThumbnail(long jarg1, JAttachment jarg1_);
  public final static native long JAttachment_getThumbnail(long jarg1, JAttachment jarg1_);
  public final static native String JAttachment_getContribId(long jarg1, JAttachment jarg1_);
  public final static native boolean JAttachment_isUpload(long jarg1, JAttachment jarg1_);
  public final static native String JAttachment_getSizeAsString(long jarg1, JAttachment jarg1_);
  public final static native int JAttachment_getType(long jarg1, JAttachment jarg1_);
  /**
   * Arguments follow JAttachment.newAttachment in order; jarg7 is the size and jarg8 is the
   * state's swigValue.
   */
  public final static native long JAttachment_newAttachment(String jarg1, String jarg2, String jarg3, int jarg4, String jarg5, String jarg6, long jarg7, int jarg8, long jarg9, String jarg10, boolean jarg11);
  public final static native long JAttachment_newAttachmentForThumbnail(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, long jarg6, JThumbnail jarg6_);
  /**
   * Read once, while JAttachment.AttachmentType initializes; the other type constant numbers on
   * from this value.
   */
  public final static native int JAttachment_attachmentTypeLocal_get();
  /**
   * Likewise seeds JAttachment.AttachmentState.
   */
  public final static native int JAttachment_attachmentStateNotStarted_get();
  /**
   * Each AttachmentProperties constant takes its value from its own getter here.
   */
  public final static native int JAttachment_AttachmentPropNone_get();
  public final static native int JAttachment_AttachmentPropId_get();
  public final static native int JAttachment_AttachmentPropContentType_get();
  public final static native int JAttachment_AttachmentPropDisplayName_get();
  public final static native int JAttachment_AttachmentPropExpirationTime_get();
  public final static native int JAttachment_AttachmentPropLocalUrl_get();
  public final static native int JAttachment_AttachmentPropName_get();
  public final static native int JAttachment_AttachmentPropSize_get();
  public final static native int JAttachment_AttachmentPropState_get();
  public final static native int JAttachment_AttachmentPropTransferred_get();
  public final static native int JAttachment_AttachmentPropUrl_get();
  public final static native int JAttachment_AttachmentPropContribId_get();
  public final static native int JAttachment_AttachmentPropUploadDir_get();
  public final static native int JAttachment_AttachmentPropMetaInfo_get();
  public final static native int JAttachment_AttachmentPropType_get();
  public final static native int JAttachment_AttachmentPropTimestamp_get();
  public final static native int JAttachment_AttachmentPropReferenceId_get();
  public final static native int JAttachment_AttachmentPropThumbnail_get();
  public final static native int JAttachment_AttachmentAllEntities_get();
  public final static native int JAttachment_AttachmentAllRelations_get();
  public final static native int JAttachment_AttachmentAllProperties_get();
  /**
   * Called only from JAttachment.delete, and only while that wrapper owns the native object.
   */
  public final static native void delete_JAttachment(long jarg1);
  /**
   * Free and construct VecAttachmentPtrT objects; SWIG_1 takes another vector as a pointer plus
   * its wrapper.
   */
  public final static native void delete_VecAttachmentPtrT(long jarg1);
  public final static native long new_VecAttachmentPtrT__SWIG_0();
  public final static native long new_VecAttachmentPtrT__SWIG_1(long jarg1, VecAttachmentPtrT jarg1_);
  public final static native void VecAttachmentPtrT_clear(long jarg1, VecAttachmentPtrT jarg1_);
  /**
   * Two overloads: SWIG_0 takes only an attachment, while SWIG_1 also takes an int position before
   * it.
   */
  public final static native void VecAttachmentPtrT_doAdd__SWIG_0(long jarg1, VecAttachmentPtrT jarg1_, long jarg2, JAttachment jarg2_);
  public final static native void VecAttachmentPtrT_doAdd__SWIG_1(long jarg1, VecAttachmentPtrT jarg1_, int jarg2, long jarg3, JAttachment jarg3_);
  /**
   * The element calls take int positions and return element pointers as long values; doSet takes
   * the replacement as a pointer plus its wrapper.
   */
  public final static native long VecAttachmentPtrT_doRemove(long jarg1, VecAttachmentPtrT jarg1_, int jarg2);
  public final static native long VecAttachmentPtrT_doGet(long jarg1, VecAttachmentPtrT jarg1_, int jarg2);
  public final static native long VecAttachmentPtrT_doSet(long jarg1, VecAttachmentPtrT jarg1_, int jarg2, long jarg3, JAttachment jarg3_);
  public final static native int VecAttachmentPtrT_doSize(long jarg1, VecAttachmentPtrT jarg1_);
  /**
   * reserve and capacity use long counts, unlike the int positions of the element calls.
   */
  public final static native void VecAttachmentPtrT_reserve(long jarg1, VecAttachmentPtrT jarg1_, long jarg2);
  public final static native long VecAttachmentPtrT_capacity(long jarg1, VecAttachmentPtrT jarg1_);
  public final static native void VecAttachmentPtrT_doRemoveRange(long jarg1, VecAttachmentPtrT jarg1_, int jarg2, int jarg3);
  /**
   * Takes an int count and one attachment as a pointer plus its wrapper.
   */
  public final static native long new_VecAttachmentPtrT__SWIG_2(int jarg1, long jarg2, JAttachment jarg2_);
  public final static native boolean VecAttachmentPtrT_isEmpty(long jarg1, VecAttachmentPtrT jarg1_);
}

/*
 * Native entry points for JFileEvent and for the VecFileInfoPtrT vector of JFileInfo elements.
 * Instance calls take a native pointer with its Java wrapper. Enum getters return int codes, and
 * pointer-returning calls give 0 for none. The vector functions cover construction, capacity,
 * emptiness, clearing, adding, getting, setting, removal and size.
 */
package com.ralvetix.core;

public class JFileEventModuleJNI
 {
  /**
   * Returns a raw code that JFileEvent.Type.swigToEnum converts.
   */
  public final static native int JFileEvent_getType(long jarg1, JFileEvent jarg1_);

  public final static native int JFileEvent_getAction(long jarg1, JFileEvent jarg1_);

  public final static native long JFileEvent_getErrorCode(long jarg1, JFileEvent jarg1_);

  public final static native long JFileEvent_getFilesInfo(long jarg1, JFileEvent jarg1_);

  public final static native String JFileEvent_getXmlFileInfo(long jarg1, JFileEvent jarg1_);

  public final static native String JFileEvent_getFileFullPath(long jarg1, JFileEvent jarg1_);

  /**
   * The two int arrays are the out-parameters of JFileEvent.getRange.
   */
  public final static native void JFileEvent_getRange(long jarg1, JFileEvent jarg1_, int[] jarg2, int[] jarg3);

  public final static native String JFileEvent_getDataUrl(long jarg1, JFileEvent jarg1_);

  public final static native void JFileEvent_getProgressInfo(long jarg1, JFileEvent jarg1_, int[] jarg2, int[] jarg3);

  public final static native String JFileEvent_getContributionId(long jarg1, JFileEvent jarg1_);

  public final static native String JFileEvent_getAttachmentID(long jarg1, JFileEvent jarg1_);

  public final static native long JFileEvent_getImage(long jarg1, JFileEvent jarg1_);

  public final static native String JFileEvent_getIdentifier(long jarg1, JFileEvent jarg1_);

  public final static native void delete_JFileEvent(long jarg1);

  /**
   * Read while JFileEvent.Type's constants are built, to give UnknownType its code.
   */
  public final static native int JFileEvent_UnknownType_get();

  /**
   * Read while JFileEvent.Action's constants are built, to give ActionNone its code.
   */
  public final static native int JFileEvent_ActionNone_get();

  public final static native void delete_VecFileInfoPtrT(long jarg1);

  /**
   * Overloads differ by the __SWIG_ suffix: no arguments, another vector, or an int with a
   * JFileInfo.
   */
  public final static native long new_VecFileInfoPtrT__SWIG_0();

  public final static native long new_VecFileInfoPtrT__SWIG_1(long jarg1, VecFileInfoPtrT jarg1_);

  public final static native long new_VecFileInfoPtrT__SWIG_2(int jarg1, long jarg2, JFileInfo jarg2_);

  public final static native long VecFileInfoPtrT_capacity(long jarg1, VecFileInfoPtrT jarg1_);

  public final static native void VecFileInfoPtrT_reserve(long jarg1, VecFileInfoPtrT jarg1_, long jarg2);

  public final static native boolean VecFileInfoPtrT_isEmpty(long jarg1, VecFileInfoPtrT jarg1_);

  public final static native void VecFileInfoPtrT_clear(long jarg1, VecFileInfoPtrT jarg1_);

  /**
   * One doAdd takes only an element pointer, the other also takes an int index.
   */
  public final static native void VecFileInfoPtrT_doAdd__SWIG_0(long jarg1, VecFileInfoPtrT jarg1_, long jarg2, JFileInfo jarg2_);

  public final static native void VecFileInfoPtrT_doAdd__SWIG_1(long jarg1, VecFileInfoPtrT jarg1_, int jarg2, long jarg3, JFileInfo jarg3_);

  public final static native long VecFileInfoPtrT_doGet(long jarg1, VecFileInfoPtrT jarg1_, int jarg2);

  /**
   * Returns a native JFileInfo pointer, as doRemove does.
   */
  public final static native long VecFileInfoPtrT_doSet(long jarg1, VecFileInfoPtrT jarg1_, int jarg2, long jarg3, JFileInfo jarg3_);

  public final static native long VecFileInfoPtrT_doRemove(long jarg1, VecFileInfoPtrT jarg1_, int jarg2);

  public final static native void VecFileInfoPtrT_doRemoveRange(long jarg1, VecFileInfoPtrT jarg1_, int jarg2, int jarg3);

  public final static native int VecFileInfoPtrT_doSize(long jarg1, VecFileInfoPtrT jarg1_);
 }

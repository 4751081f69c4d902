/*
 * Read-only view of a native file event; every getter forwards to native code with the stored
 * pointer. Integer codes from native code become the nested Type and Action constants through
 * swigToEnum. In each of those classes, the first constant takes its code from native code and the
 * rest count up from it. getRange and getProgressInfo hand back two values through int arrays.
 * getImage returns an owning wrapper or null, and getFilesInfo always returns a non-owning vector
 * wrapper.
 */
package com.ralvetix.core;

public class JFileEvent
 {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected JFileEvent(long cPtr, boolean cMemoryOwn)
   {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
   }

  protected static long getCPtr(JFileEvent obj)
   {
    return (obj == null) ? 0 : obj.swigCPtr;
   }

  @SuppressWarnings( { "deprecation" })
  protected void finalize()
   {
    delete();
   }

  public synchronized void delete()
   {
    if (swigCPtr != 0)
     {
      if (swigCMemOwn)
       {
        swigCMemOwn = false;
        JFileEventModuleJNI.delete_JFileEvent(swigCPtr);
       }
      swigCPtr = 0;
     }
   }

  /**
   * Throws IllegalArgumentException if native code returns a code with no matching Type constant.
   */
  public JFileEvent.Type getType()
   {
    return JFileEvent.Type.swigToEnum(JFileEventModuleJNI.JFileEvent_getType(swigCPtr, this));
   }

  public JFileEvent.Action getAction()
   {
    return JFileEvent.Action.swigToEnum(JFileEventModuleJNI.JFileEvent_getAction(swigCPtr, this));
   }

  public long getErrorCode()
   {
    return JFileEventModuleJNI.JFileEvent_getErrorCode(swigCPtr, this);
   }

  /**
   * Unlike getImage there is no 0 check, so a wrapper is returned even for a 0 pointer; it is
   * non-owning, so deleting it leaves the vector to native code.
   */
  public VecFileInfoPtrT getFilesInfo()
   {
    return new VecFileInfoPtrT(JFileEventModuleJNI.JFileEvent_getFilesInfo(swigCPtr, this), false);
   }

  public String getXmlFileInfo()
   {
    return JFileEventModuleJNI.JFileEvent_getXmlFileInfo(swigCPtr, this);
   }

  public String getFileFullPath()
   {
    return JFileEventModuleJNI.JFileEvent_getFileFullPath(swigCPtr, this);
   }

  /**
   * Both results come back through the two arrays instead of a return value.
   */
  public void getRange(int[] iStart, int[] iEnd)
   {
    JFileEventModuleJNI.JFileEvent_getRange(swigCPtr, this, iStart, iEnd);
   }

  public String getDataUrl()
   {
    return JFileEventModuleJNI.JFileEvent_getDataUrl(swigCPtr, this);
   }

  /**
   * Completed and total counts come back through the two arrays.
   */
  public void getProgressInfo(int[] iCompleted, int[] iTotal)
   {
    JFileEventModuleJNI.JFileEvent_getProgressInfo(swigCPtr, this, iCompleted, iTotal);
   }

  public String getContributionId()
   {
    return JFileEventModuleJNI.JFileEvent_getContributionId(swigCPtr, this);
   }

  public String getAttachmentID()
   {
    return JFileEventModuleJNI.JFileEvent_getAttachmentID(swigCPtr, this);
   }

  /**
   * The wrapper owns the image, so its delete() or finalizer frees the native image; null when the
   * pointer is 0.
   */
  public JImage getImage()
   {
    long cPtr = JFileEventModuleJNI.JFileEvent_getImage(swigCPtr, this);
    return (cPtr == 0) ? null : new JImage(cPtr, true);
   }

  public String getIdentifier()
   {
    return JFileEventModuleJNI.JFileEvent_getIdentifier(swigCPtr, this);
   }

  /**
   * Enum-like class: each constant carries a display name and an int code matching native code.
   */
  public final static class Type
   {
    /**
     * The first code comes from native code and the next constants count on from it. For example,
     * if native code returns 0, ActionCompletion gets 1 and ActionProgress gets 2.
     */
    public final static JFileEvent.Type UnknownType = new JFileEvent.Type("UnknownType", JFileEventModuleJNI.JFileEvent_UnknownType_get());
    public final static JFileEvent.Type ActionCompletion = new JFileEvent.Type("ActionCompletion");
    public final static JFileEvent.Type ActionProgress = new JFileEvent.Type("ActionProgress");

    public final int swigValue()
     {
      return swigValue;
     }

    public String toString()
     {
      return swigName;
     }

    /**
     * With contiguous codes from 0 the code is the array index. For example, code 2 checks
     * swigValues[2] and returns it at once. If the first code were 5, the index test fails for 5
     * to 7, and the loop finds the match. An unmatched code throws.
     */
    public static JFileEvent.Type swigToEnum(int swigValue)
     {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + JFileEvent.Type.class + " with value " + swigValue);
     }

    private Type(String swigName)
     {
      this.swigName = swigName;
      // Takes the next free code and advances the counter for the following constant.
      this.swigValue = swigNext++;
     }

    private Type(String swigName, int swigValue)
     {
      this.swigName = swigName;
      this.swigValue = swigValue;
      // Restarts the counter after an explicit code so later constants follow it.
      swigNext = swigValue + 1;
     }

    /**
     * Makes an alias sharing another constant's code; the counter continues after it.
     */
    private Type(String swigName, JFileEvent.Type swigEnum)
     {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue + 1;
     }

    /**
     * Order must match declaration; swigToEnum's fast path relies on index equal to code.
     */
    private static JFileEvent.Type[] swigValues =
     { UnknownType, ActionCompletion, ActionProgress };
    /**
     * Static fields initialize in textual order, so this reset runs after all constants exist and
     * does not change their codes.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
   }

  /**
   * Same scheme as Type, for the action a file event reports.
   */
  public final static class Action
   {
    /**
     * ActionNone's code comes from native code; the seven constants after it take successive
     * codes.
     */
    public final static JFileEvent.Action ActionNone = new JFileEvent.Action("ActionNone", JFileEventModuleJNI.JFileEvent_ActionNone_get());
    public final static JFileEvent.Action ActionUploadFile = new JFileEvent.Action("ActionUploadFile");
    public final static JFileEvent.Action ActionUploadThumbnail = new JFileEvent.Action("ActionUploadThumbnail");
    public final static JFileEvent.Action ActionGetUploadInfo = new JFileEvent.Action("ActionGetUploadInfo");
    public final static JFileEvent.Action ActionUploadResume = new JFileEvent.Action("ActionUploadResume");
    public final static JFileEvent.Action ActionDownloadFile = new JFileEvent.Action("ActionDownloadFile");
    public final static JFileEvent.Action ActionDownloadResume = new JFileEvent.Action("ActionDownloadResume");
    public final static JFileEvent.Action ActionMax = new JFileEvent.Action("ActionMax");

    public final int swigValue()
     {
      return swigValue;
     }

    public String toString()
     {
      return swigName;
     }

    /**
     * Same lookup as Type.swigToEnum: index fast path, then scan, then IllegalArgumentException.
     */
    public static JFileEvent.Action swigToEnum(int swigValue)
     {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + JFileEvent.Action.class + " with value " + swigValue);
     }

    private Action(String swigName)
     {
      this.swigName = swigName;
      this.swigValue = swigNext++;
     }

    private Action(String swigName, int swigValue)
     {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue + 1;
     }

    private Action(String swigName, JFileEvent.Action swigEnum)
     {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue + 1;
     }

    /**
     * Must list constants in declaration order for the index fast path.
     */
    private static JFileEvent.Action[] swigValues =
     { ActionNone, ActionUploadFile, ActionUploadThumbnail, ActionGetUploadInfo, ActionUploadResume, ActionDownloadFile, ActionDownloadResume, ActionMax };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
   }

 }

/*
 * Wraps a native file-information record built from type, contribution id, attachment id, size,
 * origin name and content type, with an optional completed value. Each public constructor makes a
 * new native object that this wrapper owns and frees in delete(). The getters only forward to
 * native code.
 */
package com.ralvetix.core;

public class JFileInfo
 {
  /**
   * True for objects built by the public constructors, so delete() frees them.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected JFileInfo(long cPtr, boolean cMemoryOwn)
   {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
   }

  protected static long getCPtr(JFileInfo obj)
   {
    return (obj == null) ? 0 : obj.swigCPtr;
   }

  @SuppressWarnings( { "deprecation" })
  protected void finalize()
   {
    delete();
   }

  /**
   * Synchronized so explicit and finalizer calls cannot both free the native record.
   */
  public synchronized void delete()
   {
    if (swigCPtr != 0)
     {
      if (swigCMemOwn)
       {
        swigCMemOwn = false;
        JFileInfoModuleJNI.delete_JFileInfo(swigCPtr);
       }
      swigCPtr = 0;
     }
   }

  /**
   * The new native object is owned by this wrapper.
   */
  public JFileInfo(String iType, String iContributionID, String iAttachementID, int iSize, String iOriginName, String iContentType, int iCompleted)
   {
    this(JFileInfoModuleJNI.new_JFileInfo__SWIG_1(iType, iContributionID, iAttachementID, iSize, iOriginName, iContentType, iCompleted), true);
   }

  /**
   * Same as the seven-argument form without iCompleted; the native side supplies that value.
   */
  public JFileInfo(String iType, String iContributionID, String iAttachementID, int iSize, String iOriginName, String iContentType)
   {
    this(JFileInfoModuleJNI.new_JFileInfo__SWIG_2(iType, iContributionID, iAttachementID, iSize, iOriginName, iContentType), true);
   }

  /**
   * Owns the native object built from toCopy's pointer; a null toCopy passes pointer 0.
   */
  public JFileInfo(JFileInfo toCopy)
   {
    this(JFileInfoModuleJNI.new_JFileInfo__SWIG_3(JFileInfo.getCPtr(toCopy), toCopy), true);
   }

  public String getType()
   {
    return JFileInfoModuleJNI.JFileInfo_getType(swigCPtr, this);
   }

  public String getContributionID()
   {
    return JFileInfoModuleJNI.JFileInfo_getContributionID(swigCPtr, this);
   }

  public String getAttachementID()
   {
    return JFileInfoModuleJNI.JFileInfo_getAttachementID(swigCPtr, this);
   }

  public String getOriginName()
   {
    return JFileInfoModuleJNI.JFileInfo_getOriginName(swigCPtr, this);
   }

  public int getSize()
   {
    return JFileInfoModuleJNI.JFileInfo_getSize(swigCPtr, this);
   }

  public int getCompleted()
   {
    return JFileInfoModuleJNI.JFileInfo_getCompleted(swigCPtr, this);
   }

  public String getContentType()
   {
    return JFileInfoModuleJNI.JFileInfo_getContentType(swigCPtr, this);
   }

  public String getDataUrl()
   {
    return JFileInfoModuleJNI.JFileInfo_getDataUrl(swigCPtr, this);
   }

  /**
   * Returns the int that native code reports.
   */
  public int expire()
   {
    return JFileInfoModuleJNI.JFileInfo_expire(swigCPtr, this);
   }

 }

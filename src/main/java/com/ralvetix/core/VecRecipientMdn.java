/*
 * Exposes a vector of strings held through JUserPreferenceModuleJNI as a List<String>, addressed
 * by a long handle. List calls pass straight through to private do* methods, which hand the module
 * the handle, this wrapper and any index or string. modCount is raised first on adds and removals.
 * The ownership flag decides whether delete(), which finalize() also calls, hands the handle to
 * the module's delete call before zeroing it.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecRecipientMdn extends AbstractList<String> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Wraps an existing handle as is; cMemoryOwn says whether this wrapper will release it.
   */
  protected VecRecipientMdn(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VecRecipientMdn obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clearing the flag before the native call and the handle after it makes second and later calls
   * no-ops. Synchronization keeps the finalizer from racing an explicit call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JUserPreferenceModuleJNI.delete_VecRecipientMdn(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecRecipientMdn(String[] initialElements) {
    this();
    reserve(initialElements.length);

    for (String element : initialElements) {
      add(element);
    }
  }

  public VecRecipientMdn(Iterable<String> initialElements) {
    this();
    // Each string, null included, is passed to add as is. There is no reserve because the
    // Iterable's size is unknown.
    for (String element : initialElements) {
      add(element);
    }
  }

  public String get(int index) {
    return doGet(index);
  }

  public String set(int index, String e) {
    return doSet(index, e);
  }

  public boolean add(String e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, String e) {
    modCount++;
    doAdd(index, e);
  }

  public String remove(int index) {
    modCount++;
    return doRemove(index);
  }

  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  /**
   * Reads the length from the module on each call; nothing is cached on the Java side.
   */
  public int size() {
    return doSize();
  }

  public VecRecipientMdn() {
    this(JUserPreferenceModuleJNI.new_VecRecipientMdn__SWIG_0(), true);
  }

  public VecRecipientMdn(VecRecipientMdn __other) {
    this(JUserPreferenceModuleJNI.new_VecRecipientMdn__SWIG_1(VecRecipientMdn.getCPtr(__other), __other), true);
  }

  public long capacity() {
    return JUserPreferenceModuleJNI.VecRecipientMdn_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JUserPreferenceModuleJNI.VecRecipientMdn_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    // Overridden to ask the module directly instead of using AbstractList's size-based default.
    return JUserPreferenceModuleJNI.VecRecipientMdn_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JUserPreferenceModuleJNI.VecRecipientMdn_clear(swigCPtr, this);
  }

  public VecRecipientMdn(int count, String value) {
    this(JUserPreferenceModuleJNI.new_VecRecipientMdn__SWIG_2(count, value), true);
  }

  private int doSize() {
    return JUserPreferenceModuleJNI.VecRecipientMdn_doSize(swigCPtr, this);
  }

  private void doAdd(String x) {
    JUserPreferenceModuleJNI.VecRecipientMdn_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, String x) {
    JUserPreferenceModuleJNI.VecRecipientMdn_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private String doRemove(int index) {
    return JUserPreferenceModuleJNI.VecRecipientMdn_doRemove(swigCPtr, this, index);
  }

  private String doGet(int index) {
    return JUserPreferenceModuleJNI.VecRecipientMdn_doGet(swigCPtr, this, index);
  }

  private String doSet(int index, String val) {
    return JUserPreferenceModuleJNI.VecRecipientMdn_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JUserPreferenceModuleJNI.VecRecipientMdn_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

/*
 * Exposes a vector of JCloud elements, referred to by a long handle, as a random-access List whose
 * every operation is a static call on JCloudStorageEventModuleJNI taking the handle and this
 * wrapper. AbstractList supplies iteration, contains and similar methods on top of size and get.
 * Ownership of the vector is fixed at construction and ends with delete, which finalize also
 * calls.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecCloudPtrT extends AbstractList<JCloud> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VecCloudPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecCloudPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JCloudStorageEventModuleJNI.delete_VecCloudPtrT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Starts from an empty owned vector via the no-argument constructor, then appends each array
   * element in order; duplicates are kept.
   */
  public VecCloudPtrT(JCloud[] initialElements) {
    this();
    reserve(initialElements.length);

    for (JCloud element : initialElements) {
      add(element);
    }
  }

  /**
   * The Iterable's size is unknown up front, so unlike the array form no reserve precedes the
   * adds.
   */
  public VecCloudPtrT(Iterable<JCloud> initialElements) {
    this();
    for (JCloud element : initialElements) {
      add(element);
    }
  }

  public JCloud get(int index) {
    return doGet(index);
  }

  public JCloud set(int index, JCloud e) {
    return doSet(index, e);
  }

  public boolean add(JCloud e) {
    // Bumping modCount marks a structural change, so an iterator AbstractList handed out earlier
    // throws ConcurrentModificationException on its next step; set leaves modCount alone because
    // it does not change the size.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JCloud e) {
    modCount++;
    doAdd(index, e);
  }

  public JCloud remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * AbstractList calls this from subList(...).clear(); it removes the elements from fromIndex up
   * to but not including toIndex, so (1, 3) on five elements leaves three.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public VecCloudPtrT() {
    this(JCloudStorageEventModuleJNI.new_VecCloudPtrT__SWIG_0(), true);
  }

  public VecCloudPtrT(VecCloudPtrT arg0) {
    this(JCloudStorageEventModuleJNI.new_VecCloudPtrT__SWIG_1(VecCloudPtrT.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return JCloudStorageEventModuleJNI.VecCloudPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JCloudStorageEventModuleJNI.VecCloudPtrT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JCloudStorageEventModuleJNI.VecCloudPtrT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JCloudStorageEventModuleJNI.VecCloudPtrT_clear(swigCPtr, this);
  }

  public VecCloudPtrT(int count, JCloud value) {
    this(JCloudStorageEventModuleJNI.new_VecCloudPtrT__SWIG_2(count, JCloud.getCPtr(value), value), true);
  }

  private int doSize() {
    return JCloudStorageEventModuleJNI.VecCloudPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JCloud x) {
    JCloudStorageEventModuleJNI.VecCloudPtrT_doAdd__SWIG_0(swigCPtr, this, JCloud.getCPtr(x), x);
  }

  private void doAdd(int index, JCloud x) {
    JCloudStorageEventModuleJNI.VecCloudPtrT_doAdd__SWIG_1(swigCPtr, this, index, JCloud.getCPtr(x), x);
  }

  private JCloud doRemove(int index) {
    long cPtr = JCloudStorageEventModuleJNI.VecCloudPtrT_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JCloud(cPtr, false);
  }

  private JCloud doGet(int index) {
    long cPtr = JCloudStorageEventModuleJNI.VecCloudPtrT_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JCloud(cPtr, false);
  }

  private JCloud doSet(int index, JCloud val) {
    long cPtr = JCloudStorageEventModuleJNI.VecCloudPtrT_doSet(swigCPtr, this, index, JCloud.getCPtr(val), val);
    return (cPtr == 0) ? null : new JCloud(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JCloudStorageEventModuleJNI.VecCloudPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

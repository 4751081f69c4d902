/*
 * Presents a natively held vector of JFileInfo entries as a random-access java.util.List, so
 * ordinary list code works on it while every read and write goes through
 * JCloudStorageEventModuleJNI. Each public list method forwards to a private do-method, which
 * passes swigCPtr, the native vector address, to the matching native call. Elements cross as
 * addresses: JFileInfo.getCPtr supplies them going in, and coming out a zero address becomes null
 * while any other is wrapped in a new non-owning JFileInfo. The vector is released by delete,
 * called directly or from finalize, after which swigCPtr is zero and further calls pass a zero
 * address.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecFileInfoPtrT extends AbstractList<JFileInfo> implements RandomAccess {
  /**
   * Address of the native vector; zero once delete has run or when the wrapper was built around a
   * zero address.
   */
  private transient long swigCPtr;
  /**
   * True when delete must free the native vector; the public constructors set it, the protected
   * one takes it from its caller.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing native vector without allocating; pass false for cMemoryOwn when something
   * else frees that vector.
   */
  protected VecFileInfoPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields 0, so the native side receives a null vector instead of this method
   * throwing.
   */
  protected static long getCPtr(VecFileInfoPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and finalize cannot both free; ownership is cleared before
   * the native free, and a repeated call finds swigCPtr already zero and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JCloudStorageEventModuleJNI.delete_VecFileInfoPtrT(swigCPtr);
      }
      // Zeroed even when not owning, so the wrapper stops pointing at a vector that something else
      // frees.
      swigCPtr = 0;
    }
  }

  public VecFileInfoPtrT(JFileInfo[] initialElements) {
    this();
    // Reserving the array length first lets the native vector grow once; for 5 elements that is
    // one reserve(5) followed by five appends.
    reserve(initialElements.length);

    for (JFileInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * An Iterable gives no size up front, so this path appends without reserving.
   */
  public VecFileInfoPtrT(Iterable<JFileInfo> initialElements) {
    this();
    for (JFileInfo element : initialElements) {
      add(element);
    }
  }

  public JFileInfo get(int index)  {
    return doGet(index);
  }

  public JFileInfo set(int index, JFileInfo e) {
    return doSet(index, e);
  }

  public boolean add(JFileInfo e) {
    // Raising modCount before the append makes AbstractList iterators opened earlier throw
    // ConcurrentModificationException; set leaves it alone because the size does not change.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JFileInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public JFileInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * AbstractList reaches this through subList(...).clear(); one native call removes the whole
   * range instead of one element at a time.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    // Asked of the native side on every call; no size is cached here.
    return doSize();
  }

  public VecFileInfoPtrT() {
    this(JCloudStorageEventModuleJNI.new_VecFileInfoPtrT__SWIG_0(), true);
  }

  public VecFileInfoPtrT(VecFileInfoPtrT other) {
    // Copies other into a new vector owned by this wrapper; passing other with its address keeps
    // it reachable during the call.
    this(JCloudStorageEventModuleJNI.new_VecFileInfoPtrT__SWIG_1(VecFileInfoPtrT.getCPtr(other), other), true);
  }

  public long capacity() {
    return JCloudStorageEventModuleJNI.VecFileInfoPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JCloudStorageEventModuleJNI.VecFileInfoPtrT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JCloudStorageEventModuleJNI.VecFileInfoPtrT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JCloudStorageEventModuleJNI.VecFileInfoPtrT_clear(swigCPtr, this);
  }

  public VecFileInfoPtrT(int count, JFileInfo value) {
    // Builds a new owned vector holding count entries of value.
    this(JCloudStorageEventModuleJNI.new_VecFileInfoPtrT__SWIG_2(count, JFileInfo.getCPtr(value), value), true);
  }

  private int doSize() {
    return JCloudStorageEventModuleJNI.VecFileInfoPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JFileInfo x) {
    JCloudStorageEventModuleJNI.VecFileInfoPtrT_doAdd__SWIG_0(swigCPtr, this, JFileInfo.getCPtr(x), x);
  }

  private void doAdd(int index, JFileInfo x) {
    JCloudStorageEventModuleJNI.VecFileInfoPtrT_doAdd__SWIG_1(swigCPtr, this, index, JFileInfo.getCPtr(x), x);
  }

  private JFileInfo doRemove(int index) {
    long cPtr = JCloudStorageEventModuleJNI.VecFileInfoPtrT_doRemove(swigCPtr, this, index);
    // Zero maps to null; otherwise the new wrapper gets false as its ownership flag, so the vector
    // keeps the element.
    return (cPtr == 0) ? null : new JFileInfo(cPtr, false);
  }

  private JFileInfo doGet(int index) {
    long cPtr = JCloudStorageEventModuleJNI.VecFileInfoPtrT_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JFileInfo(cPtr, false);
  }

  private JFileInfo doSet(int index, JFileInfo val) {
    long cPtr = JCloudStorageEventModuleJNI.VecFileInfoPtrT_doSet(swigCPtr, this, index, JFileInfo.getCPtr(val), val);
    return (cPtr == 0) ? null : new JFileInfo(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JCloudStorageEventModuleJNI.VecFileInfoPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

/*
 * Presents a vector of JCloudItem elements, held behind a long handle, as a random-access
 * java.util.List. Every list operation passes the handle and this wrapper to a matching static
 * call on JCloudStorageEventModuleJNI. The public overrides bump modCount before structural
 * changes so AbstractList iterators fail fast, then delegate to private do* helpers. Once delete
 * has run the handle is zero, so later calls pass zero.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecCloudItemPtrT extends AbstractList<JCloudItem> implements RandomAccess {
  /**
   * Handle of the underlying vector; zero means no vector or one already deleted, and getCPtr
   * reports zero for a null wrapper.
   */
  private transient long swigCPtr;
  /**
   * When true, delete releases the vector through the bridge; a wrapper built with false only
   * drops the handle.
   */
  protected transient boolean swigCMemOwn;

  protected VecCloudItemPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecCloudItemPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before the release call, so a repeated delete, which synchronized also
      // serializes, cannot release the same vector twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JCloudStorageEventModuleJNI.delete_VecCloudItemPtrT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecCloudItemPtrT(JCloudItem[] initialElements) {
    this();
    // Sizes the vector's capacity for the whole array before the adds; an empty array reserves
    // zero.
    reserve(initialElements.length);

    for (JCloudItem element : initialElements) {
      add(element);
    }
  }

  public VecCloudItemPtrT(Iterable<JCloudItem> initialElements) {
    this();
    for (JCloudItem element : initialElements) {
      add(element);
    }
  }

  public JCloudItem get(int index) {
    return doGet(index);
  }

  public JCloudItem set(int index, JCloudItem e) {
    return doSet(index, e);
  }

  public boolean add(JCloudItem e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JCloudItem e) {
    modCount++;
    doAdd(index, e);
  }

  public JCloudItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public VecCloudItemPtrT() {
    this(JCloudStorageEventModuleJNI.new_VecCloudItemPtrT__SWIG_0(), true);
  }

  public VecCloudItemPtrT(VecCloudItemPtrT arg0) {
    this(JCloudStorageEventModuleJNI.new_VecCloudItemPtrT__SWIG_1(VecCloudItemPtrT.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return JCloudStorageEventModuleJNI.VecCloudItemPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JCloudStorageEventModuleJNI.VecCloudItemPtrT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JCloudStorageEventModuleJNI.VecCloudItemPtrT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JCloudStorageEventModuleJNI.VecCloudItemPtrT_clear(swigCPtr, this);
  }

  public VecCloudItemPtrT(int count, JCloudItem value) {
    this(JCloudStorageEventModuleJNI.new_VecCloudItemPtrT__SWIG_2(count, JCloudItem.getCPtr(value), value), true);
  }

  private int doSize() {
    return JCloudStorageEventModuleJNI.VecCloudItemPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JCloudItem x) {
    JCloudStorageEventModuleJNI.VecCloudItemPtrT_doAdd__SWIG_0(swigCPtr, this, JCloudItem.getCPtr(x), x);
  }

  private void doAdd(int index, JCloudItem x) {
    JCloudStorageEventModuleJNI.VecCloudItemPtrT_doAdd__SWIG_1(swigCPtr, this, index, JCloudItem.getCPtr(x), x);
  }

  private JCloudItem doRemove(int index) {
    long cPtr = JCloudStorageEventModuleJNI.VecCloudItemPtrT_doRemove(swigCPtr, this, index);
    // Elements come back as non-owning wrappers, so deleting the returned JCloudItem does not
    // release the element; a zero handle from the bridge yields null.
    return (cPtr == 0) ? null : new JCloudItem(cPtr, false);
  }

  private JCloudItem doGet(int index) {
    long cPtr = JCloudStorageEventModuleJNI.VecCloudItemPtrT_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JCloudItem(cPtr, false);
  }

  private JCloudItem doSet(int index, JCloudItem val) {
    long cPtr = JCloudStorageEventModuleJNI.VecCloudItemPtrT_doSet(swigCPtr, this, index, JCloudItem.getCPtr(val), val);
    return (cPtr == 0) ? null : new JCloudItem(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JCloudStorageEventModuleJNI.VecCloudItemPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

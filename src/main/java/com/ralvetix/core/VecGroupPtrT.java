/*
 * Lets Java code treat a native vector of JGroup entries as a java.util.List with random access,
 * forwarding each operation through JContactEventModuleJNI. The public list methods delegate to
 * private do-methods, which hand swigCPtr and any element address, taken from JGroup.getCPtr, to
 * the native side. Results come back as addresses that become null when zero and otherwise a fresh
 * JGroup built with a false ownership flag. delete, run directly or by finalize, frees an owned
 * vector once and zeroes the address.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecGroupPtrT extends AbstractList<JGroup> implements RandomAccess {
  /**
   * Native vector address; zero after delete.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native vector; public constructors always own.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native vector; cMemoryOwn false leaves freeing to whoever made it.
   */
  protected VecGroupPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for null so native calls can be passed a missing vector.
   */
  protected static long getCPtr(VecGroupPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned vector the collector reaches without an explicit delete; after an explicit
   * delete this finds a zero address and does nothing.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is dropped before the native free, so a second call cannot free the same vector
      // twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JContactEventModuleJNI.delete_VecGroupPtrT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecGroupPtrT(JGroup[] initialElements) {
    this();
    // One reserve sized to the array avoids repeated growth during the appends that follow.
    reserve(initialElements.length);

    for (JGroup element : initialElements) {
      add(element);
    }
  }

  public VecGroupPtrT(Iterable<JGroup> initialElements) {
    // No size is known for an Iterable, so elements are appended one by one with no reserve.
    this();
    for (JGroup element : initialElements) {
      add(element);
    }
  }

  public JGroup get(int index)  {
    return doGet(index);
  }

  public JGroup set(int index, JGroup e) {
    return doSet(index, e);
  }

  public boolean add(JGroup e) {
    // modCount rises on every structural change so iterators opened earlier fail fast; set does
    // not touch it.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JGroup e) {
    modCount++;
    doAdd(index, e);
  }

  public JGroup remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Called by AbstractList for subList(...).clear(); the native side drops fromIndex inclusive to
   * toIndex exclusive at once, so (2, 5) removes three entries.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public VecGroupPtrT() {
    this(JContactEventModuleJNI.new_VecGroupPtrT__SWIG_0(), true);
  }

  public VecGroupPtrT(VecGroupPtrT other) {
    // The new vector is a native copy of other and is owned here; other is passed too so it stays
    // reachable while copying.
    this(JContactEventModuleJNI.new_VecGroupPtrT__SWIG_1(VecGroupPtrT.getCPtr(other), other), true);
  }

  public long capacity() {
    return JContactEventModuleJNI.VecGroupPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JContactEventModuleJNI.VecGroupPtrT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JContactEventModuleJNI.VecGroupPtrT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JContactEventModuleJNI.VecGroupPtrT_clear(swigCPtr, this);
  }

  public VecGroupPtrT(int count, JGroup value) {
    // Fills a new owned vector with count entries of value.
    this(JContactEventModuleJNI.new_VecGroupPtrT__SWIG_2(count, JGroup.getCPtr(value), value), true);
  }

  private int doSize() {
    return JContactEventModuleJNI.VecGroupPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JGroup x) {
    JContactEventModuleJNI.VecGroupPtrT_doAdd__SWIG_0(swigCPtr, this, JGroup.getCPtr(x), x);
  }

  private void doAdd(int index, JGroup x) {
    JContactEventModuleJNI.VecGroupPtrT_doAdd__SWIG_1(swigCPtr, this, index, JGroup.getCPtr(x), x);
  }

  private JGroup doRemove(int index) {
    long cPtr = JContactEventModuleJNI.VecGroupPtrT_doRemove(swigCPtr, this, index);
    // Zero yields null; a non-zero address gets a fresh non-owning JGroup, so two reads of one
    // index give two distinct Java objects.
    return (cPtr == 0) ? null : new JGroup(cPtr, false);
  }

  private JGroup doGet(int index) {
    long cPtr = JContactEventModuleJNI.VecGroupPtrT_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JGroup(cPtr, false);
  }

  private JGroup doSet(int index, JGroup val) {
    long cPtr = JContactEventModuleJNI.VecGroupPtrT_doSet(swigCPtr, this, index, JGroup.getCPtr(val), val);
    return (cPtr == 0) ? null : new JGroup(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JContactEventModuleJNI.VecGroupPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

/*
 * Presents a native vector of ErrorMap entries as a java.util.List of wrappers. Each list
 * operation forwards to a private do-method that makes one JMessageEventModuleJNI call with
 * swigCPtr and this. Elements go in as native pointers and come out as new ErrorMap wrappers: get
 * yields one that does not own its entry, while remove and set yield owners of the entry they
 * return. Structural changes bump modCount so AbstractList iterators detect concurrent change.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ErrorListT extends AbstractList<ErrorMap> implements RandomAccess {
  /**
   * Zero after delete; every element call passes it.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ErrorListT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to pointer 0, so a null argument reaches native code as a null vector
   * rather than throwing here.
   */
  protected static long getCPtr(ErrorListT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned vector at collection time when delete was never called by hand.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit delete and the finalizer thread cannot both pass the pointer check
   * and free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JMessageEventModuleJNI.delete_ErrorListT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves the whole length before adding, so the adds fill preallocated space; a null array
   * throws first.
   */
  public ErrorListT(ErrorMap[] initialElements) {
    this();
    reserve(initialElements.length);

    for (ErrorMap element : initialElements) {
      add(element);
    }
  }

  /**
   * Nothing is reserved because the count is unknown; a null iterable throws at the loop.
   */
  public ErrorListT(Iterable<ErrorMap> initialElements) {
    this();
    for (ErrorMap element : initialElements) {
      add(element);
    }
  }

  public ErrorMap get(int index) {
    // The wrapper returned does not own its entry, so its delete frees nothing.
    return doGet(index);
  }

  public ErrorMap set(int index, ErrorMap e) {
    // Not structural, so modCount is unchanged; the replaced entry returns as an owning wrapper.
    return doSet(index, e);
  }

  public boolean add(ErrorMap e) {
    // modCount rises before the native call, so even a failed add invalidates open iterators.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, ErrorMap e) {
    modCount++;
    doAdd(index, e);
  }

  public ErrorMap remove(int index) {
    // The caller receives an owning wrapper for the removed entry.
    modCount++;
    return doRemove(index);
  }

  protected void removeRange(int fromIndex, int toIndex) {
    // AbstractList calls this for subList(from, to).clear(); clear on the whole list is overridden
    // and goes to native code.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    // AbstractList's iteration, equals and hashCode read the size through this call.
    return doSize();
  }

  public ErrorListT() {
    // Starts empty, owned by this wrapper.
    this(JMessageEventModuleJNI.new_ErrorListT__SWIG_0(), true);
  }

  /**
   * The result is owned by this wrapper, so deleting it frees its own vector and not the one held
   * by arg0.
   */
  public ErrorListT(ErrorListT arg0) {
    this(JMessageEventModuleJNI.new_ErrorListT__SWIG_1(ErrorListT.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return JMessageEventModuleJNI.ErrorListT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    // Changes capacity, not size; the long parameter can exceed int.
    JMessageEventModuleJNI.ErrorListT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    // Asks native code directly instead of testing size().
    return JMessageEventModuleJNI.ErrorListT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    // Goes straight to native code, leaving modCount unchanged.
    JMessageEventModuleJNI.ErrorListT_clear(swigCPtr, this);
  }

  public ErrorListT(int count, ErrorMap value) {
    // Builds count entries from value. Value is passed along with its pointer so it stays
    // reachable during the native call.
    this(JMessageEventModuleJNI.new_ErrorListT__SWIG_2(count, ErrorMap.getCPtr(value), value), true);
  }

  private int doSize() {
    return JMessageEventModuleJNI.ErrorListT_doSize(swigCPtr, this);
  }

  private void doAdd(ErrorMap x) {
    // x is passed with its pointer so the wrapper stays reachable during the call; a null x sends
    // pointer 0.
    JMessageEventModuleJNI.ErrorListT_doAdd__SWIG_0(swigCPtr, this, ErrorMap.getCPtr(x), x);
  }

  private void doAdd(int index, ErrorMap x) {
    JMessageEventModuleJNI.ErrorListT_doAdd__SWIG_1(swigCPtr, this, index, ErrorMap.getCPtr(x), x);
  }

  private ErrorMap doRemove(int index) {
    long cPtr = JMessageEventModuleJNI.ErrorListT_doRemove(swigCPtr, this, index);
    // A null native pointer comes back as null instead of a wrapper around address 0.
    return (cPtr == 0) ? null : new ErrorMap(cPtr, true);
  }

  private ErrorMap doGet(int index) {
    long cPtr = JMessageEventModuleJNI.ErrorListT_doGet(swigCPtr, this, index);
    // Ownership false, unlike the owning wrappers made by doRemove and doSet.
    return (cPtr == 0) ? null : new ErrorMap(cPtr, false);
  }

  private ErrorMap doSet(int index, ErrorMap val) {
    long cPtr = JMessageEventModuleJNI.ErrorListT_doSet(swigCPtr, this, index, ErrorMap.getCPtr(val), val);
    // The replaced entry's wrapper owns it and frees it on delete or finalize.
    return (cPtr == 0) ? null : new ErrorMap(cPtr, true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JMessageEventModuleJNI.ErrorListT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

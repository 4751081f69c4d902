/*
 * Presents a vector held through JSessionInfoModuleJNI as a List<Integer>, reached by a long
 * handle. Public List methods unbox values and bump modCount on structural changes. They then call
 * private do* methods that pass the handle and this wrapper to the module. delete() hands an owned
 * handle to the module's delete call at most once and zeroes it, and finalize() runs delete() on
 * collection.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecMsgExpirationIntervalsT extends AbstractList<Integer> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must release the handle; a wrapper built with false never passes
   * it to delete.
   */
  protected transient boolean swigCMemOwn;
  
  protected VecMsgExpirationIntervalsT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VecMsgExpirationIntervalsT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so an explicit call and the finalizer cannot both pass the checks. The flag is
   * cleared before the native call, so repeat calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JSessionInfoModuleJNI.delete_VecMsgExpirationIntervalsT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecMsgExpirationIntervalsT(int[] initialElements) {
    this();
    // Reserves the array length before adding, e.g. {30, 60} reserves 2 and then adds 30 and 60,
    // for size 2.
    reserve(initialElements.length);

    for (int element : initialElements) {
      add(element);
    }
  }

  public VecMsgExpirationIntervalsT(Iterable<Integer> initialElements) {
    this();
    // A null element throws NullPointerException when add unboxes it.
    for (Integer element : initialElements) {
      add(element);
    }
  }

  public Integer get(int index) {
    return doGet(index);
  }

  public Integer set(int index, Integer e) {
    return doSet(index, e);
  }

  public boolean add(Integer e) {
    // modCount counts length changes so AbstractList iterators fail fast; set leaves it alone.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, Integer e) {
    modCount++;
    doAdd(index, e);
  }

  public Integer remove(int index) {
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

  public VecMsgExpirationIntervalsT() {
    this(JSessionInfoModuleJNI.new_VecMsgExpirationIntervalsT__SWIG_0(), true);
  }

  public VecMsgExpirationIntervalsT(VecMsgExpirationIntervalsT __other) {
    // A null other gives handle 0. Passing the wrapper alongside its handle keeps it reachable
    // during the call.
    this(JSessionInfoModuleJNI.new_VecMsgExpirationIntervalsT__SWIG_1(VecMsgExpirationIntervalsT.getCPtr(__other), __other), true);
  }

  public long capacity() {
    return JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_clear(swigCPtr, this);
  }

  public VecMsgExpirationIntervalsT(int count, int value) {
    this(JSessionInfoModuleJNI.new_VecMsgExpirationIntervalsT__SWIG_2(count, value), true);
  }

  private int doSize() {
    return JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_doSize(swigCPtr, this);
  }

  private void doAdd(int x) {
    JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, int x) {
    JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private int doRemove(int index) {
    return JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_doRemove(swigCPtr, this, index);
  }

  private int doGet(int index) {
    return JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_doGet(swigCPtr, this, index);
  }

  private int doSet(int index, int val) {
    return JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JSessionInfoModuleJNI.VecMsgExpirationIntervalsT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

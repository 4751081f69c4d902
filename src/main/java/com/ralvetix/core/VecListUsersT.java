/*
 * Wraps a native vector of JUserInfo entries as a random-access java.util.List, routing every
 * operation through JRegistrationInfoModuleJNI. Public list methods forward to private do-methods
 * that pass swigCPtr and, for stored elements, the address from JUserInfo.getCPtr. Returned
 * addresses are wrapped in a new JUserInfo with no zero check: get passes false as the ownership
 * flag, while remove and set pass true. The vector itself is freed once by delete, run directly or
 * from finalize.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecListUsersT extends AbstractList<JUserInfo> implements RandomAccess {
  /**
   * Native vector address; zero once delete has run.
   */
  private transient long swigCPtr;
  /**
   * Whether delete frees the vector; always true from the public constructors.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts a native vector made elsewhere; cMemoryOwn false means delete only forgets the address.
   */
  protected VecListUsersT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper so native calls receive no vector.
   */
  protected static long getCPtr(VecListUsersT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address zeroed after, so repeat calls,
   * including the finalizer's, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JRegistrationInfoModuleJNI.delete_VecListUsersT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecListUsersT(JUserInfo[] initialElements) {
    this();
    // Sizing the native vector to the array first means one growth for all the appends.
    reserve(initialElements.length);

    for (JUserInfo element : initialElements) {
      add(element);
    }
  }

  public VecListUsersT(Iterable<JUserInfo> initialElements) {
    // No size is known for an Iterable, so this path skips reserve.
    this();
    for (JUserInfo element : initialElements) {
      add(element);
    }
  }

  public JUserInfo get(int index)  {
    return doGet(index);
  }

  public JUserInfo set(int index, JUserInfo e) {
    return doSet(index, e);
  }

  public boolean add(JUserInfo e) {
    // Raising modCount before appending makes iterators opened earlier throw
    // ConcurrentModificationException.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JUserInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public JUserInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * subList(...).clear() lands here; the native call removes fromIndex through toIndex minus one,
   * so (0, 2) drops two entries.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public VecListUsersT() {
    this(JRegistrationInfoModuleJNI.new_VecListUsersT__SWIG_0(), true);
  }

  public VecListUsersT(VecListUsersT other) {
    // Copies other into a new native vector owned here, passing other alongside its address so it
    // stays reachable.
    this(JRegistrationInfoModuleJNI.new_VecListUsersT__SWIG_1(VecListUsersT.getCPtr(other), other), true);
  }

  public long capacity() {
    return JRegistrationInfoModuleJNI.VecListUsersT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JRegistrationInfoModuleJNI.VecListUsersT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JRegistrationInfoModuleJNI.VecListUsersT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JRegistrationInfoModuleJNI.VecListUsersT_clear(swigCPtr, this);
  }

  public VecListUsersT(int count, JUserInfo value) {
    // Fills a new owned vector with count entries of value.
    this(JRegistrationInfoModuleJNI.new_VecListUsersT__SWIG_2(count, JUserInfo.getCPtr(value), value), true);
  }

  private int doSize() {
    return JRegistrationInfoModuleJNI.VecListUsersT_doSize(swigCPtr, this);
  }

  private void doAdd(JUserInfo x) {
    JRegistrationInfoModuleJNI.VecListUsersT_doAdd__SWIG_0(swigCPtr, this, JUserInfo.getCPtr(x), x);
  }

  private void doAdd(int index, JUserInfo x) {
    JRegistrationInfoModuleJNI.VecListUsersT_doAdd__SWIG_1(swigCPtr, this, index, JUserInfo.getCPtr(x), x);
  }

  private JUserInfo doRemove(int index) {
    // The wrapper is flagged as owning the returned value, unlike doGet.
    return new JUserInfo(JRegistrationInfoModuleJNI.VecListUsersT_doRemove(swigCPtr, this, index), true);
  }

  private JUserInfo doGet(int index) {
    // false for ownership: the returned JUserInfo is a view of the entry still held by the vector.
    return new JUserInfo(JRegistrationInfoModuleJNI.VecListUsersT_doGet(swigCPtr, this, index), false);
  }

  private JUserInfo doSet(int index, JUserInfo val) {
    // Flagged owning like doRemove, so the returned wrapper takes charge of the previous value.
    return new JUserInfo(JRegistrationInfoModuleJNI.VecListUsersT_doSet(swigCPtr, this, index, JUserInfo.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JRegistrationInfoModuleJNI.VecListUsersT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

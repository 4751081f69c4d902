/*
 * Offers a native vector of strings as a random-access java.util.List, with every operation going
 * through JRegistrationManagerModuleJNI. Public list methods call private do-methods that pass
 * swigCPtr, the vector address, along with the index or string. Strings travel as Java strings in
 * both directions, so get, set and remove return the native call's result as it stands without
 * wrapping an address. An owned vector is freed once by delete, called directly or through
 * finalize.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecKeysListT extends AbstractList<String> implements RandomAccess {
  /**
   * Native vector address; becomes zero in delete.
   */
  private transient long swigCPtr;
  /**
   * Whether delete frees the vector; true for every public constructor.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps a vector made elsewhere; with cMemoryOwn false, delete only forgets the address.
   */
  protected VecKeysListT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to 0 so native calls get an empty address rather than an exception here.
   */
  protected static long getCPtr(VecKeysListT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and guarded by the zero check, so explicit and finalizer calls free an owned
   * vector once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JRegistrationManagerModuleJNI.delete_VecKeysListT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecKeysListT(String[] initialElements) {
    this();
    // Reserve the array length up front so the native vector grows once before the appends.
    reserve(initialElements.length);

    for (String element : initialElements) {
      add(element);
    }
  }

  public VecKeysListT(Iterable<String> initialElements) {
    // The Iterable's size is unknown, so elements are appended without reserving.
    this();
    for (String element : initialElements) {
      add(element);
    }
  }

  public String get(int index)  {
    return doGet(index);
  }

  public String set(int index, String e) {
    return doSet(index, e);
  }

  public boolean add(String e) {
    // Raising modCount first lets earlier AbstractList iterators detect the change and fail fast.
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
    // Reached from subList(...).clear(); one native call covers the half-open range fromIndex to
    // toIndex.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    // Read from the native vector on each call rather than tracked here.
    return doSize();
  }

  public VecKeysListT() {
    this(JRegistrationManagerModuleJNI.new_VecKeysListT__SWIG_0(), true);
  }

  public VecKeysListT(VecKeysListT other) {
    // Builds an owned native copy of other; other's address is 0 when it is null.
    this(JRegistrationManagerModuleJNI.new_VecKeysListT__SWIG_1(VecKeysListT.getCPtr(other), other), true);
  }

  public long capacity() {
    return JRegistrationManagerModuleJNI.VecKeysListT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JRegistrationManagerModuleJNI.VecKeysListT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JRegistrationManagerModuleJNI.VecKeysListT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JRegistrationManagerModuleJNI.VecKeysListT_clear(swigCPtr, this);
  }

  public VecKeysListT(int count, String value) {
    // Creates an owned vector of count copies of value, passed as a Java string.
    this(JRegistrationManagerModuleJNI.new_VecKeysListT__SWIG_2(count, value), true);
  }

  private int doSize() {
    return JRegistrationManagerModuleJNI.VecKeysListT_doSize(swigCPtr, this);
  }

  private void doAdd(String x) {
    JRegistrationManagerModuleJNI.VecKeysListT_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, String x) {
    JRegistrationManagerModuleJNI.VecKeysListT_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private String doRemove(int index) {
    return JRegistrationManagerModuleJNI.VecKeysListT_doRemove(swigCPtr, this, index);
  }

  private String doGet(int index) {
    // The string comes straight from the native call; there is no address to check or wrap.
    return JRegistrationManagerModuleJNI.VecKeysListT_doGet(swigCPtr, this, index);
  }

  private String doSet(int index, String val) {
    return JRegistrationManagerModuleJNI.VecKeysListT_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JRegistrationManagerModuleJNI.VecKeysListT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

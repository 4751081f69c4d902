/*
 * Wraps a vector of JContact elements behind a long handle and makes it usable as a random-access
 * java.util.List. Calls go to JContactModuleJNI with the handle and this wrapper, and structural
 * changes bump modCount first. Reads, writes and removals hand back JContact wrappers that do not
 * own their elements.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecContactPtrT extends AbstractList<JContact> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VecContactPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this vector to the bridge; a null list maps to handle zero.
   */
  protected static long getCPtr(VecContactPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases an owned vector if the object is collected without an explicit delete; an earlier
   * delete makes this a no-op.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JContactModuleJNI.delete_VecContactPtrT(swigCPtr);
      }
      // Zeroed even for a non-owning wrapper, so this object stops referring to the vector whether
      // or not it released it.
      swigCPtr = 0;
    }
  }

  public VecContactPtrT(JContact[] initialElements) {
    this();
    reserve(initialElements.length);

    for (JContact element : initialElements) {
      add(element);
    }
  }

  public VecContactPtrT(Iterable<JContact> initialElements) {
    this();
    for (JContact element : initialElements) {
      add(element);
    }
  }

  public JContact get(int index) {
    return doGet(index);
  }

  public JContact set(int index, JContact e) {
    return doSet(index, e);
  }

  public boolean add(JContact e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JContact e) {
    modCount++;
    doAdd(index, e);
  }

  public JContact remove(int index) {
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

  public VecContactPtrT() {
    this(JContactModuleJNI.new_VecContactPtrT__SWIG_0(), true);
  }

  public VecContactPtrT(VecContactPtrT arg0) {
    // Builds a new owned vector from arg0's contents; arg0 is passed along with its handle so the
    // Java object stays reachable for the call.
    this(JContactModuleJNI.new_VecContactPtrT__SWIG_1(VecContactPtrT.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return JContactModuleJNI.VecContactPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JContactModuleJNI.VecContactPtrT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JContactModuleJNI.VecContactPtrT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JContactModuleJNI.VecContactPtrT_clear(swigCPtr, this);
  }

  public VecContactPtrT(int count, JContact value) {
    // Creates a list of count entries all filled from value, so (3, c) gives size three.
    this(JContactModuleJNI.new_VecContactPtrT__SWIG_2(count, JContact.getCPtr(value), value), true);
  }

  private int doSize() {
    return JContactModuleJNI.VecContactPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JContact x) {
    JContactModuleJNI.VecContactPtrT_doAdd__SWIG_0(swigCPtr, this, JContact.getCPtr(x), x);
  }

  private void doAdd(int index, JContact x) {
    JContactModuleJNI.VecContactPtrT_doAdd__SWIG_1(swigCPtr, this, index, JContact.getCPtr(x), x);
  }

  private JContact doRemove(int index) {
    long cPtr = JContactModuleJNI.VecContactPtrT_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JContact(cPtr, false);
  }

  private JContact doGet(int index) {
    long cPtr = JContactModuleJNI.VecContactPtrT_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JContact(cPtr, false);
  }

  private JContact doSet(int index, JContact val) {
    long cPtr = JContactModuleJNI.VecContactPtrT_doSet(swigCPtr, this, index, JContact.getCPtr(val), val);
    return (cPtr == 0) ? null : new JContact(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JContactModuleJNI.VecContactPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

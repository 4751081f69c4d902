/*
 * Makes a vector of JDeliveryStatus elements, known only through a long handle, behave as a
 * random-access java.util.List. Each operation is a static call on JMessageModuleJNI carrying the
 * handle and this object. Constructors either wrap a given handle with an ownership flag or create
 * a new owned vector that is empty, copied, filled or built from elements. delete, synchronized
 * and also run by finalize, releases only owned vectors and then clears the handle.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecDeliveryStatusPtrT extends AbstractList<JDeliveryStatus> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * The public constructors set this true; the protected one takes it from the caller.
   */
  protected transient boolean swigCMemOwn;

  protected VecDeliveryStatusPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecDeliveryStatusPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JMessageModuleJNI.delete_VecDeliveryStatusPtrT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecDeliveryStatusPtrT(JDeliveryStatus[] initialElements) {
    this();
    reserve(initialElements.length);

    for (JDeliveryStatus element : initialElements) {
      add(element);
    }
  }

  public VecDeliveryStatusPtrT(Iterable<JDeliveryStatus> initialElements) {
    this();
    for (JDeliveryStatus element : initialElements) {
      add(element);
    }
  }

  public JDeliveryStatus get(int index) {
    return doGet(index);
  }

  public JDeliveryStatus set(int index, JDeliveryStatus e) {
    return doSet(index, e);
  }

  public boolean add(JDeliveryStatus e) {
    modCount++;
    // Always reports true, as List requires of a call that changed the list; the element is
    // appended at the end.
    doAdd(e);
    return true;
  }

  public void add(int index, JDeliveryStatus e) {
    modCount++;
    doAdd(index, e);
  }

  /**
   * modCount is bumped before the bridge call, so even a removal that throws invalidates open
   * iterators.
   */
  public JDeliveryStatus remove(int index) {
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

  public VecDeliveryStatusPtrT() {
    this(JMessageModuleJNI.new_VecDeliveryStatusPtrT__SWIG_0(), true);
  }

  public VecDeliveryStatusPtrT(VecDeliveryStatusPtrT arg0) {
    this(JMessageModuleJNI.new_VecDeliveryStatusPtrT__SWIG_1(VecDeliveryStatusPtrT.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return JMessageModuleJNI.VecDeliveryStatusPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JMessageModuleJNI.VecDeliveryStatusPtrT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JMessageModuleJNI.VecDeliveryStatusPtrT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JMessageModuleJNI.VecDeliveryStatusPtrT_clear(swigCPtr, this);
  }

  public VecDeliveryStatusPtrT(int count, JDeliveryStatus value) {
    this(JMessageModuleJNI.new_VecDeliveryStatusPtrT__SWIG_2(count, JDeliveryStatus.getCPtr(value), value), true);
  }

  private int doSize() {
    return JMessageModuleJNI.VecDeliveryStatusPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JDeliveryStatus x) {
    JMessageModuleJNI.VecDeliveryStatusPtrT_doAdd__SWIG_0(swigCPtr, this, JDeliveryStatus.getCPtr(x), x);
  }

  private void doAdd(int index, JDeliveryStatus x) {
    JMessageModuleJNI.VecDeliveryStatusPtrT_doAdd__SWIG_1(swigCPtr, this, index, JDeliveryStatus.getCPtr(x), x);
  }

  private JDeliveryStatus doRemove(int index) {
    long cPtr = JMessageModuleJNI.VecDeliveryStatusPtrT_doRemove(swigCPtr, this, index);
    // Null for a zero handle, otherwise a wrapper that does not own the removed element.
    return (cPtr == 0) ? null : new JDeliveryStatus(cPtr, false);
  }

  private JDeliveryStatus doGet(int index) {
    long cPtr = JMessageModuleJNI.VecDeliveryStatusPtrT_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JDeliveryStatus(cPtr, false);
  }

  private JDeliveryStatus doSet(int index, JDeliveryStatus val) {
    long cPtr = JMessageModuleJNI.VecDeliveryStatusPtrT_doSet(swigCPtr, this, index, JDeliveryStatus.getCPtr(val), val);
    return (cPtr == 0) ? null : new JDeliveryStatus(cPtr, false);
  }

  /**
   * Passes the half-open range straight to the bridge, with no bounds check on the Java side.
   */
  private void doRemoveRange(int fromIndex, int toIndex) {
    JMessageModuleJNI.VecDeliveryStatusPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

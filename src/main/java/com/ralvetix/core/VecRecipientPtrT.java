/*
 * Presents a vector held through JRecipientModuleJNI as a List<JRecipient>, addressed by a long
 * handle. Elements cross the boundary as handles. Writes pass JRecipient.getCPtr of the element
 * along with the element itself. Reads wrap the returned handle in a new JRecipient built with
 * ownership false, or return null for 0. delete(), also run by finalize(), passes this list's
 * handle to the module's delete call once if owned and then zeroes it.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecRecipientPtrT extends AbstractList<JRecipient> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected VecRecipientPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VecRecipientPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized. The flag is dropped before the native call, so a second call only finds a zero
   * handle and skips.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JRecipientModuleJNI.delete_VecRecipientPtrT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecRecipientPtrT(JRecipient[] initialElements) {
    this();
    reserve(initialElements.length);

    for (JRecipient element : initialElements) {
      add(element);
    }
  }

  public VecRecipientPtrT(Iterable<JRecipient> initialElements) {
    this();
    for (JRecipient element : initialElements) {
      add(element);
    }
  }

  public JRecipient get(int index) {
    return doGet(index);
  }

  public JRecipient set(int index, JRecipient e) {
    return doSet(index, e);
  }

  public boolean add(JRecipient e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JRecipient e) {
    modCount++;
    doAdd(index, e);
  }

  public JRecipient remove(int index) {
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

  public VecRecipientPtrT() {
    this(JRecipientModuleJNI.new_VecRecipientPtrT__SWIG_0(), true);
  }

  public VecRecipientPtrT(VecRecipientPtrT __other) {
    this(JRecipientModuleJNI.new_VecRecipientPtrT__SWIG_1(VecRecipientPtrT.getCPtr(__other), __other), true);
  }

  public long capacity() {
    return JRecipientModuleJNI.VecRecipientPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JRecipientModuleJNI.VecRecipientPtrT_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JRecipientModuleJNI.VecRecipientPtrT_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JRecipientModuleJNI.VecRecipientPtrT_clear(swigCPtr, this);
  }

  public VecRecipientPtrT(int count, JRecipient value) {
    // The fill value crosses as its handle plus the wrapper itself, keeping that wrapper reachable
    // during the call.
    this(JRecipientModuleJNI.new_VecRecipientPtrT__SWIG_2(count, JRecipient.getCPtr(value), value), true);
  }

  private int doSize() {
    return JRecipientModuleJNI.VecRecipientPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JRecipient x) {
    // Sends the element's handle together with the element, so the element wrapper stays reachable
    // while the module uses the handle.
    JRecipientModuleJNI.VecRecipientPtrT_doAdd__SWIG_0(swigCPtr, this, JRecipient.getCPtr(x), x);
  }

  private void doAdd(int index, JRecipient x) {
    JRecipientModuleJNI.VecRecipientPtrT_doAdd__SWIG_1(swigCPtr, this, index, JRecipient.getCPtr(x), x);
  }

  private JRecipient doRemove(int index) {
    long cPtr = JRecipientModuleJNI.VecRecipientPtrT_doRemove(swigCPtr, this, index);
    // A 0 handle becomes null; otherwise a fresh wrapper is built on each call with the ownership
    // argument false. Two calls for the same index therefore give two distinct wrapper objects.
    return (cPtr == 0) ? null : new JRecipient(cPtr, false);
  }

  private JRecipient doGet(int index) {
    long cPtr = JRecipientModuleJNI.VecRecipientPtrT_doGet(swigCPtr, this, index);
    // Same mapping as doRemove: 0 gives null, anything else gives a new JRecipient with ownership
    // false.
    return (cPtr == 0) ? null : new JRecipient(cPtr, false);
  }

  private JRecipient doSet(int index, JRecipient val) {
    long cPtr = JRecipientModuleJNI.VecRecipientPtrT_doSet(swigCPtr, this, index, JRecipient.getCPtr(val), val);
    return (cPtr == 0) ? null : new JRecipient(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JRecipientModuleJNI.VecRecipientPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

/*
 * Presents a native vector of attachment pointers as a Java list. The AbstractList overrides
 * forward to private do* helpers, which pass the stored native address and this wrapper to the
 * message module's native calls. Mutators raise modCount first, so AbstractList's iterators fail
 * fast after a structural change. Elements read back are wrapped with ownership false.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecAttachmentPtrT extends AbstractList<JAttachment> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Whether delete frees the native vector. The public constructors set it to true; the protected
   * one lets a caller wrap a vector it does not own.
   */
  protected transient boolean swigCMemOwn;

  protected VecAttachmentPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecAttachmentPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free and zeroes the address afterwards, so a repeated or
   * concurrent call frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JMessageModuleJNI.delete_VecAttachmentPtrT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecAttachmentPtrT(JAttachment[] initialElements) {
	this();
	// Reserves space for the array's length first, then adds each element in order. A null array
	// throws at .length after the empty native vector already exists.
	reserve(initialElements.length);

	for (JAttachment element : initialElements) {
	  add(element);
	}
  }

  /**
   * No reserve call here, because an Iterable's size is not known beforehand.
   */
  public VecAttachmentPtrT(Iterable<JAttachment> initialElements) {
	this();
	for (JAttachment element : initialElements) {
	  add(element);
	}
  }

  public JAttachment get(int index) {
	return doGet(index);
  }

  public JAttachment set(int index, JAttachment e) {
	return doSet(index, e);
  }

  public boolean add(JAttachment e) {
	// The count rises before the native add, so an iterator opened earlier fails on its next step.
	modCount++;
	doAdd(e);
	return true;
  }

  public void add(int index, JAttachment e) {
	modCount++;
	doAdd(index, e);
  }

  public JAttachment remove(int index) {
	modCount++;
	return doRemove(index);
  }

  /**
   * Reached through subList(from, to).clear(), which removes from fromIndex up to, but not
   * including, toIndex.
   */
  protected void removeRange(int fromIndex, int toIndex) {
	modCount++;
	doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
	return doSize();
  }

  public VecAttachmentPtrT() {
    this(JMessageModuleJNI.new_VecAttachmentPtrT__SWIG_0(), true);
  }

  public VecAttachmentPtrT(VecAttachmentPtrT other) {
    // Builds a new owned native vector from other's address. A null other is sent as address 0.
    this(JMessageModuleJNI.new_VecAttachmentPtrT__SWIG_1(VecAttachmentPtrT.getCPtr(other), other), true);
  }

  public long capacity() {
    return JMessageModuleJNI.VecAttachmentPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JMessageModuleJNI.VecAttachmentPtrT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JMessageModuleJNI.VecAttachmentPtrT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JMessageModuleJNI.VecAttachmentPtrT_clear(swigCPtr, this);
  }

  public VecAttachmentPtrT(int count, JAttachment value) {
    // Builds an owned vector from an int count and one attachment's address. A null value is sent
    // as address 0.
    this(JMessageModuleJNI.new_VecAttachmentPtrT__SWIG_2(count, JAttachment.getCPtr(value), value), true);
  }

  private int doSize() {
    return JMessageModuleJNI.VecAttachmentPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JAttachment value) {
    JMessageModuleJNI.VecAttachmentPtrT_doAdd__SWIG_0(swigCPtr, this, JAttachment.getCPtr(value), value);
  }

  private void doAdd(int index, JAttachment value) {
    JMessageModuleJNI.VecAttachmentPtrT_doAdd__SWIG_1(swigCPtr, this, index, JAttachment.getCPtr(value), value);
  }

  private JAttachment doRemove(int index) {
    long cPtr = JMessageModuleJNI.VecAttachmentPtrT_doRemove(swigCPtr, this, index);
    // Zero becomes null. Otherwise the removed attachment is wrapped with ownership false, so its
    // native lifetime is not tied to the returned wrapper.
    return (cPtr == 0) ? null : new JAttachment(cPtr, false);
  }

  private JAttachment doGet(int index) {
    long cPtr = JMessageModuleJNI.VecAttachmentPtrT_doGet(swigCPtr, this, index);
    // get returns null for a zero element address instead of throwing.
    return (cPtr == 0) ? null : new JAttachment(cPtr, false);
  }

  private JAttachment doSet(int index, JAttachment value) {
    long cPtr = JMessageModuleJNI.VecAttachmentPtrT_doSet(swigCPtr, this, index, JAttachment.getCPtr(value), value);
    return (cPtr == 0) ? null : new JAttachment(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JMessageModuleJNI.VecAttachmentPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

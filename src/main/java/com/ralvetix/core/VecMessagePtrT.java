/*
 * Makes a native vector of JMessage entries usable as a random-access java.util.List, with all
 * reads and writes done by JConversationsManagerModuleJNI. Public list methods forward to private
 * do-methods, which pass swigCPtr and element addresses obtained through JMessage.getCPtr.
 * Elements returned by the native side are addresses: zero becomes null, and any other address
 * gets a new JMessage with a false ownership flag, so the vector keeps the element. delete, called
 * directly or by finalize, frees an owned vector once and leaves swigCPtr at zero.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecMessagePtrT extends AbstractList<JMessage> implements RandomAccess {
  /**
   * Native vector address; zero after delete, and native calls then receive zero.
   */
  private transient long swigCPtr;
  /**
   * True when delete must free the native vector; set by every public constructor.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing vector without allocating; cMemoryOwn false leaves freeing to its maker.
   */
  protected VecMessagePtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null yields 0 so the native side can be told there is no vector.
   */
  protected static long getCPtr(VecMessagePtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned vector the collector finds still open; after an explicit delete it does
   * nothing.
   */
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Dropping ownership before the native free stops a second call from freeing the same
      // vector.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JConversationsManagerModuleJNI.delete_VecMessagePtrT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecMessagePtrT(JMessage[] initialElements) {
    this();
    // Reserving the array length first lets the vector grow once; 3 messages mean reserve(3) then
    // three appends.
    reserve(initialElements.length);

    for (JMessage element : initialElements) {
      add(element);
    }
  }

  public VecMessagePtrT(Iterable<JMessage> initialElements) {
    // An Iterable offers no size, so appends run without a reserve.
    this();
    for (JMessage element : initialElements) {
      add(element);
    }
  }

  public JMessage get(int index)  {
    return doGet(index);
  }

  public JMessage set(int index, JMessage e) {
    return doSet(index, e);
  }

  public boolean add(JMessage e) {
    // modCount is raised on each structural change so earlier iterators fail fast; set does not
    // raise it.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JMessage e) {
    modCount++;
    doAdd(index, e);
  }

  public JMessage remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Reached from subList(...).clear(); the native call removes the half-open range in one step.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    // Taken from the native vector each time; nothing is cached here.
    return doSize();
  }

  public VecMessagePtrT() {
    this(JConversationsManagerModuleJNI.new_VecMessagePtrT__SWIG_0(), true);
  }

  public VecMessagePtrT(VecMessagePtrT other) {
    // Produces an owned native copy of other; passing other keeps it reachable during the copy.
    this(JConversationsManagerModuleJNI.new_VecMessagePtrT__SWIG_1(VecMessagePtrT.getCPtr(other), other), true);
  }

  public long capacity() {
    return JConversationsManagerModuleJNI.VecMessagePtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JConversationsManagerModuleJNI.VecMessagePtrT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return JConversationsManagerModuleJNI.VecMessagePtrT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    JConversationsManagerModuleJNI.VecMessagePtrT_clear(swigCPtr, this);
  }

  public VecMessagePtrT(int count, JMessage value) {
    // Starts an owned vector with count entries of value.
    this(JConversationsManagerModuleJNI.new_VecMessagePtrT__SWIG_2(count, JMessage.getCPtr(value), value), true);
  }

  private int doSize() {
    return JConversationsManagerModuleJNI.VecMessagePtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JMessage x) {
    JConversationsManagerModuleJNI.VecMessagePtrT_doAdd__SWIG_0(swigCPtr, this, JMessage.getCPtr(x), x);
  }

  private void doAdd(int index, JMessage x) {
    JConversationsManagerModuleJNI.VecMessagePtrT_doAdd__SWIG_1(swigCPtr, this, index, JMessage.getCPtr(x), x);
  }

  private JMessage doRemove(int index) {
    long cPtr = JConversationsManagerModuleJNI.VecMessagePtrT_doRemove(swigCPtr, this, index);
    // Zero maps to null; any other address gets a non-owning JMessage, so each call returns a new
    // Java object.
    return (cPtr == 0) ? null : new JMessage(cPtr, false);
  }

  private JMessage doGet(int index) {
    long cPtr = JConversationsManagerModuleJNI.VecMessagePtrT_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JMessage(cPtr, false);
  }

  private JMessage doSet(int index, JMessage val) {
    long cPtr = JConversationsManagerModuleJNI.VecMessagePtrT_doSet(swigCPtr, this, index, JMessage.getCPtr(val), val);
    return (cPtr == 0) ? null : new JMessage(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JConversationsManagerModuleJNI.VecMessagePtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

/*
 * Adapts a vector of JConversation elements, held as a long handle, to the java.util.List contract
 * so callers can iterate, index and edit it like any random-access list. Every call forwards to
 * JConversationsManagerModuleJNI, passing the handle and this wrapper. The List overrides map onto
 * private do* helpers, while capacity, reserve, isEmpty and clear call the bridge directly. The
 * handle is only valid until delete, after which calls carry zero.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecConversationPtrT extends AbstractList<JConversation> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VecConversationPtrT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VecConversationPtrT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero handle means the vector was never attached or was already released, so nothing
    // further happens.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JConversationsManagerModuleJNI.delete_VecConversationPtrT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecConversationPtrT(JConversation[] initialElements) {
    this();
    reserve(initialElements.length);

    for (JConversation element : initialElements) {
      add(element);
    }
  }

  public VecConversationPtrT(Iterable<JConversation> initialElements) {
    this();
    for (JConversation element : initialElements) {
      add(element);
    }
  }

  public JConversation get(int index) {
    return doGet(index);
  }

  /**
   * Returns the element previously at index as a non-owning wrapper; modCount is unchanged since
   * the list size stays the same.
   */
  public JConversation set(int index, JConversation e) {
    return doSet(index, e);
  }

  public boolean add(JConversation e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, JConversation e) {
    modCount++;
    doAdd(index, e);
  }

  public JConversation remove(int index) {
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

  public VecConversationPtrT() {
    this(JConversationsManagerModuleJNI.new_VecConversationPtrT__SWIG_0(), true);
  }

  public VecConversationPtrT(VecConversationPtrT arg0) {
    this(JConversationsManagerModuleJNI.new_VecConversationPtrT__SWIG_1(VecConversationPtrT.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return JConversationsManagerModuleJNI.VecConversationPtrT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JConversationsManagerModuleJNI.VecConversationPtrT_reserve(swigCPtr, this, n);
  }

  /**
   * Answered by the bridge directly rather than through size().
   */
  public boolean isEmpty() {
    return JConversationsManagerModuleJNI.VecConversationPtrT_isEmpty(swigCPtr, this);
  }

  /**
   * Empties the vector with a single bridge call instead of AbstractList's path through
   * removeRange.
   */
  public void clear() {
    JConversationsManagerModuleJNI.VecConversationPtrT_clear(swigCPtr, this);
  }

  public VecConversationPtrT(int count, JConversation value) {
    this(JConversationsManagerModuleJNI.new_VecConversationPtrT__SWIG_2(count, JConversation.getCPtr(value), value), true);
  }

  private int doSize() {
    return JConversationsManagerModuleJNI.VecConversationPtrT_doSize(swigCPtr, this);
  }

  private void doAdd(JConversation x) {
    JConversationsManagerModuleJNI.VecConversationPtrT_doAdd__SWIG_0(swigCPtr, this, JConversation.getCPtr(x), x);
  }

  private void doAdd(int index, JConversation x) {
    JConversationsManagerModuleJNI.VecConversationPtrT_doAdd__SWIG_1(swigCPtr, this, index, JConversation.getCPtr(x), x);
  }

  private JConversation doRemove(int index) {
    long cPtr = JConversationsManagerModuleJNI.VecConversationPtrT_doRemove(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JConversation(cPtr, false);
  }

  private JConversation doGet(int index) {
    // The bridge returns the element's handle; zero becomes null and any other value is wrapped
    // with ownership false, so the element is not released along with the wrapper.
    long cPtr = JConversationsManagerModuleJNI.VecConversationPtrT_doGet(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JConversation(cPtr, false);
  }

  private JConversation doSet(int index, JConversation val) {
    long cPtr = JConversationsManagerModuleJNI.VecConversationPtrT_doSet(swigCPtr, this, index, JConversation.getCPtr(val), val);
    return (cPtr == 0) ? null : new JConversation(cPtr, false);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JConversationsManagerModuleJNI.VecConversationPtrT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

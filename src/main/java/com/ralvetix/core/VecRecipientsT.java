/*
 * Lets Java code treat a vector of strings held through JConversationsManagerModuleJNI as an
 * ordinary List<String>, reached through a long handle. Public List methods raise modCount on
 * structural edits and forward to private do* methods. Those methods call the module with the
 * handle, this wrapper and the arguments. Whether delete() passes the handle to the module's
 * delete call depends on the ownership flag. Either way the handle is zeroed, and finalize() calls
 * delete() at collection.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecRecipientsT extends AbstractList<String> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected VecRecipientsT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Used by the copy constructor to pass another list's handle; a null list maps to 0.
   */
  protected static long getCPtr(VecRecipientsT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JConversationsManagerModuleJNI.delete_VecRecipientsT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecRecipientsT(String[] initialElements) {
    // For example, {"a", "b"} reserves 2, then adds "a" at index 0 and "b" at index 1.
    this();
    reserve(initialElements.length);

    for (String element : initialElements) {
      add(element);
    }
  }

  public VecRecipientsT(Iterable<String> initialElements) {
    this();
    for (String element : initialElements) {
      add(element);
    }
  }

  public String get(int index) {
    return doGet(index);
  }

  public String set(int index, String e) {
    return doSet(index, e);
  }

  public boolean add(String e) {
    // Raised before the native call, so the count changes even if that call throws.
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
    // subList(from, to).clear() on this list reaches here through AbstractList.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public VecRecipientsT() {
    this(JConversationsManagerModuleJNI.new_VecRecipientsT__SWIG_0(), true);
  }

  public VecRecipientsT(VecRecipientsT __other) {
    // The result is owned by the new wrapper, independent of other's ownership flag.
    this(JConversationsManagerModuleJNI.new_VecRecipientsT__SWIG_1(VecRecipientsT.getCPtr(__other), __other), true);
  }

  public long capacity() {
    return JConversationsManagerModuleJNI.VecRecipientsT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JConversationsManagerModuleJNI.VecRecipientsT_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JConversationsManagerModuleJNI.VecRecipientsT_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    // Goes straight to the module instead of AbstractList's removeRange-based default.
    JConversationsManagerModuleJNI.VecRecipientsT_clear(swigCPtr, this);
  }

  public VecRecipientsT(int count, String value) {
    this(JConversationsManagerModuleJNI.new_VecRecipientsT__SWIG_2(count, value), true);
  }

  private int doSize() {
    return JConversationsManagerModuleJNI.VecRecipientsT_doSize(swigCPtr, this);
  }

  private void doAdd(String x) {
    JConversationsManagerModuleJNI.VecRecipientsT_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, String x) {
    JConversationsManagerModuleJNI.VecRecipientsT_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private String doRemove(int index) {
    return JConversationsManagerModuleJNI.VecRecipientsT_doRemove(swigCPtr, this, index);
  }

  private String doGet(int index) {
    return JConversationsManagerModuleJNI.VecRecipientsT_doGet(swigCPtr, this, index);
  }

  private String doSet(int index, String val) {
    return JConversationsManagerModuleJNI.VecRecipientsT_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JConversationsManagerModuleJNI.VecRecipientsT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

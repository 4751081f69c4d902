/*
 * Wraps a vector kept behind JSessionInfoModuleJNI as a List<Integer>, with a long handle as the
 * only link to it. Each public List method converts between Integer and int, counts structural
 * edits in modCount, and forwards to a private do* method. That method calls the module with the
 * handle and this wrapper. Ownership decides release: delete(), also run by finalize(), passes the
 * handle to the module's delete call only if owned, then zeroes it.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecPinSecurityT extends AbstractList<Integer> implements RandomAccess {
  /**
   * Native handle. It is 0 after delete(), and getCPtr also reports 0 for a null wrapper.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected VecPinSecurityT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VecPinSecurityT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and guarded so the handle reaches the delete call at most once, however often
   * delete() and finalize() run.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JSessionInfoModuleJNI.delete_VecPinSecurityT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VecPinSecurityT(int[] initialElements) {
    this();
    // Capacity is reserved for the whole array first; an empty array reserves 0 and adds nothing.
    reserve(initialElements.length);

    for (int element : initialElements) {
      add(element);
    }
  }

  public VecPinSecurityT(Iterable<Integer> initialElements) {
    this();
    for (Integer element : initialElements) {
      add(element);
    }
  }

  public Integer get(int index) {
    return doGet(index);
  }

  /**
   * No modCount change: replacing an element keeps the length, so live iterators stay valid.
   */
  public Integer set(int index, Integer e) {
    return doSet(index, e);
  }

  public boolean add(Integer e) {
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

  /**
   * Reached by subList(from, to).clear(), whose AbstractList sublist calls removeRange on this
   * list.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public VecPinSecurityT() {
    this(JSessionInfoModuleJNI.new_VecPinSecurityT__SWIG_0(), true);
  }

  public VecPinSecurityT(VecPinSecurityT __other) {
    this(JSessionInfoModuleJNI.new_VecPinSecurityT__SWIG_1(VecPinSecurityT.getCPtr(__other), __other), true);
  }

  public long capacity() {
    return JSessionInfoModuleJNI.VecPinSecurityT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    JSessionInfoModuleJNI.VecPinSecurityT_reserve(swigCPtr, this, n);
  }

  @Override public boolean isEmpty() {
    return JSessionInfoModuleJNI.VecPinSecurityT_isEmpty(swigCPtr, this);
  }

  @Override public void clear() {
    JSessionInfoModuleJNI.VecPinSecurityT_clear(swigCPtr, this);
  }

  public VecPinSecurityT(int count, int value) {
    this(JSessionInfoModuleJNI.new_VecPinSecurityT__SWIG_2(count, value), true);
  }

  private int doSize() {
    return JSessionInfoModuleJNI.VecPinSecurityT_doSize(swigCPtr, this);
  }

  private void doAdd(int x) {
    JSessionInfoModuleJNI.VecPinSecurityT_doAdd__SWIG_0(swigCPtr, this, x);
  }

  private void doAdd(int index, int x) {
    JSessionInfoModuleJNI.VecPinSecurityT_doAdd__SWIG_1(swigCPtr, this, index, x);
  }

  private int doRemove(int index) {
    return JSessionInfoModuleJNI.VecPinSecurityT_doRemove(swigCPtr, this, index);
  }

  private int doGet(int index) {
    return JSessionInfoModuleJNI.VecPinSecurityT_doGet(swigCPtr, this, index);
  }

  private int doSet(int index, int val) {
    return JSessionInfoModuleJNI.VecPinSecurityT_doSet(swigCPtr, this, index, val);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JSessionInfoModuleJNI.VecPinSecurityT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

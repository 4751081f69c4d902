/*
 * Exposes a native string vector, held as a raw pointer, as a random-access java.util List. Every
 * read and mutation passes the pointer and this object to a JMessageEventModuleJNI function, so
 * the handling of bad indices is decided on that side. Objects built by the public constructors
 * own their native vector and free it in delete, which finalize also calls. The protected
 * constructor lets callers wrap an existing pointer without taking ownership.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class VecStringsT extends AbstractList<String> implements RandomAccess {
  /**
   * Becomes zero once delete has run; any call made after that passes a zero pointer to the native
   * side.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected VecStringsT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to a zero pointer.
   */
  protected static long getCPtr(VecStringsT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before the native delete, so a second call, including the one from
      // finalize, never frees the vector twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JMessageEventModuleJNI.delete_VecStringsT(swigCPtr);
      }
      // A non-owning wrapper only forgets the pointer and leaves the native vector alive.
      swigCPtr = 0;
    }
  }
  
  public VecStringsT(String[] initialElements) {
    this();
    reserve(initialElements.length);
    
    for (String element : initialElements) {
      add(element);
    }
  }
  
  public VecStringsT(Iterable<String> initialElements) {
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
    // Structural changes bump modCount so AbstractList iterators fail fast; set leaves it
    // unchanged because the size stays the same.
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
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public int size() {
    return doSize();
  }
  
  public VecStringsT() {
    this(JMessageEventModuleJNI.new_VecStringsT__SWIG_0(), true);
  }
  
  public VecStringsT(VecStringsT other) {
    // Hands the other wrapper's pointer to the native copy call; the resulting new vector is owned
    // by this wrapper.
    this(JMessageEventModuleJNI.new_VecStringsT__SWIG_1(VecStringsT.getCPtr(other), other), true);
  }
  
  public long capacity() {
    return JMessageEventModuleJNI.VecStringsT_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    JMessageEventModuleJNI.VecStringsT_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return JMessageEventModuleJNI.VecStringsT_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    JMessageEventModuleJNI.VecStringsT_clear(swigCPtr, this);
  }
  
  public VecStringsT(int count, String value) {
    this(JMessageEventModuleJNI.new_VecStringsT__SWIG_2(count, value), true);
  }
  
  private int doSize() {
    return JMessageEventModuleJNI.VecStringsT_doSize(swigCPtr, this);
  }
  
  private void doAdd(String e) {
    JMessageEventModuleJNI.VecStringsT_doAdd__SWIG_0(swigCPtr, this, e);
  }
  
  private void doAdd(int index, String e) {
    JMessageEventModuleJNI.VecStringsT_doAdd__SWIG_1(swigCPtr, this, index, e);
  }
  
  private String doRemove(int index) {
    return JMessageEventModuleJNI.VecStringsT_doRemove(swigCPtr, this, index);
  }
  
  private String doGet(int index) {
    return JMessageEventModuleJNI.VecStringsT_doGet(swigCPtr, this, index);
  }
  
  private String doSet(int index, String e) {
    return JMessageEventModuleJNI.VecStringsT_doSet(swigCPtr, this, index, e);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    JMessageEventModuleJNI.VecStringsT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
}

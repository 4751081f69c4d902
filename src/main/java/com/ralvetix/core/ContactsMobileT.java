/*
 * Presents a native vector of strings as a java.util.List. AbstractList provides iteration,
 * equals, hashCode and sublists on top of get, set, add, remove and size, and each of these
 * forwards to a private do-method that makes one JContactModuleJNI call with swigCPtr and this.
 * Structural changes bump modCount first. The constructors that take Java data build an empty
 * owned vector and then fill it element by element.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Java list view of a natively held vector of mobile numbers. Every element operation goes through the
 * native pointer in swigCPtr, and swigCMemOwn says whether this object frees that memory.
 */
public class ContactsMobileT extends AbstractList<String> implements RandomAccess {
  /**
   * Zero after delete; every list method passes it to native code.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected ContactsMobileT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Null maps to a zero pointer, so callers can pass a missing vector without checking first.
   */
  protected static long getCPtr(ContactsMobileT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Runs delete when the collector reclaims this wrapper, so an owned vector that was never
   * deleted by hand is still freed.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent, so calls from finalize and from user code can overlap. The native
   * vector is freed only if this object owns it. The ownership flag is cleared before the free, so
   * a second call never frees it again. The pointer is zeroed in either case.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JContactModuleJNI.delete_ContactsMobileT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Reserving the full length first lets the adds that follow fill preallocated space. A null
   * array throws before anything is added.
   */
  public ContactsMobileT(String[] initialElements) {
    this();
    reserve(initialElements.length);
    
    for (String element : initialElements) {
      add(element);
    }
  }
  
  /**
   * Size is unknown ahead of time, so nothing is reserved; a null iterable throws at the loop.
   */
  public ContactsMobileT(Iterable<String> initialElements) {
    this();
    for (String element : initialElements) {
      add(element);
    }
  }
  
  /**
   * Strings cross as Java values, so the result carries no native ownership.
   */
  public String get(int index) {
    return doGet(index);
  }
  
  public String set(int index, String e) {
    return doSet(index, e);
  }
  
  /**
   * modCount is bumped on every structural change so AbstractList iterators fail fast on
   * concurrent modification. set does not bump it because replacing an element is not structural.
   */
  public boolean add(String e) {
    modCount++;
    doAdd(e);
    return true;
  }
  
  /**
   * The native insert receives the index unchanged; modCount rises before the call even if it
   * fails.
   */
  public void add(int index, String e) {
    modCount++;
    doAdd(index, e);
  }
  
  public String remove(int index) {
    modCount++;
    return doRemove(index);
  }
  
  /**
   * AbstractList reaches this from subList(from, to).clear(), since clear on the whole list is
   * overridden below to go to native code directly.
   */
  protected void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }
  
  public int size() {
    // Iteration, equals and hashCode from AbstractList all read the size through this native call.
    return doSize();
  }
  
  /**
   * Starts empty, and this wrapper owns the vector.
   */
  public ContactsMobileT() {
    this(JContactModuleJNI.new_ContactsMobileT__SWIG_0(), true);
  }
  
  public ContactsMobileT(ContactsMobileT other) {
    // Builds a new owned vector from other's pointer, so deleting either wrapper leaves the
    // other's vector in place.
    this(JContactModuleJNI.new_ContactsMobileT__SWIG_1(ContactsMobileT.getCPtr(other), other), true);
  }
  
  public long capacity() {
    return JContactModuleJNI.ContactsMobileT_capacity(swigCPtr, this);
  }
  
  /**
   * Takes a long so a reserved size can exceed int; it changes capacity and not size.
   */
  public void reserve(long n) {
    JContactModuleJNI.ContactsMobileT_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    // Asks native code directly rather than comparing size() to zero.
    return JContactModuleJNI.ContactsMobileT_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    // Goes straight to native code; modCount is not bumped here.
    JContactModuleJNI.ContactsMobileT_clear(swigCPtr, this);
  }
  
  public ContactsMobileT(int count, String value) {
    // Builds an owned vector of count elements, each equal to value.
    this(JContactModuleJNI.new_ContactsMobileT__SWIG_2(count, value), true);
  }
  
  private int doSize() {
    return JContactModuleJNI.ContactsMobileT_doSize(swigCPtr, this);
  }
  
  private void doAdd(String e) {
    JContactModuleJNI.ContactsMobileT_doAdd__SWIG_0(swigCPtr, this, e);
  }
  
  private void doAdd(int index, String e) {
    JContactModuleJNI.ContactsMobileT_doAdd__SWIG_1(swigCPtr, this, index, e);
  }
  
  private String doRemove(int index) {
    return JContactModuleJNI.ContactsMobileT_doRemove(swigCPtr, this, index);
  }
  
  private String doGet(int index) {
    return JContactModuleJNI.ContactsMobileT_doGet(swigCPtr, this, index);
  }
  
  private String doSet(int index, String e) {
    return JContactModuleJNI.ContactsMobileT_doSet(swigCPtr, this, index, e);
  }
  
  private void doRemoveRange(int fromIndex, int toIndex) {
    JContactModuleJNI.ContactsMobileT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }
  
}

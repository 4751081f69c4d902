/*
 * Presents a native vector of ContactPresence records as a java.util.List of wrappers. Reads and
 * writes forward to JContactModuleJNI calls with swigCPtr and this; elements go in as their native
 * pointers, and come out as new wrappers whose ownership depends on the call. get returns a
 * wrapper that does not own its record, while remove and set return wrappers that own the record
 * they hand back. Structural changes bump modCount so AbstractList iterators fail fast.
 */
package com.ralvetix.core;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ContactsPresenceT extends AbstractList<ContactPresence> implements RandomAccess {
  /**
   * Zero after delete; every element call passes it.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ContactsPresenceT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to pointer 0, so a null argument reaches native code as a null vector
   * rather than throwing here.
   */
  protected static long getCPtr(ContactsPresenceT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A wrapper that was never deleted by hand still frees an owned vector once it is collected.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit delete and the finalizer thread cannot both pass the pointer check
   * and free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JContactModuleJNI.delete_ContactsPresenceT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves the full length first so the adds fill preallocated space; a null array throws before
   * anything is added.
   */
  public ContactsPresenceT(ContactPresence[] initialElements) {
    this();
    reserve(initialElements.length);

    for (ContactPresence element : initialElements) {
      add(element);
    }
  }

  /**
   * No reserve, since the element count is unknown; a null iterable throws at the loop.
   */
  public ContactsPresenceT(Iterable<ContactPresence> initialElements) {
    this();
    for (ContactPresence element : initialElements) {
      add(element);
    }
  }

  public ContactPresence get(int index) {
    // The wrapper returned does not own its record, so calling delete on it frees nothing.
    return doGet(index);
  }

  public ContactPresence set(int index, ContactPresence e) {
    // Returns the replaced element as a wrapper that owns it; set is not structural, so modCount
    // is unchanged.
    return doSet(index, e);
  }

  public boolean add(ContactPresence e) {
    // The element goes in as its pointer; a null element is sent as pointer 0.
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, ContactPresence e) {
    modCount++;
    doAdd(index, e);
  }

  public ContactPresence remove(int index) {
    // The removed element comes back owned by the returned wrapper, which frees it on delete or
    // finalize.
    modCount++;
    return doRemove(index);
  }

  protected void removeRange(int fromIndex, int toIndex) {
    // Reached from subList(from, to).clear() in AbstractList, because clear on the whole list is
    // overridden.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    // AbstractList's iterator, equals and hashCode all read the size through this native call.
    return doSize();
  }

  public ContactsPresenceT() {
    // Starts empty, and this wrapper owns the vector.
    this(JContactModuleJNI.new_ContactsPresenceT__SWIG_0(), true);
  }

  /**
   * The result is owned by this wrapper, so deleting it frees its own vector and not the one held
   * by arg0.
   */
  public ContactsPresenceT(ContactsPresenceT arg0) {
    this(JContactModuleJNI.new_ContactsPresenceT__SWIG_1(ContactsPresenceT.getCPtr(arg0), arg0), true);
  }

  public long capacity() {
    return JContactModuleJNI.ContactsPresenceT_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    // Changes capacity and not size; the long parameter allows more than an int can hold.
    JContactModuleJNI.ContactsPresenceT_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    // Asks native code directly rather than checking size() against zero.
    return JContactModuleJNI.ContactsPresenceT_isEmpty(swigCPtr, this);
  }

  public void clear() {
    // Goes straight to native code without bumping modCount.
    JContactModuleJNI.ContactsPresenceT_clear(swigCPtr, this);
  }

  public ContactsPresenceT(int count, ContactPresence value) {
    // Builds count entries from value. Value is passed along with its pointer so it stays
    // reachable during the native call.
    this(JContactModuleJNI.new_ContactsPresenceT__SWIG_2(count, ContactPresence.getCPtr(value), value), true);
  }

  private int doSize() {
    return JContactModuleJNI.ContactsPresenceT_doSize(swigCPtr, this);
  }

  private void doAdd(ContactPresence x) {
    // Passing x along with its pointer keeps the element wrapper reachable during the native call.
    JContactModuleJNI.ContactsPresenceT_doAdd__SWIG_0(swigCPtr, this, ContactPresence.getCPtr(x), x);
  }

  private void doAdd(int index, ContactPresence x) {
    JContactModuleJNI.ContactsPresenceT_doAdd__SWIG_1(swigCPtr, this, index, ContactPresence.getCPtr(x), x);
  }

  private ContactPresence doRemove(int index) {
    long cPtr = JContactModuleJNI.ContactsPresenceT_doRemove(swigCPtr, this, index);
    // A null native pointer comes back as null instead of a wrapper around address 0.
    return (cPtr == 0) ? null : new ContactPresence(cPtr, true);
  }

  private ContactPresence doGet(int index) {
    long cPtr = JContactModuleJNI.ContactsPresenceT_doGet(swigCPtr, this, index);
    // Ownership false: the record stays with the vector side, unlike the owned results of doRemove
    // and doSet.
    return (cPtr == 0) ? null : new ContactPresence(cPtr, false);
  }

  private ContactPresence doSet(int index, ContactPresence val) {
    long cPtr = JContactModuleJNI.ContactsPresenceT_doSet(swigCPtr, this, index, ContactPresence.getCPtr(val), val);
    // The wrapper returned for the replaced element owns it.
    return (cPtr == 0) ? null : new ContactPresence(cPtr, true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    JContactModuleJNI.ContactsPresenceT_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}

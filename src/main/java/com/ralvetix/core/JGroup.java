/*
 * Wraps one native group object by address. It reads the group's name, ids, description, privacy,
 * status and secure flag, and edits its contact list by passing JContact addresses to
 * JGroupModuleJNI. newGroup returns an owning wrapper, or null when native code returns address 0,
 * and delete frees an owned object once before zeroing the address. Privacy and GroupStatus are
 * enums whose int values partly come from native getters when each enum initializes, and
 * swigToEnum maps ints returned by native code back to constants.
 */
package com.ralvetix.core;

public class JGroup {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected JGroup(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JGroup obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JGroupModuleJNI.delete_JGroup(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * An int that matches no Privacy constant makes swigToEnum throw IllegalArgumentException.
   */
  public JGroup.Privacy getPrivacy() {
    return JGroup.Privacy.swigToEnum(JGroupModuleJNI.JGroup_getPrivacy(swigCPtr, this));
  }

  public String getName() {
    return JGroupModuleJNI.JGroup_getName(swigCPtr, this);
  }

  public String getSharedId() {
    return JGroupModuleJNI.JGroup_getSharedId(swigCPtr, this);
  }

  public String getListId() {
    return JGroupModuleJNI.JGroup_getListId(swigCPtr, this);
  }

  public String getDescription() {
    return JGroupModuleJNI.JGroup_getDescription(swigCPtr, this);
  }

  public JGroup.GroupStatus getStatus() {
    return JGroup.GroupStatus.swigToEnum(JGroupModuleJNI.JGroup_getStatus(swigCPtr, this));
  }

  public void addContact(JContact JContactPtr) {
    // JContact.getCPtr supplies the contact's address, and the wrapper is passed alongside it.
    JGroupModuleJNI.JGroup_addContact(swigCPtr, this, JContact.getCPtr(JContactPtr), JContactPtr);
  }

  public void removeContactById(String contactId) {
    JGroupModuleJNI.JGroup_removeContactById(swigCPtr, this, contactId);
  }

  public void removeContact(JContact JContactPtr) {
    JGroupModuleJNI.JGroup_removeContact(swigCPtr, this, JContact.getCPtr(JContactPtr), JContactPtr);
  }

  public void removeAllContacts() {
    JGroupModuleJNI.JGroup_removeAllContacts(swigCPtr, this);
  }

  public long getContactsCount() {
    return JGroupModuleJNI.JGroup_getContactsCount(swigCPtr, this);
  }

  public VecContactPtrT getContacts() {
    // Passes false as the ownership flag, unlike getContactAtIndex, which wraps its result with
    // ownership true.
    return new VecContactPtrT(JGroupModuleJNI.JGroup_getContacts(swigCPtr, this), false);
  }

  public JContact getContactAtIndex(long index) {
    long cPtr = JGroupModuleJNI.JGroup_getContactAtIndex(swigCPtr, this, index);
    return (cPtr == 0) ? null : new JContact(cPtr, true);
  }

  public boolean hasContact(JContact JContactPtr) {
    return JGroupModuleJNI.JGroup_hasContact(swigCPtr, this, JContact.getCPtr(JContactPtr), JContactPtr);
  }

  public boolean isSecure() {
    return JGroupModuleJNI.JGroup_isSecure(swigCPtr, this);
  }

  public String toString() {
    return JGroupModuleJNI.JGroup_toString(swigCPtr, this);
  }

  /**
   * Privacy goes to native code as its int value; a null pri throws NullPointerException before
   * the call.
   */
  public static JGroup newGroup(String name_, JGroup.Privacy pri, String shrdId_, String listId_, String desc_, boolean secure) {
    long cPtr = JGroupModuleJNI.JGroup_newGroup(name_, pri.swigValue(), shrdId_, listId_, desc_, secure);
    return (cPtr == 0) ? null : new JGroup(cPtr, true);
  }

  public enum Privacy {
    /**
     * The value is read from native code when the enum initializes, and the constructor sets
     * SwigNext.next to that value plus one; if it is 0, PrivacyPublic through PrivacyUnknown get 1
     * through 4.
     */
    PrivacyPrivate(JGroupModuleJNI.JGroup_PrivacyPrivate_get()),
    PrivacyPublic,
    PrivacySharedPublic,
    PrivacyHidden,
    PrivacyUnknown;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Checks the slot at index swigValue first and falls back to a scan, since values need not
     * match ordinals.
     */
    public static Privacy swigToEnum(int swigValue) {
      Privacy[] swigValues = Privacy.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Privacy swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Privacy.class + " with value " + swigValue);
    }

    /**
     * An enum constructor may not read the enum's own non-constant static fields, so the counter
     * lives in the nested SwigNext class.
     */
    Privacy() {
      this.swigValue = SwigNext.next++;
    }

    Privacy(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    Privacy(Privacy swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    // Holds the value given to the next constant declared without an explicit one
    private static class SwigNext {
      private static int next;
    }
  }

  public enum GroupStatus {
    /**
     * StatusActive and StatusUnknown both take native values; StatusInactive and StatusDeleted
     * follow StatusActive, so an active value of 1 gives them 2 and 3.
     */
    StatusActive(JGroupModuleJNI.JGroup_StatusActive_get()),
    StatusInactive,
    StatusDeleted,
    StatusUnknown(JGroupModuleJNI.JGroup_StatusUnknown_get());

    public final int swigValue() {
      return swigValue;
    }

    public static GroupStatus swigToEnum(int swigValue) {
      GroupStatus[] swigValues = GroupStatus.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (GroupStatus swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + GroupStatus.class + " with value " + swigValue);
    }

    GroupStatus() {
      this.swigValue = SwigNext.next++;
    }

    GroupStatus(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    GroupStatus(GroupStatus swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    // Holds the value given to the next constant declared without an explicit one
    private static class SwigNext {
      private static int next;
    }
  }

}

/*
 * Wraps a native contact event by address and exposes its type, action, error details and the
 * contacts, groups or image it carries through JContactEventModuleJNI. Every getter that returns
 * an object wraps a native address in a new owning wrapper, or returns null when the address is 0.
 * Each call therefore yields a separate wrapper, which the caller's delete or finalization frees.
 * Three nested enums translate the native ints: Properties takes every value from native getters,
 * Action takes only its first value from native code and numbers the rest upward, and Type numbers
 * all its constants from 0.
 */
package com.ralvetix.core;

public class JContactEvent {
  /**
   * Whether delete must free the native event; it is cleared before the free, so the free happens
   * at most once.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected JContactEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JContactEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so the finalizer and an explicit call cannot both free the event; a non-owned
   * event only loses its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JContactEventModuleJNI.delete_JContactEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JContactEvent getRefPtr() {
    // Returns another wrapper that owns its own native address, or null for 0; it is a separate
    // object from this one.
    long cPtr = JContactEventModuleJNI.JContactEvent_getRefPtr(swigCPtr, this);
    return (cPtr == 0) ? null : new JContactEvent(cPtr, true);
  }

  public Type getType() {
    return Type.swigToEnum(JContactEventModuleJNI.JContactEvent_getType(swigCPtr, this));
  }

  public long getProperties() {
    // Returned as the raw native number, not as a Properties constant.
    return JContactEventModuleJNI.JContactEvent_getProperties(swigCPtr, this);
  }

  public Action getAction() {
    return Action.swigToEnum(JContactEventModuleJNI.JContactEvent_getAction(swigCPtr, this));
  }

  public long getErrorCode() {
    return JContactEventModuleJNI.JContactEvent_getErrorCode(swigCPtr, this);
  }

  public JContact getContact() {
    long cPtr = JContactEventModuleJNI.JContactEvent_getContact(swigCPtr, this);
    return (cPtr == 0) ? null : new JContact(cPtr, true);
  }

  public JGroup getGroup() {
    long cPtr = JContactEventModuleJNI.JContactEvent_getGroup(swigCPtr, this);
    return (cPtr == 0) ? null : new JGroup(cPtr, true);
  }

  public long getSyncElementsCount() {
    return JContactEventModuleJNI.JContactEvent_getSyncElementsCount(swigCPtr, this);
  }

  public long getSyncElementsTotal() {
    return JContactEventModuleJNI.JContactEvent_getSyncElementsTotal(swigCPtr, this);
  }

  public int getValue1() {
    return JContactEventModuleJNI.JContactEvent_getValue1(swigCPtr, this);
  }

  public int getValue2() {
    return JContactEventModuleJNI.JContactEvent_getValue2(swigCPtr, this);
  }

  public VecContactPtrT getContacts() {
    // The vector wrapper owns the native vector it receives, as do the wrappers from getGroups,
    // getContact, getGroup and getContactImage.
    long cPtr = JContactEventModuleJNI.JContactEvent_getContacts(swigCPtr, this);
    return (cPtr == 0) ? null : new VecContactPtrT(cPtr, true);
  }

  public VecGroupPtrT getGroups() {
    long cPtr = JContactEventModuleJNI.JContactEvent_getGroups(swigCPtr, this);
    return (cPtr == 0) ? null : new VecGroupPtrT(cPtr, true);
  }

  public String getErrorDescription() {
    return JContactEventModuleJNI.JContactEvent_getErrorDescription(swigCPtr, this);
  }

  public String getContactImageId() {
    return JContactEventModuleJNI.JContactEvent_getContactImageId(swigCPtr, this);
  }

  public JContactImage getContactImage() {
    long cPtr = JContactEventModuleJNI.JContactEvent_getContactImage(swigCPtr, this);
    return (cPtr == 0) ? null : new JContactImage(cPtr, true);
  }

  public enum Properties {
    /**
     * Each constant's value is read from native code while the enum class initializes, so the
     * native library must already be loaded when Properties is first used.
     */
    None(JContactEventModuleJNI.JContactEvent_None_get()),
    Contacts(JContactEventModuleJNI.JContactEvent_Contacts_get()),
    Groups(JContactEventModuleJNI.JContactEvent_Groups_get()),
    Presence(JContactEventModuleJNI.JContactEvent_Presence_get()),
    DeleteContact(JContactEventModuleJNI.JContactEvent_DeleteContact_get()),
    DeleteGroup(JContactEventModuleJNI.JContactEvent_DeleteGroup_get()),
    CABContacts(JContactEventModuleJNI.JContactEvent_CABContacts_get());

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Fast path: when a value equals a constant's position and that constant holds it, return it
     * directly. Otherwise scan all constants, and throw IllegalArgumentException if none match.
     */
    public static Properties swigToEnum(int swigValue) {
      Properties[] swigValues = Properties.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Properties swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Properties.class + " with value " + swigValue);
    }

    Properties() {
      // Used by a constant with no explicit value: takes the running counter, then advances it.
      this.swigValue = SwigNext.next++;
    }

    Properties(int swigValue) {
      this.swigValue = swigValue;
      // Moves the counter past the explicit value, so a following implicit constant continues from
      // it.
      SwigNext.next = swigValue+1;
    }

    Properties(Properties swigEnum) {
      // Gives this constant the same value as an existing one and continues the counter after it.
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    // Holds the next implicit value; enum constructors cannot touch the enum's own static fields.
    private static class SwigNext {
      private static int next;
    }
  }

  public enum Action {
    /**
     * Only ActionNone reads its value from native code; each later constant is one more than the
     * one before. So ActionListContacts is ActionNone+1, and ActionMax, the fiftieth constant, is
     * ActionNone+49. Inserting or reordering constants shifts every later value.
     */
    ActionNone(JContactEventModuleJNI.JContactEvent_ActionNone_get()),
    ActionListContacts,
    ActionAddContact,
    ActionUpdateContact,
    ActionDeleteContact,
    ActionDeleteMultipleContacts,
    ActionListGroups,
    ActionListGroupMembers,
    ActionCreateGroup,
    ActionUpdateGroup,
    ActionDeleteGroup,
    ActionAddContactToGroup,
    ActionAddContactToGroupMultiple,
    ActionDeleteContactFromGroup,
    ActionSyncContactsBegin,
    ActionSyncContactsEnd,
    ActionSyncGroupsBegin,
    ActionSyncGroupsEnd,
    ActionSyncGroupsMembersBegin,
    ActionSyncGroupsMembersEnd,
    ActionSyncContactsUpdate,
    ActionSyncGroupsUpdate,
    ActionSyncGroupsMembersUpdate,
    ActionDeleteHiddenGroup,
    ActionAddMultipleContactsToUAB,
    ActionUpdateMultipleUABContacts,
    ActionVerifyUserAccounts,
    ActionAddressBookSync,
    ActionAddressBookIncSync,
    ActionAddressBookSyncFinished,
    ActionSyncCABContactsBegin,
    ActionSyncCABContactsEnd,
    ActionSyncCABContactsUpdate,
    ActionAddContactsToBNC,
    ActionPhotoImageProgress,
    ActionPhotoImageTransferCompleted,
    ActionPhotoThumbnailTransferCompleted,
    ActionPhotoImagetGetUploadInfoCompleted,
    ActionPhotoImageStart,
    ActionPhotoImageResuming,
    ActionPhotoImageTransferCancelled,
    ActionAccountImageUploadProgress,
    ActionAccountImageUploadCompleted,
    ActionAccountImageUploadCancelled,
    ActionAccountImageDownloadProgress,
    ActionAccountImageDownloadCompleted,
    ActionAccountImageDownloadCancelled,
    ActionAccountImageDeleteCompleted,
    ActionAccountThumbnailDownloadCompleted,
    ActionMax;

    public final int swigValue() {
      return swigValue;
    }

    public static Action swigToEnum(int swigValue) {
      Action[] swigValues = Action.class.getEnumConstants();
      // Example: if ActionNone were 5, value 5 would land on position 5,
      // ActionDeleteMultipleContacts with value 10. The check would fail, and the scan would then
      // find ActionNone.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Action swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Action.class + " with value " + swigValue);
    }

    Action() {
      this.swigValue = SwigNext.next++;
    }

    Action(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    Action(Action swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    // Holds the next implicit value; enum constructors cannot touch the enum's own static fields.
    private static class SwigNext {
      private static int next;
    }
  }

  public enum Type {
    /**
     * No explicit values, so numbering starts from the counter's default of 0: UnknownType is 0
     * and ActionRequest is 5. Values match positions, so swigToEnum always takes the fast path for
     * them.
     */
    UnknownType,
    ActionCapabilityChanged,
    ActionCompletion,
    PropertiesChanged,
    ActionProgress,
    ActionRequest;

    public final int swigValue() {
      return swigValue;
    }

    public static Type swigToEnum(int swigValue) {
      Type[] swigValues = Type.class.getEnumConstants();
      // Example: 3 selects position 3, PropertiesChanged, whose value is 3, so it returns without
      // a scan; 6 fails both the check and the scan and throws.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Type swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Type.class + " with value " + swigValue);
    }

    Type() {
      this.swigValue = SwigNext.next++;
    }

    Type(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    Type(Type swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    // Holds the next implicit value; enum constructors cannot touch the enum's own static fields.
    private static class SwigNext {
      private static int next;
    }
  }

}

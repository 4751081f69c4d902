/*
 * Wraps a native contact record by address and reads or changes its fields through
 * JContactModuleJNI, passing the address together with the wrapper on every call. Status values
 * come back as ints and are turned into ContactStatus, PresenceStatus or RoutingStatus through
 * their swigToEnum methods. The two static factories build a new native contact and return a
 * wrapper that owns it. delete, or finalization, later frees an owned contact once.
 */
package com.ralvetix.core;

public class JContact {
  /**
   * Whether delete must free the native contact; it is cleared before freeing, so repeated delete
   * calls free the contact only once.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native contact address; 0 after delete or when there is no contact.
   */
  private transient long swigCPtr;

  protected JContact(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null contact maps to address 0, which equals and setContactImage pass on to native code.
   */
  protected static long getCPtr(JContact obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both free the contact; a non-owning
   * wrapper only drops its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        JContactModuleJNI.delete_JContact(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getMobile() {
    return JContactModuleJNI.JContact_getMobile(swigCPtr, this);
  }

  public String getFirstName() {
    return JContactModuleJNI.JContact_getFirstName(swigCPtr, this);
  }

  public String getLastName() {
    return JContactModuleJNI.JContact_getLastName(swigCPtr, this);
  }

  public String getEmail() {
    return JContactModuleJNI.JContact_getEmail(swigCPtr, this);
  }

  public String getCompany() {
    return JContactModuleJNI.JContact_getCompany(swigCPtr, this);
  }

  public String getContactId() {
    return JContactModuleJNI.JContact_getContactId(swigCPtr, this);
  }

  public String getAddress() {
    return JContactModuleJNI.JContact_getAddress(swigCPtr, this);
  }

  public String getNotes() {
    return JContactModuleJNI.JContact_getNotes(swigCPtr, this);
  }

  public String getDisplayName() {
    return JContactModuleJNI.JContact_getDisplayName(swigCPtr, this);
  }

  public ContactStatus getStatus() {
    // The int from native code is converted by ContactStatus.swigToEnum, so callers never see the
    // raw value.
    return ContactStatus.swigToEnum(JContactModuleJNI.JContact_getStatus(swigCPtr, this));
  }

  public PresenceStatus getPresenceStatus() {
    return PresenceStatus.swigToEnum(JContactModuleJNI.JContact_getPresenceStatus(swigCPtr, this));
  }

  public String getCustomStatusText() {
    return JContactModuleJNI.JContact_getCustomStatusText(swigCPtr, this);
  }

  public RoutingStatus getRoutingStatus() {
    return RoutingStatus.swigToEnum(JContactModuleJNI.JContact_getRoutingStatus(swigCPtr, this));
  }

  public String getRoutingTo() {
    return JContactModuleJNI.JContact_getRoutingTo(swigCPtr, this);
  }

  public String getAlias() {
    return JContactModuleJNI.JContact_getAlias(swigCPtr, this);
  }

  public String getRingtone() {
    return JContactModuleJNI.JContact_getRingtone(swigCPtr, this);
  }

  public boolean getVibration() {
    return JContactModuleJNI.JContact_getVibration(swigCPtr, this);
  }

  public boolean own() {
    return JContactModuleJNI.JContact_own(swigCPtr, this);
  }

  public boolean isSecure() {
    return JContactModuleJNI.JContact_isSecure(swigCPtr, this);
  }

  public String getSyncId() {
    return JContactModuleJNI.JContact_getSyncId(swigCPtr, this);
  }

  public boolean isCorporate() {
    return JContactModuleJNI.JContact_isCorporate(swigCPtr, this);
  }

  public boolean hasContactImage() {
    return JContactModuleJNI.JContact_hasContactImage(swigCPtr, this);
  }

  public JContactImage getContactImage() {
    // Each call creates a fresh wrapper that owns the returned native image; a 0 address means no
    // image and yields null.
    long cPtr = JContactModuleJNI.JContact_getContactImage(swigCPtr, this);
    return (cPtr == 0) ? null : new JContactImage(cPtr, true);
  }

  public boolean clearContactImage() {
    return JContactModuleJNI.JContact_clearContactImage(swigCPtr, this);
  }

  public void setContactImage(JContactImage contactImage) {
    // A null image is sent as address 0; the image wrapper is passed too, so it stays reachable
    // during the call.
    JContactModuleJNI.JContact_setContactImage(swigCPtr, this, JContactImage.getCPtr(contactImage), contactImage);
  }

  public void setRingtone(String ringtone) {
    JContactModuleJNI.JContact_setRingtone(swigCPtr, this, ringtone);
  }

  public void setVibration(boolean vibration) {
    JContactModuleJNI.JContact_setVibration(swigCPtr, this, vibration);
  }

  @Override
  public String toString() {
    // Replaces Object.toString with the text produced natively for this contact.
    return JContactModuleJNI.JContact_toString(swigCPtr, this);
  }

  /**
   * Overloads rather than overrides Object.equals, so collections and calls with an Object-typed
   * argument still use identity. Here the two native contacts are compared, and a null other is
   * sent as address 0.
   */
  public boolean equals(JContact other) {
    return JContactModuleJNI.JContact_equals(swigCPtr, this, JContact.getCPtr(other), other);
  }

  public static JContact newContact(String mobile, String first, String last, String email, String company, String contactId, String address, String notes, String displayName, String alias, boolean isSecure, boolean isCorporate) {
    // Static, so no existing contact address is involved; a 0 result yields null and anything else
    // yields a wrapper that owns the new contact.
    long cPtr = JContactModuleJNI.JContact_newContact(mobile, first, last, email, company, contactId, address, notes, displayName, alias, isSecure, isCorporate);
    return (cPtr == 0) ? null : new JContact(cPtr, true);
  }

  public static JContact newContactToSync(String mobile, String first, String last, String email, String company, String address, String notes, String displayName, String alias) {
    // Unlike newContact, takes no contactId, isSecure or isCorporate; the result follows the same
    // null-or-owning rule.
    long cPtr = JContactModuleJNI.JContact_newContactToSync(mobile, first, last, email, company, address, notes, displayName, alias);
    return (cPtr == 0) ? null : new JContact(cPtr, true);
  }

  public static PresenceStatus StringToPresenceStatus(String text) {
    return PresenceStatus.swigToEnum(JContactModuleJNI.JContact_StringToPresenceStatus(text));
  }

  public static String PresenceStatusToString(PresenceStatus status) {
    // Sends the enum's swigValue, not its ordinal; a null status throws NullPointerException
    // before reaching native code.
    return JContactModuleJNI.JContact_PresenceStatusToString(status.swigValue());
  }

}

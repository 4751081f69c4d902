/*
 * Wraps one native contacts manager held by address, and gives Java access to its contacts,
 * groups, CAB contacts, presence, images and UAB sync. Each method forwards to a static native
 * function in JContactsManagerModuleJNI, passing the stored address and this wrapper first.
 * Lookups that yield a native object return null when the native side gives address zero, and
 * otherwise return a new wrapper. The two list helpers build Java lists by reading a count and
 * then fetching each index. After delete, the stored address is zero, and any later call passes
 * zero to the native side.
 */
package com.ralvetix.core;

public class JContactsManager
{
    /**
     * Address of the native manager. It is zero after delete, or if the wrapper was constructed
     * with zero.
     */
    private transient long swigCPtr;
    /**
     * True only when this wrapper is the one that must free the native manager. delete clears it
     * so the free happens at most once.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Protected, so only this package or a subclass can create a wrapper, and the caller decides
     * whether it owns the native object.
     */
    protected JContactsManager(long cPtr, boolean cMemoryOwn)
    {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Lets other code pass a manager to native functions, with a null wrapper mapped to address
     * zero.
     */
    protected static long getCPtr(JContactsManager obj)
    {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Calls delete when the object is collected, so an owned manager that was never deleted
     * explicitly is freed at that point. Java does not guarantee when, or whether, finalization
     * runs.
     */
    protected void finalize()
    {
        delete();
    }

    /**
     * Synchronized so that an explicit call and a finalizer call cannot both free the same object.
     * Example: the first call on an owned, nonzero address frees it and sets the address to zero;
     * a second call then sees zero and does nothing. A non-owning wrapper only zeroes its address.
     */
    public synchronized void delete()
    {
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                JContactsManagerModuleJNI.delete_JContactsManager(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Zero from the native side yields null. Otherwise each call creates a new JContact with true
     * as its ownership argument, so two calls give two separate Java objects.
     */
    public JContact getMe()
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_getMe(swigCPtr, this);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    /**
     * getContactsList reads this count once and uses it as its loop bound.
     */
    public long getContactsCount()
    {
        return JContactsManagerModuleJNI.JContactsManager_getContactsCount(swigCPtr, this);
    }

    /**
     * Valid indexes run from 0 to getContactsCount minus one, which is how getContactsList uses
     * them; a zero address becomes null.
     */
    public JContact getContactAtIndex(long indx)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_getContactAtIndex(swigCPtr, this, indx);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    /**
     * Returns null when the native side gives zero for the number; otherwise it wraps the result
     * in a new JContact.
     */
    public JContact makeContactForNumber(String mobile)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_makeContactForNumber(swigCPtr, this, mobile);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    /**
     * Returns the native boolean directly, with no wrapper created.
     */
    public boolean isContactsWithMobileExist(String mobile)
    {
        return JContactsManagerModuleJNI.JContactsManager_isContactsWithMobileExist(swigCPtr, this, mobile);
    }

    public boolean isContactsWithEmailExist(String emailStr)
    {
        return JContactsManagerModuleJNI.JContactsManager_isContactsWithEmailExist(swigCPtr, this, emailStr);
    }

    /**
     * All the find methods share one shape: they pass the key string, turn a zero address into
     * null, and wrap any other address in a new wrapper. Callers must check for null before using
     * the result.
     */
    public JContact findContactWithId(String contactId)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_findContactWithId(swigCPtr, this, contactId);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    public JContact findContactWithMobile(String mobile)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_findContactWithMobile(swigCPtr, this, mobile);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    public JContact findContactWithEmail(String email)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_findContactWithEmail(swigCPtr, this, email);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    /**
     * Follows the same shape as the contact finds, but wraps the result in JGroup.
     */
    public JGroup findGroupWithId(String groupId)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_findGroupWithId(swigCPtr, this, groupId);
        return (cPtr == 0) ? null : new JGroup(cPtr, true);
    }

    /**
     * Returns the matches as a native vector wrapper rather than a Java list, or null when the
     * native side gives zero. Elements are read through the vector's own functions.
     */
    public VecContactPtrT searchContacts(String searchStr)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_searchContacts(swigCPtr, this, searchStr);
        return (cPtr == 0) ? null : new VecContactPtrT(cPtr, true);
    }

    public VecGroupPtrT searchGroups(String searchStr)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_searchGroups(swigCPtr, this, searchStr);
        return (cPtr == 0) ? null : new VecGroupPtrT(cPtr, true);
    }

    public long getGroupsCount()
    {
        return JContactsManagerModuleJNI.JContactsManager_getGroupsCount(swigCPtr, this);
    }

    public JGroup getGroupAtIndex(long indx)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_getGroupAtIndex(swigCPtr, this, indx);
        return (cPtr == 0) ? null : new JGroup(cPtr, true);
    }

    /**
     * Builds a Java ArrayList snapshot. Example: a count of 3 calls getContactAtIndex with 0, 1
     * and 2 in that order and gives a list of size 3. A count of 0 gives an empty list, never
     * null. Any index that returns null is added as a null element, and every call creates new
     * wrappers.
     */
    public java.util.List<JContact> getContactsList()
    {
        java.util.List<JContact> list = new java.util.ArrayList<JContact>();
        long count = getContactsCount();
        for (long i = 0; i < count; i++) {
            list.add(getContactAtIndex(i));
        }
        return list;
    }

    /**
     * Works like getContactsList, but uses getGroupsCount and getGroupAtIndex to build a list of
     * groups.
     */
    public java.util.List<JGroup> getGroupsList()
    {
        java.util.List<JGroup> list = new java.util.ArrayList<JGroup>();
        long count = getGroupsCount();
        for (long i = 0; i < count; i++) {
            list.add(getGroupAtIndex(i));
        }
        return list;
    }

    /**
     * Passes the proxy's native address and its wrapper to the native manager; this class keeps no
     * Java field referring to the proxy.
     */
    public void setEventsProxy(JEventsProxy mEventsProxy)
    {
        JContactsManagerModuleJNI.JContactsManager_setEventsProxy(swigCPtr, this, JEventsProxy.getCPtr(mEventsProxy), mEventsProxy);
    }

    /**
     * The sendReq methods return the native int result unchanged, and this class neither checks
     * nor interprets it.
     */
    public int sendReqListContacts()
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqListContacts(swigCPtr, this);
    }

    public int sendReqAddContact(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqAddContact(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }

    public int sendReqUpdateContact(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqUpdateContact(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }

    public int sendReqDeleteContact(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqDeleteContact(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }

    /**
     * Takes a native contact vector, not a Java list, so callers must fill a VecContactPtrT first.
     */
    public int sendReqDeleteMultipleContacts(VecContactPtrT jcontacts)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqDeleteMultipleContacts(swigCPtr, this, VecContactPtrT.getCPtr(jcontacts), jcontacts);
    }

    public int sendReqListGroups()
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqListGroups(swigCPtr, this);
    }

    public int sendReqListGroupMembers(JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqListGroupMembers(swigCPtr, this, JGroup.getCPtr(jgroup), jgroup);
    }

    public int sendReqCreateGroup(JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqCreateGroup(swigCPtr, this, JGroup.getCPtr(jgroup), jgroup);
    }

    public int sendReqUpdateGroup(JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqUpdateGroup(swigCPtr, this, JGroup.getCPtr(jgroup), jgroup);
    }

    public int sendReqDeleteGroup(JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqDeleteGroup(swigCPtr, this, JGroup.getCPtr(jgroup), jgroup);
    }

    /**
     * Passes the int group type through unchanged, alongside the group.
     */
    public int sendReqDeleteHiddenGroup(JGroup jgroup, int jgroupType)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqDeleteHiddenGroup(swigCPtr, this, JGroup.getCPtr(jgroup), jgroup, jgroupType);
    }

    public int sendReqAddContactToGroup(JContact jcontact, JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqAddContactToGroup(swigCPtr, this, JContact.getCPtr(jcontact), jcontact, JGroup.getCPtr(jgroup), jgroup);
    }

    public int sendReqAddContactToGroupMultiple(VecContactPtrT jcontacts, JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqAddContactToGroupMultiple(swigCPtr, this, VecContactPtrT.getCPtr(jcontacts), jcontacts, JGroup.getCPtr(jgroup), jgroup);
    }

    public int sendReqRemoveContactFromGroup(JContact jcontact, JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqRemoveContactFromGroup(swigCPtr, this, JContact.getCPtr(jcontact), jcontact, JGroup.getCPtr(jgroup), jgroup);
    }

    public int sendReqDeleteContactsFromGroup(VecContactPtrT jcontacts, JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqDeleteContactsFromGroup(swigCPtr, this, VecContactPtrT.getCPtr(jcontacts), jcontacts, JGroup.getCPtr(jgroup), jgroup);
    }

    /**
     * The UAB methods forward unchanged. startAddingContactToUAB, addContactToUAB and
     * finishAddingContactToUAB are named as steps of one batch, but this wrapper neither enforces
     * their order nor tracks any state between them.
     */
    public int prepareToAddMultipleContactsToUAB(VecContactPtrT jcontacts)
    {
        return JContactsManagerModuleJNI.JContactsManager_prepareToAddMultipleContactsToUAB(swigCPtr, this, VecContactPtrT.getCPtr(jcontacts), jcontacts);
    }

    public int incrementalAddContactsToUAB(VecContactPtrT jcontacts)
    {
        return JContactsManagerModuleJNI.JContactsManager_incrementalAddContactsToUAB(swigCPtr, this, VecContactPtrT.getCPtr(jcontacts), jcontacts);
    }

    /**
     * The reset flag reaches the native side as given.
     */
    public int startAddingContactToUAB(boolean reset)
    {
        return JContactsManagerModuleJNI.JContactsManager_startAddingContactToUAB(swigCPtr, this, reset);
    }

    /**
     * Nine positional String parameters mean two swapped arguments still compile, so callers must
     * follow the parameter order exactly.
     */
    public int addContactToUAB(String contactId, String firstname, String lastname, String nick, String displayName, String jorganization, String mobile, String email, String jwebsite)
    {
        return JContactsManagerModuleJNI.JContactsManager_addContactToUAB(swigCPtr, this, contactId, firstname, lastname, nick, displayName, jorganization, mobile, email, jwebsite);
    }

    /**
     * Both flags are forwarded to the native side without change.
     */
    public int finishAddingContactToUAB(boolean commit, boolean fullSync)
    {
        return JContactsManagerModuleJNI.JContactsManager_finishAddingContactToUAB(swigCPtr, this, commit, fullSync);
    }

    public boolean isAddressBookIsSyncing()
    {
        return JContactsManagerModuleJNI.JContactsManager_isAddressBookIsSyncing(swigCPtr, this);
    }

    /**
     * Returned as an int, with its unit set by the native side.
     */
    public int getLastUABSyncStartTime()
    {
        return JContactsManagerModuleJNI.JContactsManager_getLastUABSyncStartTime(swigCPtr, this);
    }
    
    public void detectedContactsAvailableForSync()
    {
        JContactsManagerModuleJNI.JContactsManager_detectedContactsAvailableForSync(swigCPtr, this);
    }

    /**
     * Returns the native byte array as it comes back, with nothing added on the Java side.
     */
    public byte[] loadImageForContact(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_loadImageForContact(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }
    
    /**
     * Sends the contact together with the Java byte array to the native side.
     */
    public int saveImageForContact(JContact jcontact, byte[] data)
    {
    	return JContactsManagerModuleJNI.JContactsManager_saveImageForContact(swigCPtr, this, JContact.getCPtr(jcontact), jcontact, data);
    }
    
    /**
     * This overload identifies the contact by its wrapper. The String overload further down
     * identifies it by id and calls a different native function.
     */
    public int deleteContactImage(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_deleteContactImage__SWIG_0(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }
    
    public byte[] loadAccountImage()
    {
    	return JContactsManagerModuleJNI.JContactsManager_loadAccountImage(swigCPtr, this);
    }
    
    public int saveAccountImage(byte[] data)
    {
    	return JContactsManagerModuleJNI.JContactsManager_saveAccountImage(swigCPtr, this, data);
    }
    
    public int deleteAccountImage()
    {
    	return JContactsManagerModuleJNI.JContactsManager_deleteAccountImage(swigCPtr, this);
    }

    /**
     * The three update methods take the same argument but call three different native functions;
     * which store each one updates is decided natively.
     */
    public int updateContact(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_updateContact(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }

    public int updateContactLocal(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_updateContactLocal(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }

    public int updateCabContactLocal(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_updateCabContactLocal(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }

    public int loadGroupContacts(JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_loadGroupContacts(swigCPtr, this, JGroup.getCPtr(jgroup), jgroup);
    }

    /**
     * Returns the count for the given group as a long.
     */
    public long getGroupContactsCount(JGroup jgroup)
    {
        return JContactsManagerModuleJNI.JContactsManager_getGroupContactsCount(swigCPtr, this, JGroup.getCPtr(jgroup), jgroup);
    }

    public int sendReqAddContactsToBNC(VecContactPtrT jcontacts)
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqAddContactsToBNC(swigCPtr, this, VecContactPtrT.getCPtr(jcontacts), jcontacts);
    }

    public boolean isCABContactsWithMobileExist(String mobile)
    {
        return JContactsManagerModuleJNI.JContactsManager_isCABContactsWithMobileExist(swigCPtr, this, mobile);
    }

    /**
     * Follows the same null-on-zero shape as the find methods above.
     */
    public JContact cabContactForMobileNumber(String mobile)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_cabContactForMobileNumber(swigCPtr, this, mobile);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    public JContact findCABContactWithMobile(String mobile)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_findCABContactWithMobile(swigCPtr, this, mobile);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    public JContact findCABContactWithId(String commId)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_findCABContactWithId(swigCPtr, this, commId);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    /**
     * Read through its own native function, separate from getContactsCount. There is no list
     * helper for CAB contacts, so callers loop with getCABContactAtIndex.
     */
    public long getCABContactsCount()
    {
        return JContactsManagerModuleJNI.JContactsManager_getCABContactsCount(swigCPtr, this);
    }

    public VecContactPtrT searchCABContacts(String searchStr)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_searchCABContacts(swigCPtr, this, searchStr);
        return (cPtr == 0) ? null : new VecContactPtrT(cPtr, true);
    }

    public JContact getCABContactAtIndex(long indx)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_getCABContactAtIndex(swigCPtr, this, indx);
        return (cPtr == 0) ? null : new JContact(cPtr, true);
    }

    public int startDloadPhotoToContact(String contactId)
    {
        return JContactsManagerModuleJNI.JContactsManager_startDloadPhotoToContact(swigCPtr, this, contactId);
    }

    /**
     * All three strings are forwarded in the order given.
     */
    public int resumeDloadPhotoToContact(String contactId, String thumbnailUrl, String contentId)
    {
        return JContactsManagerModuleJNI.JContactsManager_resumeDloadPhotoToContact(swigCPtr, this, contactId, thumbnailUrl, contentId);
    }

    public int startDloadContactPhotoThumbnail(JContact jcontact)
    {
        return JContactsManagerModuleJNI.JContactsManager_startDloadContactPhotoThumbnail(swigCPtr, this, JContact.getCPtr(jcontact), jcontact);
    }

    /**
     * This String overload of deleteContactImage calls the native function with suffix 1, while
     * the JContact overload calls suffix 0.
     */
    public int deleteContactImage(String contactId)
    {
        return JContactsManagerModuleJNI.JContactsManager_deleteContactImage__SWIG_1(swigCPtr, this, contactId);
    }

    /**
     * Both images are passed as address plus wrapper, with the main image first and the thumbnail
     * second.
     */
    public int startUploadAccountImage(JImage jimage, JImage jthumbnail)
    {
        return JContactsManagerModuleJNI.JContactsManager_startUploadAccountImage(swigCPtr, this, JImage.getCPtr(jimage), jimage, JImage.getCPtr(jthumbnail), jthumbnail);
    }

    public int sendReqDeleteAccountImage()
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqDeleteAccountImage(swigCPtr, this);
    }

    public boolean needToDownloadAccountImage()
    {
        return JContactsManagerModuleJNI.JContactsManager_needToDownloadAccountImage(swigCPtr, this);
    }

    public int sendReqDownloadAccountImage()
    {
        return JContactsManagerModuleJNI.JContactsManager_sendReqDownloadAccountImage(swigCPtr, this);
    }

    /**
     * Passes the contact image as address plus wrapper and returns the int result unchanged.
     */
    public int loadThumbnailForContactImage(JContactImage jimage)
    {
        return JContactsManagerModuleJNI.JContactsManager_loadThumbnailForContactImage(swigCPtr, this, JContactImage.getCPtr(jimage), jimage);
    }

    /**
     * Zero means no presence record and yields null. Otherwise the result is a new ContactPresence
     * created with true as its ownership argument.
     */
    public ContactPresence getContactPresenceByMobile(String mobileNumber)
    {
        long cPtr = JContactsManagerModuleJNI.JContactsManager_getContactPresenceByMobile(swigCPtr, this, mobileNumber);
        return (cPtr == 0) ? null : new ContactPresence(cPtr, true);
    }
}

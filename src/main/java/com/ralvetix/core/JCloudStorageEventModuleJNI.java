/*
 * Declares the native entry points behind JCloudStorageEvent and behind the three lists its
 * getters return: VecCloudPtrT, VecCloudItemPtrT and VecFileInfoPtrT. Their bodies are bound
 * through JNI. Each event getter takes the raw address and the wrapper, and each pointer result
 * comes back as a long, which the wrapper turns into null at 0 or an owning object otherwise. The
 * event side has a delete entry but no constructor entry, so events reach Java only as addresses
 * produced by native code. Each list repeats one set of entries for element access, insertion,
 * removal, size, capacity, construction and deletion.
 */
package com.ralvetix.core;

public class JCloudStorageEventModuleJNI {
    /**
     * Read once, while JCloudStorageEvent.Action initializes; it fixes ActionNone and, through it,
     * every later constant.
     */
    public static final native int JCloudStorageEvent_ActionNone_get();

    /**
     * Its address is wrapped by getRefPtr as a new owning event, apart from the one it was read
     * from.
     */
    public static final native long JCloudStorageEvent_getRefPtr(long selfPtr, JCloudStorageEvent self);

    public static final native int JCloudStorageEvent_getType(long selfPtr, JCloudStorageEvent self);

    /**
     * Returns a raw code that getAction maps through Action.swigToEnum, which throws for codes no
     * constant holds.
     */
    public static final native int JCloudStorageEvent_getAction(long selfPtr, JCloudStorageEvent self);

    public static final native String JCloudStorageEvent_getCloudId(long selfPtr, JCloudStorageEvent self);

    public static final native long JCloudStorageEvent_getClouds(long selfPtr, JCloudStorageEvent self);

    public static final native long JCloudStorageEvent_getCloudItems(long selfPtr, JCloudStorageEvent self);

    public static final native long JCloudStorageEvent_getCloudItemsResult(long selfPtr, JCloudStorageEvent self);

    public static final native boolean JCloudStorageEvent_supportsPaging(long selfPtr, JCloudStorageEvent self);

    public static final native boolean JCloudStorageEvent_hasMoreNotPagingItems(long selfPtr, JCloudStorageEvent self);

    public static final native long JCloudStorageEvent_getOAuthentication(long selfPtr, JCloudStorageEvent self);

    public static final native long JCloudStorageEvent_getCloudItem(long selfPtr, JCloudStorageEvent self);

    /**
     * Reached only from JCloudStorageEvent.delete, and only while that wrapper owns the address.
     */
    public static final native void delete_JCloudStorageEvent(long cPtr);

    /**
     * Unlike the type and action codes, the error code is passed on as a plain int.
     */
    public static final native int JCloudStorageEvent_getErrorCode(long selfPtr, JCloudStorageEvent self);

    public static final native String JCloudStorageEvent_getContributionId(long selfPtr, JCloudStorageEvent self);

    public static final native String JCloudStorageEvent_getAttachmentID(long selfPtr, JCloudStorageEvent self);

    public static final native long JCloudStorageEvent_getFilesInfo(long selfPtr, JCloudStorageEvent self);

    public static final native String JCloudStorageEvent_getXmlFileInfo(long selfPtr, JCloudStorageEvent self);

    public static final native String JCloudStorageEvent_getItemId(long selfPtr, JCloudStorageEvent self);

    public static final native String JCloudStorageEvent_getItemShareLink(long selfPtr, JCloudStorageEvent self);

    /**
     * JNI binds a native method by its declaring class, so these VecCloudPtrT entries need native
     * symbols separate from the same-named ones in JCloudModuleJNI.
     */
    public static final native long VecCloudPtrT_doGet(long selfPtr, VecCloudPtrT self, int index);

    public static final native long VecCloudPtrT_doSet(long selfPtr, VecCloudPtrT self, int index, long elementPtr, JCloud element);

    public static final native void VecCloudPtrT_doAdd__SWIG_0(long selfPtr, VecCloudPtrT self, long elementPtr, JCloud element);

    public static final native void VecCloudPtrT_doAdd__SWIG_1(long selfPtr, VecCloudPtrT self, int index, long elementPtr, JCloud element);

    public static final native long VecCloudPtrT_doRemove(long selfPtr, VecCloudPtrT self, int index);

    public static final native void VecCloudPtrT_doRemoveRange(long selfPtr, VecCloudPtrT self, int fromIndex, int toIndex);

    public static final native int VecCloudPtrT_doSize(long selfPtr, VecCloudPtrT self);

    public static final native boolean VecCloudPtrT_isEmpty(long selfPtr, VecCloudPtrT self);

    public static final native void VecCloudPtrT_clear(long selfPtr, VecCloudPtrT self);

    public static final native long VecCloudPtrT_capacity(long selfPtr, VecCloudPtrT self);

    public static final native void VecCloudPtrT_reserve(long selfPtr, VecCloudPtrT self, long capacity);

    public static final native long new_VecCloudPtrT__SWIG_0();

    public static final native long new_VecCloudPtrT__SWIG_1(long otherPtr, VecCloudPtrT other);

    public static final native long new_VecCloudPtrT__SWIG_2(int count, long valuePtr, JCloud value);

    public static final native void delete_VecCloudPtrT(long cPtr);

    /**
     * The same holds for these VecCloudItemPtrT entries, which also appear in JCloudItemModuleJNI.
     */
    public static final native long VecCloudItemPtrT_doGet(long selfPtr, VecCloudItemPtrT self, int index);

    public static final native long VecCloudItemPtrT_doSet(long selfPtr, VecCloudItemPtrT self, int index, long elementPtr, JCloudItem element);

    public static final native void VecCloudItemPtrT_doAdd__SWIG_0(long selfPtr, VecCloudItemPtrT self, long elementPtr, JCloudItem element);

    public static final native void VecCloudItemPtrT_doAdd__SWIG_1(long selfPtr, VecCloudItemPtrT self, int index, long elementPtr, JCloudItem element);

    public static final native long VecCloudItemPtrT_doRemove(long selfPtr, VecCloudItemPtrT self, int index);

    public static final native void VecCloudItemPtrT_doRemoveRange(long selfPtr, VecCloudItemPtrT self, int fromIndex, int toIndex);

    public static final native int VecCloudItemPtrT_doSize(long selfPtr, VecCloudItemPtrT self);

    public static final native boolean VecCloudItemPtrT_isEmpty(long selfPtr, VecCloudItemPtrT self);

    public static final native void VecCloudItemPtrT_clear(long selfPtr, VecCloudItemPtrT self);

    public static final native long VecCloudItemPtrT_capacity(long selfPtr, VecCloudItemPtrT self);

    public static final native void VecCloudItemPtrT_reserve(long selfPtr, VecCloudItemPtrT self, long capacity);

    public static final native long new_VecCloudItemPtrT__SWIG_0();

    public static final native long new_VecCloudItemPtrT__SWIG_1(long otherPtr, VecCloudItemPtrT other);

    public static final native long new_VecCloudItemPtrT__SWIG_2(int count, long valuePtr, JCloudItem value);

    public static final native void delete_VecCloudItemPtrT(long cPtr);

    /**
     * These entries serve the list that JCloudStorageEvent.getFilesInfo returns, whose elements
     * are passed as JFileInfo wrappers along with their addresses.
     */
    public static final native long VecFileInfoPtrT_doGet(long selfPtr, VecFileInfoPtrT self, int index);

    /**
     * Like the other doSet entries, it takes the element both as an address and as a wrapper,
     * which keeps that wrapper reachable during the call, and it returns an address as a long.
     */
    public static final native long VecFileInfoPtrT_doSet(long selfPtr, VecFileInfoPtrT self, int index, long elementPtr, JFileInfo element);

    public static final native void VecFileInfoPtrT_doAdd__SWIG_0(long selfPtr, VecFileInfoPtrT self, long elementPtr, JFileInfo element);

    public static final native void VecFileInfoPtrT_doAdd__SWIG_1(long selfPtr, VecFileInfoPtrT self, int index, long elementPtr, JFileInfo element);

    public static final native long VecFileInfoPtrT_doRemove(long selfPtr, VecFileInfoPtrT self, int index);

    public static final native void VecFileInfoPtrT_doRemoveRange(long selfPtr, VecFileInfoPtrT self, int fromIndex, int toIndex);

    public static final native int VecFileInfoPtrT_doSize(long selfPtr, VecFileInfoPtrT self);

    public static final native boolean VecFileInfoPtrT_isEmpty(long selfPtr, VecFileInfoPtrT self);

    public static final native void VecFileInfoPtrT_clear(long selfPtr, VecFileInfoPtrT self);

    public static final native long VecFileInfoPtrT_capacity(long selfPtr, VecFileInfoPtrT self);

    public static final native void VecFileInfoPtrT_reserve(long selfPtr, VecFileInfoPtrT self, long capacity);

    public static final native long new_VecFileInfoPtrT__SWIG_0();

    public static final native long new_VecFileInfoPtrT__SWIG_1(long otherPtr, VecFileInfoPtrT other);

    /**
     * Takes a count and one element, by address and by wrapper; the other two constructors take
     * nothing or another list's address.
     */
    public static final native long new_VecFileInfoPtrT__SWIG_2(int count, long valuePtr, JFileInfo value);

    public static final native void delete_VecFileInfoPtrT(long cPtr);
}
